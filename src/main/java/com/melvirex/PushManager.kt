/*
 * Gets and deletes Firebase Cloud Messaging registration tokens behind the TokenStore interface.
 * With deleteFirst, requestToken first deletes the current token and, once that delete succeeds,
 * calls itself again without deleting so that a fresh token is fetched. Deletes go through one
 * pending task in the companion object, so a new delete starts only when none is running. Each
 * Firebase access passes through tryGetFirebase, which turns setup exceptions into a logged null,
 * so the call then does nothing.
 */
package com.melvirex

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.symeria.DiagnosticLogger
import com.cytebex.DeleteCallback
import com.cytebex.TokenCallback
import com.cytebex.TokenStore
import javax.inject.Inject

internal class PushManager @Inject constructor() : TokenStore {

    override fun requestToken(tokenCallback: TokenCallback, deleteFirst: Boolean) {
        if (deleteFirst) {
            deleteTokens(object : DeleteCallback {
                override fun onDeleted() {
                    requestToken(tokenCallback, false)
                }
            })
        } else {
            tryGetFirebase("refreshToken") {
                FirebaseMessaging.getInstance()
            }?.token?.let { task ->
                val onSuccess = { token: String ->
                    DiagnosticLogger.info("PushManager", "Push registration token: $token")
                    tokenCallback.onToken(token)
                }
                task.addOnSuccessListener(onSuccess)
                    .addOnFailureListener { exception ->
                        DiagnosticLogger.error("PushManager", "Could not retrieve FCM token: $exception")
                    }
            }
        }
    }

    override fun deleteTokens(deleteComplete: DeleteCallback?) {
        if (pendingDeleteTask == null || pendingDeleteTask?.isComplete == true) {
            pendingDeleteTask =
                tryGetFirebase("deleteToken") { FirebaseMessaging.getInstance() }
                    ?.deleteToken()
                    ?.addOnSuccessListener { deleteComplete?.onDeleted() }
                    ?.addOnFailureListener { DiagnosticLogger.warn("PushManager", "deleteToken: $it") }
                    ?.addOnCompleteListener { task ->
                        pendingDeleteTask = null
                    }
        }
    }

    companion object {
        /**
         * Shared by all instances and cleared by the complete listener, so the next deleteTokens
         * can start a new delete.
         */
        private var pendingDeleteTask: Task<Void>? = null
    }

    /**
     * Returns null when the provider throws IllegalStateException (logged as a warning) or
     * IllegalArgumentException (logged as an error); other exceptions propagate.
     */
    private fun <T> tryGetFirebase(source: String, provider: () -> T): T? {
        return try {
            provider()
        } catch (exception: IllegalStateException) {
            DiagnosticLogger.warn("PushManager",
                "Couldn't retrieve Firebase instance in '$source'", exception)
            null
        } catch (exception: IllegalArgumentException) {
            DiagnosticLogger.error("PushManager",
                "Firebase not configured in '$source'", exception)
            null
        }
    }
}
