/*
 * Holds one renewal notification entry, an integer code, a TempPenawaranID and a description,
 * exposed through getters and setters.
 */
package com.belvara.otocare.models.api.renewal;

public class RenewalPenawaran {
    /**
     * A primitive int, so CODE reads 0 when it was never set.
     */
    private int CODE;
    private String TempPenawaranID;
    private String Description;

    public int getCODE() {
        return CODE;
    }

    public void setCODE(int CODE) {
        this.CODE = CODE;
    }

    public String getTempPenawaranID() {
        return TempPenawaranID;
    }

    /**
     * The parameter name differs from the field only in case, and the this prefix is what makes
     * the assignment reach the field.
     */
    public void setTempPenawaranID(String tempPenawaranID) {
        this.TempPenawaranID = tempPenawaranID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }
}
