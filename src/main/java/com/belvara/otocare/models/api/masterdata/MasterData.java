/*
 * Pairs an int type code with a Gson JsonArray that no code in this class converts into typed
 * objects.
 */
package com.belvara.otocare.models.api.masterdata;

import com.google.gson.JsonArray;

public class MasterData {
    public int MasterDataType;
    public JsonArray Data;
}
