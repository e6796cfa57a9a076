/*
 * Contact details held as three nullable strings, each of which may be absent on its own.
 */
package com.app.model

data class ContactUsFeature(
    val phoneNumber: String?,
    val emailAddress: String?,
    val hours: String?
)
