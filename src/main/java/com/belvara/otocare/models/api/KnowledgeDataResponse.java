/*
 * Plain data holder for a knowledge article, with private fields and getter and setter pairs that
 * assign values without checks.
 */
package com.belvara.otocare.models.api;

import java.util.Date;

public class KnowledgeDataResponse {
    /**
     * Field names start with a capital letter while setter parameters start lower case, so the
     * setters assign without needing this.
     */
    private String CreatedBy;
    /**
     * Period and audit dates are typed as java.util.Date here, not held as strings.
     */
    private Date EndPeriod;
    private Date StartPeriod;
    private Date CreatedDate;
    private Date ModifiedDate;
    /**
     * This field is a primitive int, so it is 0 until set. ApplicationID below is an Integer and
     * can be null.
     */
    private int KnowledgeHeaderID;
    private String Article_en;
    private Integer ApplicationID;
    private String ModifiedBy;

    /**
     * Title and Article pair with Title_en and Article_en, and each has its own accessors.
     */
    private String Title;
    private String Article;

    private String Title_en;
    private String Image;
    /**
     * Stored as an int rather than a boolean and read through getIsActive; it is 0 until set.
     */
    private int IsActive;

    private String ShareLink;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getEndPeriod() {
        return EndPeriod;
    }

    public void setEndPeriod(Date endPeriod) {
        EndPeriod = endPeriod;
    }

    public Date getStartPeriod() {
        return StartPeriod;
    }

    public void setStartPeriod(Date startPeriod) {
        StartPeriod = startPeriod;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getKnowledgeHeaderID() {
        return KnowledgeHeaderID;
    }

    public void setKnowledgeHeaderID(int knowledgeHeaderID) {
        KnowledgeHeaderID = knowledgeHeaderID;
    }

    public String getArticle_en() {
        return Article_en;
    }

    public void setArticle_en(String article_en) {
        Article_en = article_en;
    }

    public Integer getApplicationID() {
        return ApplicationID;
    }

    public void setApplicationID(Integer applicationID) {
        ApplicationID = applicationID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getArticle() {
        return Article;
    }

    public void setArticle(String article) {
        Article = article;
    }

    public String getTitle_en() {
        return Title_en;
    }

    public void setTitle_en(String title_en) {
        Title_en = title_en;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getIsActive() {
        return IsActive;
    }

    public void setIsActive(int isActive) {
        IsActive = isActive;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }
}
