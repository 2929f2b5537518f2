/*
 * Creates a UtilBean tied to a context: the constructor and rebind both store the context and
 * reopen its preferences, so isLoggedIn reads that context's stored token.
 */
package com.fennonor.app.util;

import android.content.Context;

import com.fennonor.app.preference.FennonorPreferences_;

public final class UtilBean_
    extends UtilBean
{

    private Context context_;

    private UtilBean_(Context context) {
        context_ = context;
        init_();
    }

    public static UtilBean_ getInstance_(Context context) {
        return new UtilBean_(context);
    }

    private void init_() {
        preferences = new FennonorPreferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
