/*
 * Robolectric tests of the saved-pictures grid (ActivityImage) and the pager viewer
 * (LeastActivity). setUp writes three 900 by 1200 JPEGs, 0.jpg to 2.jpg, into the app folder, each
 * filled with the matching entry of COLOURS, so a picture's expected colour can be read back from
 * its file name. The grid is opened only after its background listing has filled. Viewer tests tap
 * a cell and build LeastActivity from the intent the grid started. ActivityImage.imagePaths, the
 * static list the grid fills, tells which file each position shows.
 */
package ixderen.framing.creative.newyearframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {
    /**
     * Entry i is the fill colour of i.jpg, and colourOf depends on that order.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Opened in setUp. Viewers are started from it, and the delete test expects it to finish.
     */
    private ActivityImage grid;

    @Before
    public void setUp() throws Exception {
        Photos.setUpStorage();
        // The home screen names the app folder that the grid lists.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < COLOURS.length; i++) {
            // 900 by 1200 gives portrait pictures. The viewer shows them at half that size.
            Photos.jpeg(new File(Photos.APP_FOLDER, i + ".jpg"), 900, 1200, COLOURS[i], 0);
        }
        grid = openGrid();
    }

    @After
    public void tearDown() {
        Photos.tearDownStorage();
    }

    private static void idle() {
        // Runs every task posted to the main looper, such as results a background task hands back
        // and dialog clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the grid and waits for its ImageLoadTask to list the folder. */
    private static ActivityImage openGrid() throws InterruptedException {
        ActivityImage activity = Robolectric.buildActivity(ActivityImage.class).setup().get();
        GridView cells = activity.findViewById(R.id.gridview);
        // Polls at most 500 times, 10 ms apart, about 5 s in all, until the grid has one child per
        // file in the folder. The sleep lets the background listing progress, and idle delivers
        // its result on the main thread. If the grid never fills, the method still returns and
        // later checks fail. The folder must exist here or list() returns null.
        for (int wait = 0; wait < 500 && cells.getChildCount() < Photos.APP_FOLDER.list().length; wait++) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    private int colourOf(String path) {
        // The first character of the file name is the index into COLOURS; for example "…/2.jpg"
        // gives Color.BLUE. This works only for the single-digit names that setUp writes.
        return COLOURS[Integer.parseInt(new File(path).getName().substring(0, 1))];
    }

    /** Taps grid cell p and opens the viewer with the intent the grid starts. */
    private LeastActivity openViewer(int p) {
        GridView cells = grid.findViewById(R.id.gridview);
        // The position and the id are both p, as an adapter whose ids are positions would report
        // them.
        cells.performItemClick(cells.getChildAt(p), p, p);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        LeastActivity viewer = Robolectric.buildActivity(LeastActivity.class, intent).setup().get();
        // Lets the pager finish the work it posts before its pages are read.
        idle();
        return viewer;
    }

    /** The image of the page in view. */
    private static Bitmap shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one fully in view.
            // Pages are expected to be ImageViews holding BitmapDrawables. The method returns null
            // if no page lines up, for example mid-scroll.
            if (page.getLeft() == pager.getScrollX()) {
                return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
            }
        }
        return null;
    }

    private AlertDialog tap(LeastActivity viewer, int button) {
        viewer.findViewById(button).performClick();
        idle();
        // The dialog the button opened, so that the caller can read its message or press it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void gridListsEverySavedPictureAndOpensTheViewer() {
        GridView cells = grid.findViewById(R.id.gridview);
        // Online, the banner shows.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.adView001).getVisibility());
        assertEquals(3, cells.getChildCount());
        for (int p = 0; p < 3; p++) {
            ImageView cell = (ImageView) cells.getChildAt(p);
            // Each cell must be square and already hold its thumbnail.
            assertEquals(cell.getWidth(), cell.getHeight());
            assertNotNull(cell.getDrawable());
        }
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(LeastActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position as "pos".
        assertEquals(1, viewer.getIntExtra("pos", -1));

        grid.onBackPressed();
        // Back from the grid starts the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewerOpensAtTheTappedPictureAndSwipes() {
        LeastActivity viewer = openViewer(2);
        ViewPager pager = viewer.findViewById(R.id.pager);
        Bitmap page = shownPage(pager);
        // 450 by 600 is half of each side of the 900 by 1200 file.
        assertEquals(450, page.getWidth());
        assertEquals(600, page.getHeight());
        assertTrue(Photos.near(colourOf(ActivityImage.imagePaths.get(2)), page.getPixel(10, 10)));

        long down = SystemClock.uptimeMillis();
        // Eleven events drag from x 30 to x 280, 250 px rightwards over 200 ms. A rightward drag
        // moves the pager to the previous page, here from 2 to 1.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, 30 + step * 25, 200, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        // The device's frames: each draw runs the pager's scroll on.
        View screen = viewer.getWindow().getDecorView();
        Bitmap frames = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 20 ms give 1.2 s of simulated time for the settle animation.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(new Canvas(frames));
        }
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Photos.near(colourOf(ActivityImage.imagePaths.get(1)), shownPage(pager).getPixel(10, 10)));
        // Share must follow the page now in view, position 1, and not the position the viewer
        // opened at.
        viewer.findViewById(R.id.done_share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ActivityImage.imagePaths.get(1), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void wallpaperSetsTheShownPictureAndNoClosesTheViewer() {
        LeastActivity viewer = openViewer(2);
        AlertDialog dialog = tap(viewer, R.id.done_setwallpaper);
        assertEquals("Are you sure,You set this image as wallpaper?", shadowOf(dialog).getMessage().toString());
        // The positive button sets the shown picture as the system wallpaper, shows a toast and
        // leaves the viewer open.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(Photos.near(colourOf(ActivityImage.imagePaths.get(2)), wallpaper.getPixel(5, 5)));
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());

        // The negative button of a fresh wallpaper dialog closes the viewer.
        press(tap(viewer, R.id.done_setwallpaper), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareSendsTheShownPicture() {
        LeastActivity viewer = openViewer(2);
        viewer.findViewById(R.id.done_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority. Its path equals the
        // picture's file path.
        assertEquals("ixderen.framing.creative.newyearframe.provider", stream.getAuthority());
        assertEquals(ActivityImage.imagePaths.get(2), stream.getPath());
    }

    @Test
    public void deleteRemovesTheShownPictureOnlyOnYes() throws Exception {
        LeastActivity viewer = openViewer(2);
        String shown = ActivityImage.imagePaths.get(2);
        AlertDialog dialog = tap(viewer, R.id.done_delete);
        assertEquals("Are you sure, you want to delete?", shadowOf(dialog).getMessage().toString());
        // Positive leaves the file and the viewer in place.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(shown).exists());
        assertFalse(viewer.isFinishing());

        // Negative deletes the shown file, finishes both the grid and the viewer, and starts a new
        // grid.
        press(tap(viewer, R.id.done_delete), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(shown).exists());
        assertTrue(grid.isFinishing());
        assertTrue(viewer.isFinishing());
        assertEquals(ActivityImage.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // Reopening the grid refills the static imagePaths from the folder, which now holds the
        // two other pictures.
        openGrid();
        assertEquals(2, ActivityImage.imagePaths.size());
        assertFalse(ActivityImage.imagePaths.contains(shown));
    }
}
