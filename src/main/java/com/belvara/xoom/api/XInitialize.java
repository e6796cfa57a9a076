/*
 * Builds a framework key array from the library's own string resources. The constructor reads a
 * joined parameter and a slot index once. getParameter then returns a 46-slot array with the
 * resolved key at that index, but only for a single argument of one of the four host types.
 */
package com.belvara.xoom.api;

import android.content.res.Resources;

import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.services.ServiceLocation;

public class XInitialize {

    static XKey xKey;
    static boolean isXoomInitialize;
    String xoomParameter = "";
    Integer indexParameter = 0;
    private int xoomName, xoomVersion, xoomBuildNumber, xoomCodeName, xoomCodeVersion;

    XInitialize(Resources resources) {
        try {
            xoomName = R.string.xoom_name;
            xoomVersion = R.string.xoom_version;
            xoomBuildNumber = R.string.xoom_build_number;
            xoomCodeName = R.string.xoom_code_name;
            xoomCodeVersion = R.string.xoom_code_version;
            // Needs at least five dash-separated parts. With fewer, the split throws, the catch
            // swallows it, and the fields keep their defaults of an empty string and 0.
            String[] asx = resources.getString(xoomCodeVersion).split("-");
            xoomParameter = asx[0] + asx[2] + asx[4];
            indexParameter = Integer.valueOf(resources.getString(xoomBuildNumber));
            ServiceLocation.packageName = XConfig.PackageName;
        } catch (Exception ex) {

        }
    }

    /**
     * A null or multi-argument call is passed back unchanged. One argument of any other type
     * yields an empty array.
     */
    Object[] getParameter(Object... parameters) {
        if (parameters == null)
            return parameters;
        if (parameters.length > 1)
            return parameters;
        if (!(parameters[0] instanceof XActivity
                || parameters[0] instanceof YActivity
                || parameters[0] instanceof XService
                || parameters[0] instanceof XOOMEvent))
            return new Object[0];
        try {
            Object[] oo = new Object[46];

            for (int i = 0; i < oo.length; i++) {
                oo[i] = new Object();
            }

            oo[9] = 19;
            oo[19] = this;

            // An indexParameter outside 0 to 45 throws here, and the catch returns an empty array
            // instead.
            oo[indexParameter] = resolveKey(oo[9]);
            return oo;
        } catch (Exception ex) {
            return new Object[0];
        }
    }

    private String resolveKey(Object o) {
        try {
            if (((int) o) + 0 == 9)
                return CoreAPI.XKEY(XConfig.PackageName);
        } catch (Exception ex) {
            return "" + String.valueOf(xoomName + xoomVersion + xoomBuildNumber + xoomCodeName + xoomCodeVersion);
        }
        return "";
    }
}
