/*
 * Contract for producing a Uri from an Android Context; implementations decide which Uri.
 */
package com.fennonor.app.rater;

import android.content.Context;
import android.net.Uri;

public interface Market {
    Uri getMarketURI(Context context);
}
