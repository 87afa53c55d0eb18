// Stand-in for the Mapbox Maps SDK's telemetry module: it keeps the user's choice and sends nothing.
package com.mapbox.mapboxsdk.module.telemetry;

public class TelemetryDefinition {

    private boolean enabled = true;

    public void setUserTelemetryRequestState(boolean enabled) {
        this.enabled = enabled;
    }
}
