// Stand-in for the Mapbox Maps SDK's entry point (the SDK renders natively and can't run here).
package com.mapbox.mapboxsdk;

import android.content.Context;

import com.mapbox.mapboxsdk.module.telemetry.TelemetryDefinition;

public final class Mapbox {

    private static Mapbox instance;
    private static String accessToken;
    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    public static synchronized Mapbox getInstance(Context context, String token) {
        if (instance == null) {
            instance = new Mapbox(context.getApplicationContext());
        }
        accessToken = token;
        return instance;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static ModuleProvider getModuleProvider() {
        return ModuleProvider.INSTANCE;
    }

    /** Hands out the SDK's optional modules; here only telemetry, which records nothing. */
    public static final class ModuleProvider {
        static final ModuleProvider INSTANCE = new ModuleProvider();
        private final TelemetryDefinition telemetry = new TelemetryDefinition();

        public TelemetryDefinition obtainTelemetry() {
            return telemetry;
        }
    }
}
