/*
 * Keeps one shared MixpanelBean, built on the first getInstance_ call from the application
 * context. init_ copies the stored context into the inherited context field, and rebind replaces
 * it and copies it again.
 */
package com.fennonor.app.bean;

import android.content.Context;

public final class MixpanelBean_
    extends MixpanelBean
{

    private Context context_;
    private static MixpanelBean_ instance_;

    private MixpanelBean_(Context context) {
        context_ = context;
        init_();
    }

    public static MixpanelBean_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MixpanelBean_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
