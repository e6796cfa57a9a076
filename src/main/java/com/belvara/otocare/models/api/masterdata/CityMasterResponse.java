/*
 * Wraps a list of T elements in the public field Datas, which is null until assigned.
 */
package com.belvara.otocare.models.api.masterdata;

import java.util.ArrayList;

public class CityMasterResponse<T> {
    public ArrayList<T> Datas;
}
