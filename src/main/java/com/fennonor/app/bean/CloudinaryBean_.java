/*
 * Supplies CloudinaryBean with its context. getInstance_ builds a new object on every call, and
 * rebind swaps the context.
 */
package com.fennonor.app.bean;

import android.content.Context;

public final class CloudinaryBean_
    extends CloudinaryBean
{

    private Context context_;

    private CloudinaryBean_(Context context) {
        context_ = context;
        init_();
    }

    public static CloudinaryBean_ getInstance_(Context context) {
        return new CloudinaryBean_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
