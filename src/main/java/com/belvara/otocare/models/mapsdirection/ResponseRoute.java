package com.belvara.otocare.models.mapsdirection;

import java.util.List;

/** A directions answer, read only down to the duration of a leg (GASIOfficerUpdateService). */
public class ResponseRoute {
    private List<RoutesItem> routes;

    public List<RoutesItem> getRoutes() { return routes; }
}
