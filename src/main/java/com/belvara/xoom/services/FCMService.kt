package com.belvara.xoom.services

import com.belvara.xoom.XPTypes
import com.belvara.xoom.api.XOOMApplication
import com.belvara.xoom.api.XOOMEvent
import com.belvara.xoom.coroutines.xm
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

object FCMService {
    class TokenService : FirebaseInstanceIdService()
    {
        override fun onTokenRefresh() {
            xm.fcm.fcmSetToken(true)
        }
    }
    class MessagingService : FirebaseMessagingService()
    {
        override fun onMessageReceived(remoteMessage: RemoteMessage) {
            remoteMessage?.also {
                var data = it.data.toString()
                // strip the "{data=" prefix and the closing brace of the map's text form
                if (data.contains("{data=")) data = data.substring(6, data.length - 1)
                if(data.contains("#XOOMCommand"))
                    xm.xcommand.execute(data)
                else (XOOMApplication.xaGETListener.run(XPTypes.XAG.XOOMEvent) as XOOMEvent?)?.onMessageReceived(data)
            }
        }
    }
}
