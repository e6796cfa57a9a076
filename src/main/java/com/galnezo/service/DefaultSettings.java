/*
 * Builds the SDK settings map on the first call and keeps it in the inherited variables field. It
 * starts from createDefaults, then switches on dynamic telematics control, log encryption and
 * rotation vector pushing, and installs a DsdManagerAdapter and a log manager factory.
 */
package com.galnezo.service;

import com.core.ConfigKey;
import com.velrovik.DsdManagerAdapter;
import com.bridaren.logging.LogManager;
import com.sdk.settings.SdkEnvironmentVariables;

import java.util.Map;

public class DefaultSettings extends SdkEnvironmentVariables
{

    public static final Boolean LOG_ENCRYPTION_ENABLED = true;

    @Override
    public Map<ConfigKey, Object> getSettings()
    {
        // Later calls get the same map back, so any change a caller makes to it is seen by every
        // later caller.
        if (variables != null) return variables;

        variables = this.createDefaults();

        variables.put(ConfigKey.BOOL_ALLOW_DYNAMIC_TELEMATICS_CONTROL, Boolean.TRUE);

        variables.put(ConfigKey.DSD_MANAGER, new DsdManagerAdapter());
        variables.put(ConfigKey.LOG_MANAGER_PROVIDER, new LogManager.LogManagerFactory());
        variables.put(ConfigKey.BOOL_LOG_ENCRYPTION, LOG_ENCRYPTION_ENABLED);

        // bespoke detection is switched on together with GMS detection
        Object gmsEnabled = variables.get(ConfigKey.BOOL_DETECTION_GMS_ENABLED);
        // A missing GMS entry counts as off, and this step never sets bespoke detection to false.
        // A non-Boolean entry would throw ClassCastException at the cast.
        if (gmsEnabled != null && (Boolean) gmsEnabled)
            variables.put(ConfigKey.BOOL_DETECTION_BESPOKE_ENABLED, Boolean.TRUE);

        variables.put(ConfigKey.BOOL_PUSH_ROTATION_VECTOR_DATA, Boolean.TRUE);

        return variables;
    }
}
