/*
 * Returns a hard-coded build identifier and version string.
 */
package com.galnezo.service;

public class BuildInfo
{
    public static String getBuildId()
    {
        return "2024042901";
    }

    public static String getVersion()
    {
        return "2.7.0.1";
    }
}
