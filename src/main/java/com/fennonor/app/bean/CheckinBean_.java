/*
 * Creates CheckinBean instances for a Context, filling the client and interceptor fields and then
 * configuring the RestTemplate.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.CheckinRestClient_;

public final class CheckinBean_
    extends CheckinBean
{

    private Context context_;

    private CheckinBean_(Context context) {
        context_ = context;
        init_();
    }

    public static CheckinBean_ getInstance_(Context context) {
        return new CheckinBean_(context);
    }

    /**
     * The fields are assigned before defineHTTPRequestInterceptor, which dereferences both.
     */
    private void init_() {
        checkinRestClient = new CheckinRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    /**
     * Replaces the context and rebuilds the client and interceptor from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
