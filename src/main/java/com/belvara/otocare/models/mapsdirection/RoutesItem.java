package com.belvara.otocare.models.mapsdirection;

import java.util.List;

public class RoutesItem {
    private List<LegsItem> legs;

    public List<LegsItem> getLegs() { return legs; }
}
