/*
 * Groups a claim's summary strings with lists of ClaimPanel, ClaimProgress and ClaimWorkshop
 * records.
 */
package com.belvara.otocare.models.api.claimdetail;

import com.belvara.otocare.models.db.ClaimPanel;
import com.belvara.otocare.models.db.ClaimProgress;
import com.belvara.otocare.models.db.ClaimWorkshop;

import java.util.ArrayList;

public class ClaimDetailResult {
    public String ClaimRequestNumber;
    public String InsuredVehicle;
    public String Name_On_Policy;
    public String OwnRisk;
    public String ReportClaimId;
    /**
     * Each list is null until assigned, so code that iterates it needs a null check.
     */
    public ArrayList<ClaimPanel> Properties;
    public ArrayList<ClaimProgress> Progress;
    public ArrayList<ClaimWorkshop> Workshop;
}
