package com.belvara.xoom.services.models

/** Bodies the framework's own services send to the XOOM server. */
object models {
    object xoom {
        /** The daily device track of XSupportService. */
        data class XTrackModel(
            val appPackage: String,
            val appVersion: String,
            val osName: String,
            val osVersion: String,
            val phoneBrand: String,
            val phoneModel: String,
            val pushToken: String?
        )
    }
}
