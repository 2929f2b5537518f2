package com.fennonor.app.bean;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;

import android.content.Context;
import android.webkit.WebSettings;

import com.fennonor.app.rest.IntentBriteRestClient;
import com.fennonor.app.rest.response.IntentBriteResponse;

/**
 * Fetches an IntentBrite ad for gas and car keywords, sent with the device's browser user agent.
 */
@EBean
public class IntentBriteBean {

    private static String ua;

    @RestService
    IntentBriteRestClient intentBriteRestClient;

    /**
     * Keeps the user agent that later ad requests send; an unknown one falls back to the
     * http.agent property.
     */
    public static void setUA(Context context) {
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            ua = System.getProperty("http.agent");
        }
    }

    public IntentBriteResponse getIntentBriteAd() {
        return intentBriteRestClient.getIntentBriteAd("gas", "fuel", "car", ua);
    }
}
