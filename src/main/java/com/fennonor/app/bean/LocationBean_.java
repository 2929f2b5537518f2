/*
 * Supplies LocationBean with its context, then runs its init. Each getInstance_ call makes a new
 * bean, and rebind reruns init with the new context.
 */
package com.fennonor.app.bean;

import android.content.Context;

public final class LocationBean_
    extends LocationBean
{

    private Context context_;

    private LocationBean_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationBean_ getInstance_(Context context) {
        return new LocationBean_(context);
    }

    private void init_() {
        context = context_;
        // Called after context is set, so init can use it. rebind calls it again.
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
