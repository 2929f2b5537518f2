/*
 * Creates IntentBriteBean instances for a Context. The only thing it fills in is the IntentBrite
 * REST client field.
 */
package com.fennonor.app.bean;

import android.content.Context;

import com.fennonor.app.rest.IntentBriteRestClient_;

public final class IntentBriteBean_
    extends IntentBriteBean
{

    private Context context_;

    private IntentBriteBean_(Context context) {
        context_ = context;
        init_();
    }

    public static IntentBriteBean_ getInstance_(Context context) {
        return new IntentBriteBean_(context);
    }

    /**
     * No interceptor or request-factory setup runs here. Both the constructor and rebind call
     * this.
     */
    private void init_() {
        intentBriteRestClient = new IntentBriteRestClient_(context_);
    }

    /**
     * Replaces the context and creates a new client from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
