/*
 * Callback whose run method receives a single String value.
 */
package com.belvara.otocare.interfaces;

public interface OnTaskCompletedCallback {
    void run(String callback);
}
