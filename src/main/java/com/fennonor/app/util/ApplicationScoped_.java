/*
 * Stores itself as the static instance, then sets preferences and mixpanelBean, all before the
 * parent's onCreate. getInstance returns null until onCreate has run.
 */
package com.fennonor.app.util;

import com.fennonor.app.bean.MixpanelBean_;
import com.fennonor.app.preference.FennonorPreferences_;

public final class ApplicationScoped_
    extends ApplicationScoped
{

    private static ApplicationScoped INSTANCE_;

    public static ApplicationScoped getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        preferences = new FennonorPreferences_(this);
        mixpanelBean = MixpanelBean_.getInstance_(this);
    }

}
