package com.belvara.xoom.api;

import java.security.MessageDigest;

/**
 * The framework's licence key. {@link #build} takes the token of {@link XInitialize#getParameter}
 * (46 slots: slot 19 holds the XInitialize that read the framework's code version and build
 * number, the slot named by the build number holds the resolved key). {@link #IsValid} accepts a
 * key only when the licence code carried by the code version is the one issued for this package
 * and build: the first twelve hex digits of MD5(package name + "#" + build number + "#" + resolved
 * key). No licence code is shipped with this project, so every key is refused.
 */
public class XKey {

    /** The root key (the one every core class was given). */
    public XKey d;
    /** The class that built the key. */
    public Class e;

    private final String licenceCode;
    private final String packageName;
    private final int buildNumber;
    private final String resolvedKey;

    private XKey(String licenceCode, String packageName, int buildNumber, String resolvedKey) {
        this.licenceCode = licenceCode;
        this.packageName = packageName;
        this.buildNumber = buildNumber;
        this.resolvedKey = resolvedKey;
    }

    /** Throws when the token is not one that XInitialize builds. */
    public static XKey build(Object[] parameter) throws Exception {
        if (parameter == null || parameter.length != 46 || !(parameter[19] instanceof XInitialize))
            throw new Exception("XKey: no initialisation token");
        XInitialize initialize = (XInitialize) parameter[19];
        int index = initialize.indexParameter == null ? 0 : initialize.indexParameter;
        Object resolved = parameter[index];
        if (!(resolved instanceof String))
            throw new Exception("XKey: no resolved key");
        return new XKey(initialize.xoomParameter, com.belvara.xoom.XConfig.PackageName, index, (String) resolved);
    }

    public static boolean IsValid(XKey key) {
        if (key == null)
            return false;
        XKey root = key.d != null ? key.d : key;
        if (root.licenceCode == null || root.licenceCode.isEmpty() || root.packageName == null)
            return false;
        return root.licenceCode.equalsIgnoreCase(issued(root.packageName, root.buildNumber, root.resolvedKey));
    }

    private static String issued(String packageName, int buildNumber, String resolvedKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((packageName + "#" + buildNumber + "#" + resolvedKey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 6; i++)
                hex.append(String.format("%02x", bytes[i] & 0xFF));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
