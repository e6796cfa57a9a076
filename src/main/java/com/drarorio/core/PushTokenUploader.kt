/*
 * Registers an FCM push token with the backend and retries until it succeeds. uploadPushToken
 * sends a RegisterForPushTransaction. On success it calls refreshPushToken with deleteOldFirst
 * true, which asks the TokenStore for a token and feeds it back into uploadPushToken. On failure
 * it schedules a one-hour wake-up under WAKEUP_KEY, which refreshes without deleting the old
 * token. Both entry points return at once when the active provider is not connected, so the cycle
 * stops after logout.
 */
package com.drarorio.core

import android.content.Context
import com.api.ApiManager
import com.di2.CoreApiProvider
import com.di2.getInstance
import com.di2.openCoreScope
import com.symeria.DiagnosticLogger
import com.cytebex.TokenCallback
import com.cytebex.TokenStore
import com.evvatro.RegisterForPushTransaction
import com.tormeria.WakeScheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PushTokenUploader @Inject constructor(
        private val coreApi: CoreApiProvider,
        private val wakeUpManager: WakeScheduler
) {
    fun uploadPushToken(context: Context, pushToken: String) {
        // Nothing is sent or scheduled when no auth provider is connected (logged out).
        if (!coreApi.getApi().activeProvider.isConnected) {
            DiagnosticLogger.info(TAG, "Abandoning FCM push token upload - user logged out")
            return
        }

        // The listener keeps the caller's context and uses it in both outcomes.
        val transact = RegisterForPushTransaction(pushToken, object : RegisterForPushTransaction.RegistrationListener {
            override fun onRegistered() {
                refreshPushToken(context, true)
            }

            override fun onFailed() {
                // Try the process again when the wake up is received in an hour
                wakeUpManager.register(context, {
                    // The wake-up unregisters its own key before doing any work, so each
                    // registration triggers one refresh.
                    wakeUpManager.unregister(context, WAKEUP_KEY)
                    // The delayed callback resolves an uploader from a newly opened core scope
                    // instead of using this instance.
                    openCoreScope()
                            .getInstance(PushTokenUploader::class.java)
                            .refreshPushToken(context, false)
                },
                TimeUnit.HOURS.toMillis(1),
                        WAKEUP_KEY
                )
            }
        }, RegisterForPushTransaction.PushPlatform.FCM)
        ApiManager.sendRequest(transact)
        DiagnosticLogger.info(TAG, "FCM Push Token: $pushToken")
    }

    fun refreshPushToken(context: Context, deleteOldFirst: Boolean) {
        if (!coreApi.getApi().activeProvider.isConnected) {
            return
        }

        // getInstance can return null when no TokenStore is bound. In that case the refresh is
        // logged and dropped.
        val store = getInstance(TokenStore::class.java)

        if (store == null) {
            DiagnosticLogger.error(TAG, "IPushProvider is not available in this build - refusing to refresh push tokens.")
            return
        }

        store.requestToken(object : TokenCallback {
            override fun onToken(token: String?) {
                // A null token is ignored. A non-null token goes back through uploadPushToken,
                // which checks the login state again.
                token?.let { uploadPushToken(context, it) }
            }
        }, deleteOldFirst)
    }

    companion object {
        private const val TAG = "PushTokenUploader"
        private const val WAKEUP_KEY = "push-registration"
    }
}
