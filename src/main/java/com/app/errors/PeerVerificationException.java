/*
 * Subtype of SSLPeerUnverifiedException that requires a message, so it is caught wherever that SSL
 * exception is.
 */
package com.app.errors;

import javax.net.ssl.SSLPeerUnverifiedException;

public class PeerVerificationException extends SSLPeerUnverifiedException {

    public PeerVerificationException(String msg) {
        super(msg);
    }

}
