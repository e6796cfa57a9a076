/*
 * Lists the three targets that SdkUtils maps to record and score-history targets.
 */
package com.galnezo.service;

public enum ScoreTarget
{
    POLICY,
    DRIVER,
    VEHICLE
}
