/*
 * Sets gasStationBean before the parent's onCreate runs, so the parent can use the bean from
 * onCreate on.
 */
package com.fennonor.app.service;

import com.fennonor.app.bean.GasStationBean_;

public final class GeofenceIntentService_
    extends GeofenceIntentService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        gasStationBean = GasStationBean_.getInstance_(this);
    }

}
