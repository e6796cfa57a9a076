/*
 * Callback interface with three handlers, taking an invalid FloTelematicsContext, a FloTelemetry
 * value, or a FloLoggingState; implementers must supply all three.
 */
package com.drarorio.sdk.callbacks;

import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.wrappers.FloTelematicsContext;
import com.drarorio.sdk.wrappers.FloTelemetry;

public interface FloTelematicsListener {

    void handleInvalidContext(FloTelematicsContext context);

    void handleTelemetry(FloTelemetry telemetry);

    void handleLogState(FloLoggingState state);
}
