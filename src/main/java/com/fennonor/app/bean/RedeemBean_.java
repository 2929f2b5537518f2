/*
 * Creates a fresh RedeemBean on every getInstance_ call. A new RedeemRestClient_ and the
 * interceptor from AuthInterceptor_.getInstance_ are set before defineHTTPRequestInterceptor,
 * which reads both. rebind repeats this for another context.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.RedeemRestClient_;

public final class RedeemBean_
    extends RedeemBean
{

    private Context context_;

    private RedeemBean_(Context context) {
        context_ = context;
        init_();
    }

    public static RedeemBean_ getInstance_(Context context) {
        return new RedeemBean_(context);
    }

    private void init_() {
        redeemRestClient = new RedeemRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
