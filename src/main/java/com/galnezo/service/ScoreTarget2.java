package com.galnezo.service;

public enum ScoreTarget2
{
    POLICY,
    DRIVER,
    VEHICLE
}
