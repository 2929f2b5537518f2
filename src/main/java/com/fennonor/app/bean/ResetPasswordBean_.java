/*
 * Creates a new ResetPasswordBean on every getInstance_ call. init_ sets a fresh
 * ResetPasswordRestClient_ and the interceptor from AuthInterceptor_.getInstance_, then calls
 * defineHTTPRequestInterceptor, which needs both. rebind does the same for a new context.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.ResetPasswordRestClient_;

public final class ResetPasswordBean_
    extends ResetPasswordBean
{

    private Context context_;

    private ResetPasswordBean_(Context context) {
        context_ = context;
        init_();
    }

    public static ResetPasswordBean_ getInstance_(Context context) {
        return new ResetPasswordBean_(context);
    }

    private void init_() {
        resetPasswordRestClient = new ResetPasswordRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
