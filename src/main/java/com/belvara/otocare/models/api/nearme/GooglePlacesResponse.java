package com.belvara.otocare.models.api.nearme;

import java.util.List;

public class GooglePlacesResponse {
    //Mapping the payload from server to these variables.
    public List<Places> results;
    /**
     * The status is raw text, so callers compare strings rather than enum values.
     */
    public String status;
}
