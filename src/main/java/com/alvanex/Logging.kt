package com.alvanex

import com.symeria.DiagnosticLogger

/**
 * Logs an error with its throwable through the SDK's diagnostic log.
 */
fun logError(tag: String, messageString: String, throwable: Throwable?) {
    DiagnosticLogger.error(tag, messageString, throwable)
}
