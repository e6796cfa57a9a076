/*
 * Returns a fixed version string and an embedded commit hash cut to at most eight characters.
 */
package com.drarorio.core;

public class VersionInfo {
    public static String version() {
        return "1.7.4.0-RC1";
    }

    public static String shortCommitHash() {
        String commitHash ="ab06edae28d5c7c03f4ca12a30fa71d0c9793b2d";
        return commitHash.substring(0, Math.min(8, commitHash.length()));
    }
}
