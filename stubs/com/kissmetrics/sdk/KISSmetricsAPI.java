// Stand-in for the KISSmetrics SDK (an analytics service, not rebuilt here): it accepts the calls.
package com.kissmetrics.sdk;

import android.content.Context;

public class KISSmetricsAPI {
    public static KISSmetricsAPI sharedAPI(String apiKey, Context context) {
        return new KISSmetricsAPI();
    }
}
