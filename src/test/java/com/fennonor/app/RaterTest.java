/*
 * Checks the rating prompt. Launches are counted in the apprater preferences, and app_launched
 * shows no dialog at a count of one but does at three. The dialog's positive button opens the
 * store page, and afterwards no prompt appears.
 */
package com.fennonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennonor.app.activity.MainActivity_;
import com.fennonor.app.rater.AppRater;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RaterTest extends AppTest {

    @Test
    public void raterAsksFromTheThirdLaunchUntilRated() {
        MainActivity_ main = start(MainActivity_.class);
        // The count is 1 here, from application start, so no dialog appears.
        AppRater.app_launched(main);
        assertNull(ShadowDialog.getLatestDialog());

        AppRater.addStartUpCounter(app);
        AppRater.addStartUpCounter(app);
        assertEquals(3, app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
        AppRater.app_launched(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.fennonor.app", shadowOf(main).getNextStartedActivity().getDataString());

        // Reset forgets the dialogs already shown, so the final assert sees only a new one; after
        // the positive answer none appears.
        ShadowDialog.reset();
        AppRater.app_launched(main);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
