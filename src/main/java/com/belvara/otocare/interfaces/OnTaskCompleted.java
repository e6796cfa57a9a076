/*
 * Callback invoked through run with a single boolean result.
 */
package com.belvara.otocare.interfaces;

public interface OnTaskCompleted {
    void run(boolean result);

}
