/*
 * Robolectric tests of MoreAdd: its nine store tiles with their blinking marks, the exit dialog
 * that back brings up, and a start with no network. open builds a fresh activity through its full
 * lifecycle. pressBack presses back, checks that the newest dialog carries the exit question, and
 * returns it for the caller to press.
 */
package ixderen.framing.creative.newyearframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreAddTest {

    private MoreAdd open() {
        return Robolectric.buildActivity(MoreAdd.class).setup().get();
    }

    private AlertDialog pressBack(MoreAdd activity) {
        activity.onBackPressed();
        // getLatestDialog holds the newest dialog shown in the test. The message check confirms
        // that it is the exit dialog and not some other one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are You Exit This App?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void tilesOpenTheirLinksAndMarksBlink() {
        MoreAdd activity = open();
        int[] tiles = {R.id.m1, R.id.m2, R.id.m3, R.id.m4, R.id.m5, R.id.m6, R.id.m7, R.id.m8, R.id.m9};
        int[] marks = {R.id.me1, R.id.me2, R.id.me3, R.id.me4, R.id.me5, R.id.me6, R.id.me7, R.id.me8, R.id.me9};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            // Tile i links to the package suffixed i + 1, from app1 to app9.
            assertEquals(Uri.parse("market://details?id=com.example.app" + (i + 1)), link.getData());
            assertEquals(Animation.INFINITE, activity.findViewById(marks[i]).getAnimation().getRepeatCount());
        }
        // With no store app to open it, a tile opens nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.m1).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backYesGoesHomeAndNoFinishes() {
        MoreAdd yes = open();
        pressBack(yes).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted before the checks are made.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        // Yes starts the launcher home, ACTION_MAIN with CATEGORY_HOME, and finishes this screen.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(yes.isFinishing());

        MoreAdd no = open();
        AlertDialog dialog = pressBack(no);
        // Showing the dialog alone must not finish the screen, so the finishing seen next comes
        // from the No button.
        assertFalse(no.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(no.isFinishing());
    }

    @Test
    public void startsOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network simulates being offline. The tiles must still be built and shown.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(open().findViewById(R.id.m1).isShown());
    }
}
