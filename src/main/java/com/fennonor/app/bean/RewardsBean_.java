/*
 * Creates a new RewardsBean on every getInstance_ call. init_ sets a fresh RewardsRestClient_ and
 * the interceptor from AuthInterceptor_.getInstance_ before defineHTTPRequestInterceptor reads
 * them. rebind repeats this wiring for another context.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.RewardsRestClient_;

public final class RewardsBean_
    extends RewardsBean
{

    private Context context_;

    private RewardsBean_(Context context) {
        context_ = context;
        init_();
    }

    public static RewardsBean_ getInstance_(Context context) {
        return new RewardsBean_(context);
    }

    private void init_() {
        rewardsRestClient = new RewardsRestClient_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        defineHTTPRequestInterceptor();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
