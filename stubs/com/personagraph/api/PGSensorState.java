// Stand-in for the PersonaGraph SDK's sensor states (an analytics service, not rebuilt here).
package com.personagraph.api;

public enum PGSensorState {
    SENSOR_STATE_ENABLED, SENSOR_STATE_DISABLED
}
