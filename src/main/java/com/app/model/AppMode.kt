/*
 * Three modes the app can run in; ServiceConfig defaults its appMode to MOBILE.
 */
package com.app.model

enum class AppMode {
    MOBILE,
    HYBRID,
    VIEW_ONLY
}
