/*
 * Holds an int sync timestamp together with a list of MasterData entries, both left at their
 * defaults until set.
 */
package com.belvara.otocare.models.api.masterdata;

import java.util.ArrayList;

public class MasterDataResponse {
    public int LastSyncTimestamp;
    public ArrayList<MasterData> MasterData;
}
