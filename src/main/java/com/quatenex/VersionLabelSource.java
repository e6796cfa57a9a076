package com.quatenex;

/**
 *
 * Interface for the parent application to supply a version label to the SDK
 */

public interface VersionLabelSource
{
    /**
     * @return the version label
     */
    public String getLabel();
}
