/*
 * Callback taking a boolean result plus one untyped parameter object.
 */
package com.belvara.otocare.interfaces;

public interface OnTaskCompleted3 {
    void run(boolean result, Object param);

}
