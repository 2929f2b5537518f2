/*
 * Declares six string settings; the UNIQUE scope gives them one shared preferences file, which
 * FennonorPreferences_ opens by this interface's name.
 */
package com.fennonor.app.preference;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface FennonorPreferences {
    String token();

    String personId();

    String username();

    String email();

    String userTotalPoints();

    String accountedAppOpen();
}
