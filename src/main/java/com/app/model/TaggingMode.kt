package com.app.model

/**
 * Based on tagging mode, TAG can be added automatically or manually
 */
enum class TaggingMode {
    /**
     * AUTO adds tags automatically, while MANUAL leaves tagging to the user.
     */
    AUTO,MANUAL
}
