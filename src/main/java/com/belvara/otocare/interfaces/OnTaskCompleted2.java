/*
 * Callback taking an int value plus a map of named parameter objects.
 */
package com.belvara.otocare.interfaces;

import java.util.HashMap;

public interface OnTaskCompleted2 {
    void run(int hasil, HashMap<String, Object> param);
}
