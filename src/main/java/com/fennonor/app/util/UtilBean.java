package com.fennonor.app.util;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import android.text.TextUtils;

import com.fennonor.app.preference.FennonorPreferences_;

/**
 * Session state shared by the screens and beans.
 */
@EBean
public class UtilBean {

    @Pref
    FennonorPreferences_ preferences;

    /**
     * A user is logged in while a session token is stored.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(preferences.token().get());
    }
}
