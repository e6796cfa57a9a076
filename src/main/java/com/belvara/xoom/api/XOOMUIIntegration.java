/*
 * Holds a map from base class names to replacement class names. loadDevControl rebuilds the map
 * from a Dictionary and returns early on null.
 */
package com.belvara.xoom.api;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;

public class XOOMUIIntegration {

    private HashMap<String, String> hmDevControlName = new HashMap<String, String>();

    public void loadDevControl(final Dictionary<Class, Class> devControlName){
        if(devControlName==null) return;

        hmDevControlName = new HashMap<String, String>();

        for (Enumeration<Class> e = devControlName.keys(); e.hasMoreElements();){
            Class base =  e.nextElement();

            Class dev = devControlName.get(base);

            hmDevControlName.put(base.getName(), dev.getName());
        }
    }
}
