/*
 * Creates a new RegisterBean on every getInstance_ call. init_ sets a new RegisterRestClient_ and
 * the interceptor from AuthInterceptor_.getInstance_ before defineHTTPRequestInterceptor reads
 * them. rebind swaps the context and runs the same wiring again.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.RegisterRestClient_;

public final class RegisterBean_
    extends RegisterBean
{

    private Context context_;

    private RegisterBean_(Context context) {
        context_ = context;
        init_();
    }

    public static RegisterBean_ getInstance_(Context context) {
        return new RegisterBean_(context);
    }

    private void init_() {
        registerRestClient = new RegisterRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
