package com.belvara.xoom.coroutines

import android.content.Context
import com.belvara.xoom.XConfig
import com.belvara.xoom.XPTypes
import com.belvara.xoom.api.XKey
import com.belvara.xoom.api.XOOMApplication
import com.belvara.xoom.core.JsonInterface
import com.belvara.xoom.core.XCore
import com.belvara.xoom.core.XOOMDBUpdater
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject

/**
 * The framework's process-wide helpers for code that holds no screen: the key and JSON, the XOOM
 * server's URLs (from XConfig.XOOMURL), the push token, and the remote "#XOOMCommand" handler.
 */
object xm {

    object core {
        val xkey: XKey
            get() = XOOMApplication.xaGETListener.run(XPTypes.XAG.XKey)
        val json: JsonInterface.UserInterface
            get() = JsonInterface.create(xkey).user
    }

    object config {
        object url {
            object xoom {
                object support {
                    val trackToday: String get() = XConfig.XOOMURL.trimEnd('/') + "/support/tracktoday"
                }
                object log {
                    val uncatch: String get() = XConfig.XOOMURL.trimEnd('/') + "/log/uncatch"
                }
            }
        }
    }

    object fcm {
        private const val PREFS = "XOOMFcm"

        @Volatile
        var token: String? = null
            private set

        @Volatile
        var userUID: String = ""
            private set

        private val context: Context?
            get() = XOOMApplication.xaGETListener?.run<Context>(XPTypes.XAG.Context)

        /** Reads the stored token, then asks Firebase for the current one. */
        fun syncToken() {
            context?.let { token = it.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null) }
            fcmSetToken(false)
        }

        /** Asks Firebase for the token (a new one when refreshed) and keeps it. */
        fun fcmSetToken(refreshed: Boolean) {
            try {
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null && (refreshed || task.result != token)) {
                        token = task.result
                        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putString("token", token)?.apply()
                    }
                }
            } catch (_: Throwable) {
                // no Firebase app in this process: the stored token stays
            }
        }

        fun setUserUID(uid: String) {
            userUID = uid
            context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putString("uid", uid)?.apply()
        }
    }

    object xcommand {
        /**
         * A push whose data carries "#XOOMCommand": a JSON object whose EMSStatus,
         * EMSMessageTitle and EMSMessageContent (when present) are stored in xoom.db's Parameters
         * and XConfig.
         */
        fun execute(data: String) {
            try {
                val command = JSONObject(data.substring(data.indexOf('{')))
                val values = HashMap<java.lang.reflect.Field, Any>()
                for (name in arrayOf("EMSStatus", "EMSMessageTitle", "EMSMessageContent")) {
                    if (command.has(name)) {
                        val field = XConfig::class.java.getField(name)
                        values[field] = if (name == "EMSStatus") command.getInt(name) else command.getString(name)
                    }
                }
                if (values.isEmpty()) return
                val ctx = XOOMApplication.xaGETListener.run<Context>(XPTypes.XAG.Context)
                XOOMDBUpdater.updateEMS(XCore.DB.getUserInterface(ctx, "xoom.db", core.xkey), values)
            } catch (_: Exception) {
            }
        }
    }
}
