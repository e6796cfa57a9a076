package com.belvara.xoom.services

/**
 * Stores the date of the last successful send as a yyyyMMdd string.
 */
object SupportPrefs {
    val name = "XSupportService"
    object key {
        val lastSend: String = "LastSend"
    }
}
