// Stand-in for the PersonaGraph SDK's settings (an analytics service, not rebuilt here).
package com.personagraph.api;

public class PGSettings {
    private static final PGSettings INSTANCE = new PGSettings();

    public int sensors;
    public PGSensorState appSensorState;

    public static PGSettings getInstance() {
        return INSTANCE;
    }
}
