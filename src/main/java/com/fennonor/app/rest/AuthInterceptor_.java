/*
 * Builds AuthInterceptor instances bound to a Context and creates their preferences object from
 * it; rebind swaps the Context and recreates the preferences.
 */
package com.fennonor.app.rest;

import android.content.Context;

import com.fennonor.app.preference.FennonorPreferences_;

public final class AuthInterceptor_ extends AuthInterceptor {
    private Context context_;

    private AuthInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; nothing is shared between callers.
     */
    public static AuthInterceptor_ getInstance_(Context context) {
        return new AuthInterceptor_(context);
    }

    private void init_() {
        preferences = new FennonorPreferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
