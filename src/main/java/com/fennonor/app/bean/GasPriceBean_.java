/*
 * Creates GasPriceBean instances for a Context, filling the client and interceptor and then
 * configuring the RestTemplate.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.ReportGasPriceRestClient_;

public final class GasPriceBean_
    extends GasPriceBean
{

    private Context context_;

    private GasPriceBean_(Context context) {
        context_ = context;
        init_();
    }

    public static GasPriceBean_ getInstance_(Context context) {
        return new GasPriceBean_(context);
    }

    /**
     * Both fields are set before the setup call, because defineHTTPRequestInterceptor dereferences
     * them.
     */
    private void init_() {
        reportGasPriceRestClient = new ReportGasPriceRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    /**
     * Rebuilds the client and interceptor for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
