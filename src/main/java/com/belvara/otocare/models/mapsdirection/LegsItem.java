package com.belvara.otocare.models.mapsdirection;

public class LegsItem {
    private Duration duration;

    public Duration getDuration() { return duration; }
}
