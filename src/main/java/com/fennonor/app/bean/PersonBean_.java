/*
 * Builds a new PersonBean on every getInstance_ call. init_ creates fresh preferences and a fresh
 * rest client, takes the interceptor from AuthInterceptor_.getInstance_, and only then calls
 * defineHTTPRequestInterceptor, which reads both. rebind repeats this for another context.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.PersonRestClient_;

public final class PersonBean_
    extends PersonBean
{

    private Context context_;

    private PersonBean_(Context context) {
        context_ = context;
        init_();
    }

    public static PersonBean_ getInstance_(Context context) {
        return new PersonBean_(context);
    }

    private void init_() {
        preferences = new FennonorPreferences_(context_);
        personRestClient = new PersonRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
