package com.app.model

/**
 * Passwordless types
 * @see Defaults
 */
enum class PasswordlessType {
    /**
     * PasswordlessConfig holds exactly one of these, with no combined option.
     */
    SMS,
    EMAIL
}
