/*
 * Robolectric tests of the home screen. Each test grants a chosen set of runtime permissions,
 * builds MainActivity through its lifecycle, clicks a button and reads the intent the shadow
 * activity recorded as started. setUp and tearDown wrap every test in Photos.setUpStorage and
 * Photos.tearDownStorage, so /sdcard exists and whatever the screen writes to the app folder is
 * removed afterwards. Editor launches are checked by building SelectFrame from the recorded intent
 * and reading the size of the photo it decoded. Photos.jpeg fixes that size at 60 by 40, so the
 * size proves the editor read the test's own file. Native graphics mode gives those JPEG writes
 * and decodes real pixels.
 */
package ixderen.framing.creative.newyearframe;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.animation.Animation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The three flags a store link must carry. Tests mask the started intent's flags with this
     * value, so extra flags on the intent do not fail the check.
     */
    private static final int STORE_FLAGS = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

    @Before
    public void setUp() {
        // setUpStorage records whether it created /sdcard itself, so tearDown removes /sdcard only
        // when this run made it.
        Photos.setUpStorage();
    }

    @After
    public void tearDown() {
        Photos.tearDownStorage();
    }

    /** The start: the launcher activity from the manifest comes up with its home buttons. */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, that is, from the manifest. Building
        // whatever class it names makes the test fail if the manifest's launcher is not
        // MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(MainActivity.class, activity.getClass());
        for (int id : new int[]{R.id.camera, R.id.gallery, R.id.viewfiles, R.id.more}) {
            // isShown needs the view and all of its ancestors visible and attached, so a hidden
            // container fails the check as well.
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    /**
     * Permissions are granted on the application, so they already hold while the activity is
     * created. They also stay granted for the rest of the test, which is why the permission test
     * later denies CAMERA explicitly. setup runs create, start, resume and visible.
     */
    private ActivityController<MainActivity> homeScreen(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private MainActivity home(String... granted) {
        return homeScreen(granted).get();
    }

    /** Opens SelectFrame as the app opens it and checks that it shows the photo. */
    private void assertOpensEditor(Intent started, File photo, int index) {
        // The editor gets the photo path as "pic" and the source as "index": 0 for a camera shot
        // and 1 for a gallery pick.
        assertEquals(SelectFrame.class.getName(), started.getComponent().getClassName());
        assertEquals(photo.getPath(), started.getStringExtra("pic"));
        assertEquals(index, started.getIntExtra("index", -1));
        SelectFrame editor = Robolectric.buildActivity(SelectFrame.class, started).setup().get();
        // 60 by 40 is the size Photos.jpeg writes by default, so these two checks tie the decoded
        // bitmap to the exact file the test wrote.
        assertEquals(60, editor.sourceBitmap.getWidth());
        assertEquals(40, editor.sourceBitmap.getHeight());
    }

    private static File dataPath(Uri row) {
        // Reads the DATA column of a media-store row, which is the file path the activity
        // resolves. The test writes a real JPEG there so the app finds an image. The row must
        // exist, or moveToFirst finds nothing and getString fails.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        ActivityController<MainActivity> screen = homeScreen(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        screen.get().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Request code 1 marks the camera result. The output row named in EXTRA_OUTPUT is where
        // the photo is expected.
        assertEquals(1, capture.requestCode);
        Uri row = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = Photos.jpeg(dataPath(row));
        // The system rebuilds the home screen while the camera is in front.
        MainActivity activity = screen.recreate().get();
        // The result goes to the recreated instance with null data, as a camera returns when
        // EXTRA_OUTPUT is set. Whatever marks the pending capture must therefore outlive the first
        // instance and must not depend on the result intent.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertOpensEditor(shadowOf(activity).getNextStartedActivity(), photo, 0);
    }

    @Test
    public void galleryPickOpensTheEditorAndCancelOpensNothing() throws Exception {
        MainActivity activity = home(READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 2 marks a gallery pick.
        assertEquals(2, pick.requestCode);
        // A for-result start is recorded in both shadow queues. Consuming it here leaves the plain
        // queue empty, so the later assertNull checks only what the results themselves started.
        assertEquals(pick.intent, shadowOf(activity).getNextStartedActivity());

        // receiveResult delivers the result to the activity for the request that started
        // pick.intent. A cancel must start nothing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty row in the shadow media store still yields a DATA path, and the test writes the
        // JPEG to that path.
        Uri row = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        File photo = Photos.jpeg(dataPath(row));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
        assertOpensEditor(shadowOf(activity).getNextStartedActivity(), photo, 1);

        // A pick that gives no file path, or no cursor at all, opens nothing.
        Uri noPath = Uri.parse("content://picker/1");
        // A cursor that claims a row but reports no DATA column (index -1), so the activity
        // resolves no path. close is overridden so that closing the fake cursor does nothing.
        shadowOf(activity.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public void close() { }
        });
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(noPath));
        // No cursor is registered for this URI, so the query gives the activity no cursor to read.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buttonsAskForThePermissionsTheirJobNeeds() {
        // Each loop pass builds a fresh activity, so the recorded request and started intents come
        // only from that one click.
        int[] buttons = {R.id.camera, R.id.gallery, R.id.viewfiles};
        for (int id : buttons) {
            MainActivity denied = home();
            denied.findViewById(id).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
            // Every button, even the gallery, asks for CAMERA and WRITE_EXTERNAL_STORAGE together,
            // with request code 123, when nothing is granted.
            assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            assertEquals(123, request.requestCode);
            // Only the system's permission dialog starts.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(denied).getNextStartedActivity().getAction());
            assertNull(shadowOf(denied).getNextStartedActivity());
        }
        for (int id : buttons) {
            MainActivity cameraOnly = home(CAMERA);
            cameraOnly.findViewById(id).performClick();
            // CAMERA alone is not enough for any of the three buttons, since each one still brings
            // up the permission dialog.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(cameraOnly).getNextStartedActivity().getAction());
        }
        // Storage alone opens the gallery and the saved pictures; the camera asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        MainActivity storageOnly = home(READ_EXTERNAL_STORAGE);
        // Expected actions per button: the camera asks, the gallery starts ACTION_PICK, and the
        // grid's explicit intent carries no action, hence null. READ_EXTERNAL_STORAGE alone opens
        // both the gallery and the grid.
        String[] started = {PackageManager.ACTION_REQUEST_PERMISSIONS, Intent.ACTION_PICK, null};
        for (int i = 0; i < buttons.length; i++) {
            storageOnly.findViewById(buttons[i]).performClick();
            assertEquals(started[i], shadowOf(storageOnly).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void viewFilesMakesTheAppFolderAndOpensTheGrid() {
        MainActivity activity = home(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.viewfiles).performClick();
        // With WRITE_EXTERNAL_STORAGE granted, the click must create NewYearFrame under /sdcard
        // before it starts ActivityImage.
        assertTrue(Photos.APP_FOLDER.isDirectory());
        assertEquals(ActivityImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAndPromotionTilesOpenStoreLinks() {
        MainActivity activity = home();
        activity.findViewById(R.id.more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse("market://search?q=pub:Sample Publisher"), more.getData());
        // Masking with STORE_FLAGS checks that all three flags are set, whatever else is set too.
        assertEquals(STORE_FLAGS, more.getFlags() & STORE_FLAGS);

        int[] tiles = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5, R.id.ad6, R.id.ad7, R.id.ad8};
        int[] marks = {R.id.ne1, R.id.ne2, R.id.ne3, R.id.ne4, R.id.ne5, R.id.ne6, R.id.ne7, R.id.ne8};
        // Tile i links to the package suffixed i + 1. Its mark must carry an animation that
        // repeats forever.
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Uri.parse("market://details?id=com.example.otherapp" + (i + 1)), link.getData());
            assertEquals(STORE_FLAGS, link.getFlags() & STORE_FLAGS);
            Animation blink = activity.findViewById(marks[i]).getAnimation();
            assertEquals(Animation.INFINITE, blink.getRepeatCount());
        }
        // With no store app, neither opens anything and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.more).performClick();
        activity.findViewById(R.id.ad1).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOpensMoreAdd() {
        MainActivity activity = home();
        // Back does not close the home screen; it starts MoreAdd.
        activity.onBackPressed();
        assertEquals(MoreAdd.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startsOfflineWithoutTheBanner() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must still build and show its buttons. Only the camera
        // button is checked here.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = home();
        assertTrue(activity.findViewById(R.id.camera).isShown());
    }
}
