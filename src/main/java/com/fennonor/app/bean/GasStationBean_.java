/*
 * Creates GasStationBean instances for a Context by assigning the REST client, location bean, auth
 * interceptor and UtilBean.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.AuthInterceptor_;
import com.fennonor.app.rest.GasStationRestClient_;
import com.fennonor.app.util.UtilBean_;

public final class GasStationBean_
    extends GasStationBean
{

    private Context context_;

    private GasStationBean_(Context context) {
        context_ = context;
        init_();
    }

    public static GasStationBean_ getInstance_(Context context) {
        return new GasStationBean_(context);
    }

    private void init_() {
        gasStationRestClient = new GasStationRestClient_(context_);
        locationBean = LocationBean_.getInstance_(context_);
        authInterceptor = AuthInterceptor_.getInstance_(context_);
        utilBean = UtilBean_.getInstance_(context_);
    }

    /**
     * Reassigns all four dependencies from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
