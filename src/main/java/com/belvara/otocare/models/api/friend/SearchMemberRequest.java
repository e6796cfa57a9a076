/*
 * Carries a search query with the caller's account and application IDs behind getters and setters.
 */
package com.belvara.otocare.models.api.friend;

public class SearchMemberRequest {

    /**
     * These primitive IDs default to 0, so an unset account or application ID reads as 0, while an
     * unset query stays null.
     */
    private long accountMobileID;
    private int applicationID;
    private String query;

    public long getAccountMobileID() {
        return accountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        this.accountMobileID = accountMobileID;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
