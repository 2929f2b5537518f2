/*
 * Creates GeoLocationBean instances for a Context, setting the client and interceptor and then
 * configuring the RestTemplate.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.GeoLocationRestClient_;

public final class GeoLocationBean_
    extends GeoLocationBean
{

    private Context context_;

    private GeoLocationBean_(Context context) {
        context_ = context;
        init_();
    }

    public static GeoLocationBean_ getInstance_(Context context) {
        return new GeoLocationBean_(context);
    }

    /**
     * The client and interceptor are assigned before the setup that uses them.
     */
    private void init_() {
        geoLocationRestClient = new GeoLocationRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    /**
     * Rebuilds the client and interceptor from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
