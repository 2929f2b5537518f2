/*
 * Wires a LoginBean by hand from a Context. The constructor and rebind both create a new rest
 * client and fetch the auth interceptor, then call defineHTTPRequestInterceptor. Each getInstance_
 * call returns a new instance.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.LoginRestClient_;

public final class LoginBean_
        extends LoginBean
{

    private Context context_;

    private LoginBean_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginBean_ getInstance_(Context context) {
        return new LoginBean_(context);
    }

    private void init_() {
        loginRestClient = new LoginRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    /**
     * Replaces the context, rest client and interceptor, then reconfigures the new client's
     * RestTemplate.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
