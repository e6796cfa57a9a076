/*
 * Wraps an SdkPreferences store and exposes three FloPreferenceKey values through it.
 * getPreference reads the store's current value for the key. setPreference skips an unchanged
 * Boolean, then writes the new value. Journey detection also drives auto-detection, and verbose
 * logging reconfigures DiagnosticLogger.
 */
package com.galnezo.service;

import com.symeria.DiagnosticLogger;
import com.sdk.settings.SdkPreferences;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloPreferenceKey;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;

public class PreferenceAccessor
{
    private SdkPreferences store;

    public PreferenceAccessor(SdkPreferences store)
    {
        this.store = store;
    }

    /**
     * Any key other than the three handled here throws FloInvalidStateException with
     * UNKNOWN_PREFERENCE.
     */
    public Object getPreference(FloPreferenceKey key) throws FloInvalidStateException
    {
        switch (key)
        {
            case JOURNEY_DETECTION:
                return store.isUserAutoStartEnabled();
            case MOBILE_UPLOAD:
                return store.isRecording();
            case VERBOSE_LOGGING:
                return store.isLogLevelVerboseOverride();
            default:
                throw new FloInvalidStateException(FloErrorCode.UNKNOWN_PREFERENCE);
        }
    }

    public void setPreference(FloPreferenceKey key, Object value) throws FloInvalidStateException, FloInvalidParameterException
    {
        // getPreference runs first, so an unknown key throws here before any write. The ==
        // compares Boolean references, so an equal value held in a distinct Boolean object is not
        // seen as unchanged and is written again.
        if (this.getPreference(key) instanceof Boolean
                && value instanceof Boolean
                && this.getPreference(key) == value)
        {
            DiagnosticLogger.warn("Dc/FloSDKPreferences", "Re-setting an unchanged preference (" + key + ") has been ignored.");
            return;
        }

        try
        {
            switch (key)
            {
                case JOURNEY_DETECTION:
                {
                    // A non-Boolean value throws ClassCastException, which is turned into
                    // FloInvalidParameterException below. A null value fails on unboxing instead.
                    boolean val = (boolean) value;
                    // Enabling turns auto-detection on only when telematics is enabled, while
                    // disabling clears both flags.
                    if (val)
                    {
                        store.setUserAutoStartEnabled(true);
                        if (store.isTelematicsEnabled())
                        {
                            store.setAutoDetection(true);
                        }
                    }
                    else
                    {
                        store.setUserAutoStartEnabled(false);
                        store.setAutoDetection(false);
                    }
                    break;
                }
                case MOBILE_UPLOAD:
                {
                    store.setDisable3gUpload2((boolean) value);
                    break;
                }
                case VERBOSE_LOGGING:
                {
                    store.setLogLevelVerboseOverride((boolean) value);
                    // Runs after the store is updated, so the store passed to configure already
                    // holds the new flag.
                    DiagnosticLogger.configure(store, false);
                    break;
                }
                default:
                    throw new FloInvalidStateException(FloErrorCode.UNKNOWN_PREFERENCE);
            }
        }
        catch (ClassCastException e)
        {
            // Only cast failures end up here, and the message names the key and its expected type.
            throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, key + " must be of type " + key.getType());
        }
    }
}
