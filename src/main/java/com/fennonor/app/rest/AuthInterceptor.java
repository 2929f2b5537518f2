/*
 * Adds the stored session token as a "token" header to each outgoing request, then passes the
 * request on to the rest of the execution chain.
 */
package com.fennonor.app.rest;

import android.text.TextUtils;

import com.fennonor.app.preference.FennonorPreferences_;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class AuthInterceptor implements ClientHttpRequestInterceptor{

    @Pref
    FennonorPreferences_ preferences;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // Read on every request rather than cached, so a token saved or cleared later applies from
        // the next call on.
        final String token = preferences.token().get();
        // isEmpty is true for both null and "", so no header is sent until a token is stored.
        if (!TextUtils.isEmpty(token)) {
            request.getHeaders().add("token", token);
        }
        return execution.execute(request, body);
    }
}
