// Stand-in for the Distimo SDK (an analytics service, not rebuilt here): it accepts the calls.
package com.distimo.sdk;

import android.content.Context;

public class DistimoSDK {
    public static void onCreate(Context context, String sdkKey) {
    }
}
