/*
 * Typed access to the six string settings in the file named FennonorPreferences. Reads go through
 * the field methods on the helper, each bound to a fixed key with an empty-string default. Writes
 * go through a separate editor from edit(), whose field methods return the editor itself so
 * several puts can be chained before the changes are applied. The read and write sides name their
 * keys independently, so a key must be spelled the same in both.
 */
package com.fennonor.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class FennonorPreferences_ extends SharedPreferencesHelper {
    public FennonorPreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        super(context.getSharedPreferences("FennonorPreferences", 0));
    }

    /**
     * Each call wraps the same SharedPreferences in a new editor; puts made through it are saved
     * only when that editor is applied.
     */
    public FennonorPreferences_.FennonorPreferencesEditor_ edit() {
        return new FennonorPreferences_.FennonorPreferencesEditor_(this.getSharedPreferences());
    }

    public StringPrefField token() {
        // An unset key reads as "" rather than null, so an unset value cannot be told apart from
        // one stored as empty.
        return this.stringField("token", "");
    }

    public StringPrefField personId() {
        return this.stringField("personId", "");
    }

    public StringPrefField username() {
        return this.stringField("username", "");
    }

    public StringPrefField email() {
        return this.stringField("email", "");
    }

    public StringPrefField userTotalPoints() {
        return this.stringField("userTotalPoints", "");
    }

    public StringPrefField accountedAppOpen() {
        return this.stringField("accountedAppOpen", "");
    }

    /**
     * The self-typed generic lets each put return this editor, as in
     * edit().token().put(t).email().put(e).apply().
     */
    public static final class FennonorPreferencesEditor_ extends EditorHelper<FennonorPreferences_.FennonorPreferencesEditor_> {
        /**
         * Package-private, so code elsewhere obtains an editor only through edit().
         */
        FennonorPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<FennonorPreferences_.FennonorPreferencesEditor_> token() {
            // Must match the key used by token() on the reader; a differing string would write a
            // value the reader never sees.
            return this.stringField("token");
        }

        public StringPrefEditorField<FennonorPreferences_.FennonorPreferencesEditor_> personId() {
            return this.stringField("personId");
        }

        public StringPrefEditorField<FennonorPreferences_.FennonorPreferencesEditor_> username() {
            return this.stringField("username");
        }

        public StringPrefEditorField<FennonorPreferences_.FennonorPreferencesEditor_> email() {
            return this.stringField("email");
        }

        public StringPrefEditorField<FennonorPreferences_.FennonorPreferencesEditor_> userTotalPoints() {
            return this.stringField("userTotalPoints");
        }

        public StringPrefEditorField<FennonorPreferences_.FennonorPreferencesEditor_> accountedAppOpen() {
            return this.stringField("accountedAppOpen");
        }
    }
}
