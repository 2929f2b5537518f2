// Stand-in for the PersonaGraph SDK (an analytics service, not rebuilt here): it accepts the calls.
package com.personagraph.api;

import android.content.Context;

import java.util.List;

public class PGAgent {
    public static void init(Context context, String appId, PGSettings settings) {
    }

    public static void startSession(Context context) {
    }

    public static void endSession(Context context) {
    }

    public static void shareFBToken(String token, List<String> permissions) {
    }
}
