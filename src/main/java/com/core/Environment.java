package com.core;

/**
 * A class which simply identifies the environment for the Core.  This determines
 * the URL which is hit and the keys which are used
 */
public enum Environment {

    /**
     * AppConfig picks base URLs, provider URLs and API keys per value.
     */
    DEVELOPMENT,

    PRODUCTION
}
