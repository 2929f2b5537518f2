/*
 * Builds a GasPriceUtil bound to a context and fills its personBean from PersonBean_. getInstance_
 * makes a new object on each call, and rebind swaps the context and fetches personBean again.
 */
package com.fennonor.app.util;

import android.content.Context;

import com.fennonor.app.bean.PersonBean_;

public final class GasPriceUtil_
    extends GasPriceUtil
{

    private Context context_;

    private GasPriceUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static GasPriceUtil_ getInstance_(Context context) {
        return new GasPriceUtil_(context);
    }

    private void init_() {
        personBean = PersonBean_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
