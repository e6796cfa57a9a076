package com.app.model

/**
 * Configuration parameters for passwordless sign in and sign up
 * @see Defaults
 */
data class PasswordlessConfig(
    val passwordlessType: PasswordlessType
) {

}
