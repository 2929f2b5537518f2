/*
 * Builds a ChangePasswordBean for a given Context by creating the REST client and getting the auth
 * interceptor, then running the interceptor setup.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.ChangePasswordRestClient_;

public final class ChangePasswordBean_
    extends ChangePasswordBean
{

    private Context context_;

    private ChangePasswordBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call constructs a new instance; nothing is cached here.
     */
    public static ChangePasswordBean_ getInstance_(Context context) {
        return new ChangePasswordBean_(context);
    }

    /**
     * The order matters: defineHTTPRequestInterceptor reads both fields, so they are assigned
     * first.
     */
    private void init_() {
        changePasswordRestClient = new ChangePasswordRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    /**
     * Rebinding builds a new client and interceptor for the new context instead of keeping the old
     * ones.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
