/*
 * Robolectric tests of the editor SelectFrame. It is opened on a 300 by 200 JPEG of colour PHOTO
 * carrying EXIF orientation 6, so its source bitmap must come out 200 by 300. The touch helpers
 * build single- or multi-pointer MotionEvents and idle the main looper after each one. With them
 * the tests drive the photo's pan, pinch and turn, and the stickers' drag, scale, rotate and
 * delete handles. Several tests save first and then expect an edit to set savedFile back to null.
 * Share relies on that to save again after a change. The picker panel rvclre11 holds the frame,
 * effect and emoji thumbnails.
 */
package ixderen.framing.creative.newyearframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectFrameTest {
    /**
     * The three channels differ (200, 100, 50), so effects that drop or mix channels give visibly
     * different colours.
     */
    private static final int PHOTO = Color.rgb(200, 100, 50);

    private SelectFrame activity;
    private File photo;

    @Before
    public void setUp() throws Exception {
        Photos.setUpStorage();
        // A landscape photo whose EXIF orientation 6 turns it upright as a portrait.
        photo = Photos.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 300, 200, PHOTO, 6);
        // The photo lives in the cache directory, outside the app folder. The extras are the ones
        // the home screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFrame.class).putExtra("pic", photo.getPath()).putExtra("index", 1);
        activity = Robolectric.buildActivity(SelectFrame.class, intent).setup().get();
        // Lets the work posted while the editor starts finish before any test reads it.
        idle();
    }

    @After
    public void tearDown() {
        Photos.tearDownStorage();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The views that the picker row (rvclre11) shows. */
    private ViewGroup pickerRow() {
        // The first child of rvclre11 holds one view per thumbnail.
        return (ViewGroup) activity.<ViewGroup>findViewById(R.id.rvclre11).getChildAt(0);
    }

    private int shownCentre() {
        View view = activity.findViewById(R.id.framed_image_view);
        // The view is rendered through SelectFrame.viewToBitmap and its centre pixel is read; the
        // fitted photo always covers the centre.
        return SelectFrame.viewToBitmap(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Sends a touch event whose pointers, ids 0 up, stand at the x, y pairs given, on screen as in the view. */
    private static void touch(View view, int action, float... xy) {
        touch(view, action, new int[]{0, 1}, xy);
    }

    private static void touch(View view, int action, int[] ids, float... xy) {
        // The pointer count is half the number of coordinates; for example four values give two
        // pointers. ids must have at least that many entries.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now. After the pointer arrays come metaState 0,
        // buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event runs whatever the handlers post before the next event comes in.
        idle();
    }

    /**
     * The pointer index sits above ACTION_POINTER_INDEX_SHIFT (8). SECOND_DOWN is 5 | 256 = 261
     * and SECOND_UP is 6 | 256 = 262, both naming pointer index 1.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void opensThePhotoTurnedAndFitted() {
        assertEquals(200, activity.sourceBitmap.getWidth());
        // Orientation 6 turns the 300 by 200 file upright, so width and height swap.
        assertEquals(300, activity.sourceBitmap.getHeight());
        View view = activity.findViewById(R.id.framed_image_view);
        Bitmap shown = SelectFrame.viewToBitmap(view);
        // Upright and fitted to the height, the portrait photo leaves the sides clear.
        assertTrue(Photos.near(PHOTO, shown.getPixel(view.getWidth() / 2, 2)));
        assertTrue(Photos.near(PHOTO, shown.getPixel(view.getWidth() / 2, view.getHeight() - 3)));
        // The left edge at mid-height is background, which shows that the photo is fitted by
        // height and not stretched.
        assertFalse(Photos.near(PHOTO, shown.getPixel(2, view.getHeight() / 2)));
    }

    /** Pinches the times given, the two fingers' x going through the three pairs given. */
    private static void pinch(View view, int times, float... x) {
        for (int pinch = 0; pinch < times; pinch++) {
            touch(view, MotionEvent.ACTION_DOWN, x[0], 150);
            touch(view, SECOND_DOWN, x[0], 150, x[1], 150);
            touch(view, MotionEvent.ACTION_MOVE, x[2], 150, x[3], 150);
            touch(view, MotionEvent.ACTION_MOVE, x[4], 150, x[5], 150);
            touch(view, SECOND_UP, x[4], 150, x[5], 150);
            touch(view, MotionEvent.ACTION_UP, x[4], 150);
        }
    }

    @Test
    public void photoPansZoomsAndTurns() {
        FramedImageView view = activity.findViewById(R.id.framed_image_view);
        // The offset is a fraction of the view's width, so it is multiplied by the width to
        // compare in pixels.
        float x = view.getOffset().x;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 120);
        touch(view, MotionEvent.ACTION_UP, 150, 120);
        // A 50 px drag to the right must shift the offset by 50 px, within half a pixel.
        assertEquals(50, (view.getOffset().x - x) * view.getWidth(), 0.5);

        // The fingers spread from 200 to 240 to 320 px apart, 1.6 times per pinch. Seven pinches
        // would pass 26 times, so the expected 5.0 is the largest scale allowed.
        pinch(view, 7, 60, 260, 40, 280, 0, 320);
        assertEquals(5.0f, view.getScale(), 0.001);
        // The gap shrinks from 320 to 280 to 200, 0.625 per pinch. Ten pinches from 5.0 would
        // reach about 0.05, so 0.25 is the smallest scale allowed.
        pinch(view, 10, 0, 320, 20, 300, 60, 260);
        assertEquals(0.25f, view.getScale(), 0.001);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The line between the fingers first points along +x. The move brings it along +y, which
        // is 90 degrees with y pointing down.
        touch(view, SECOND_DOWN, 100, 100, 200, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        assertEquals(90, view.getRotation(), 0.5);
        // The first finger lifts and a third lands: the turn goes on from the two down.
        touch(view, MotionEvent.ACTION_POINTER_UP, 100, 100, 100, 200);
        // Pointer ids 1 and 2 now start along +x again and the move turns them to +y. The turn
        // adds another 90 degrees to the current 90 instead of jumping to the new pair's own
        // angle.
        touch(view, SECOND_DOWN, new int[]{1, 2}, 100, 200, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, new int[]{1, 2}, 100, 200, 100, 300);
        assertEquals(180, view.getRotation(), 0.5);
    }

    @Test
    public void frameThumbnailSetsItsFrame() {
        // The save comes first so that savedFile is set and the later assertNull shows the frame
        // change cleared it.
        click(R.id.save);
        click(R.id.frame);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvclre11).getVisibility());
        assertEquals(16, pickerRow().getChildCount());
        // Thumbnail index 4 holds frame5; the drawable names count from 1.
        pickerRow().getChildAt(4).performClick();
        Bitmap frame = ((BitmapDrawable) activity.findViewById(R.id.imageViewFrame).getBackground()).getBitmap();
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame5)));
        assertNull(activity.savedFile);
        // Choosing a frame closes the picker panel.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.rvclre11).getVisibility());
    }

    @Test
    public void effectsShowTheirColoursAndClearTheSavedFile() {
        click(R.id.save);
        assertNotNull(activity.savedFile);
        click(R.id.effect);
        assertEquals(16, pickerRow().getChildCount());
        int[] shown = new int[16];
        // Each effect is chosen in turn and the rendered centre is recorded, index i holding
        // effect i.
        for (int i = 0; i < 16; i++) {
            pickerRow().getChildAt(i).performClick();
            idle();
            shown[i] = shownCentre();
        }
        assertNull(activity.savedFile);
        // Pixel (100, 150) is the centre of the 200 by 300 source.
        int source = activity.sourceBitmap.getPixel(100, 150);
        assertTrue(Photos.near(source, shown[0]));
        int gray = (Color.red(source) + Color.green(source) + Color.blue(source)) / 3;
        // Effect 1 tints a grey average up by 40, 20 and 0. For PHOTO the average is about (200 +
        // 100 + 50) / 3 = 116, giving roughly (156, 136, 116).
        assertTrue(Photos.near(Color.rgb(gray + 40, gray + 20, gray), shown[1]));
        // Effect 2 keeps only the red channel. Effect 15 is grey, all three channels within 2 of
        // each other.
        assertTrue(Photos.near(Color.rgb(Color.red(source), 0, 0), shown[2]));
        assertEquals(Color.red(shown[15]), Color.green(shown[15]), 2);
        assertEquals(Color.green(shown[15]), Color.blue(shown[15]), 2);
        pickerRow().getChildAt(2).performClick();
        // The effect's output bitmap keeps the source's size.
        assertEquals(activity.sourceBitmap.getWidth(), activity.frameBitmap.getWidth());
    }

    @Test
    public void textStickerUsesTheFontAndColourChosen() {
        click(R.id.save);
        click(R.id.iv_addText1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView fonts = dialog.findViewById(R.id.list);
        // The font grid offers 14 entries. Entry 0 shows the sample word "Text", and entry 7 uses
        // a different typeface.
        assertEquals(14, fonts.getAdapter().getCount());
        View first = fonts.getAdapter().getView(0, null, fonts);
        View mono = fonts.getAdapter().getView(7, null, fonts);
        assertEquals("Text", ((TextView) first.findViewById(R.id.txtFont)).getText().toString());
        assertNotEquals(((TextView) first.findViewById(R.id.txtFont)).getTypeface(), ((TextView) mono.findViewById(R.id.txtFont)).getTypeface());

        dialog.findViewById(R.id.bcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup sliders = (ViewGroup) shadowOf(picker).getView();
        ((SeekBar) sliders.getChildAt(0)).setProgress(255);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, activity.textColor);
        EditText text = dialog.findViewById(R.id.edtText);
        // The chosen colour is kept on the activity and also applied to the text field.
        assertEquals(Color.RED, text.getCurrentTextColor());

        ViewGroup layer = activity.findViewById(R.id.galleryImageLayout);
        int views = layer.getChildCount();
        // With the text field still empty, choosing a font adds no sticker.
        fonts.performItemClick(first, 0, 0);
        assertEquals(views, layer.getChildCount());

        text.setText("Hi");
        fonts.performItemClick(mono, 7, 7);
        idle();
        ClipArtView sticker = (ClipArtView) layer.getChildAt(views);
        // With text entered, the font choice adds a ClipArtView at the end of the layer, with id
        // 1000 and text drawn in exact red pixels.
        assertEquals(1000, sticker.getId());
        assertNull(activity.savedFile);
        Bitmap drawn = ((BitmapDrawable) ((android.widget.ImageView) sticker.findViewById(R.id.clipart)).getDrawable()).getBitmap();
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.RED));
    }

    private ClipArtView addEmoji(int index) {
        // Opens the emoji panel, taps thumbnail index, and returns the layer's last child, the
        // sticker just added.
        activity.findViewById(R.id.iv_addEmogies).performClick();
        pickerRow().getChildAt(index).performClick();
        idle();
        ViewGroup layer = activity.findViewById(R.id.galleryImageLayout);
        return (ClipArtView) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void emojiButtonAddsTheEmojiTapped() {
        click(R.id.save);
        activity.findViewById(R.id.iv_addEmogies).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvclre11).getVisibility());
        // The emoji panel shows 28 thumbnails. Index 2 holds emoj3, counted from 1.
        assertEquals(28, pickerRow().getChildCount());
        ClipArtView sticker = addEmoji(2);
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) sticker.findViewById(R.id.clipart)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.emoj3)));
        assertNull(activity.savedFile);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.rvclre11).getVisibility());
    }

    private static int[] onScreen(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Converts a point given relative to the view into screen coordinates by adding the view's
        // on-screen position.
        return new int[]{(int) (at[0] + x), (int) (at[1] + y)};
    }

    @Test
    public void stickerMovesResizesTurnsAndDeletes() {
        ClipArtView sticker = addEmoji(0);
        ViewGroup layer = (ViewGroup) sticker.getParent();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sticker.getLayoutParams();

        touch(sticker, MotionEvent.ACTION_DOWN, 200, 200);
        touch(sticker, MotionEvent.ACTION_MOVE, 230, 220);
        // A drag by (30, 20) from the sticker's start at margins (0, 0) moves it by the same
        // amounts.
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        // A move past the far edge keeps that margin.
        touch(sticker, MotionEvent.ACTION_MOVE, 230 + layer.getWidth(), 240);
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);

        View scale = sticker.findViewById(R.id.sacle);
        touch(scale, MotionEvent.ACTION_DOWN, 0, 0);
        touch(scale, MotionEvent.ACTION_MOVE, 50, 0);
        // A 50 px drag on the scale handle gives a 500 by 400 sticker and moves the left margin
        // from 30 to -20, 50 px to the left.
        assertEquals(500, params.width);
        assertEquals(400, params.height);
        assertEquals(-20, params.leftMargin);
        // A drag of -200 leaves the width at 500.
        touch(scale, MotionEvent.ACTION_MOVE, -200, 0);
        assertEquals(500, params.width);
        // Turned a quarter, a drag along the screen's x runs along the sticker's height.
        sticker.setRotation(90);
        touch(scale, MotionEvent.ACTION_DOWN, 0, 0);
        // With the sticker turned 90 degrees, a -50 drag along x changes the height from 400 to
        // 500.
        touch(scale, MotionEvent.ACTION_MOVE, -50, 0);
        assertEquals(500, params.height);
        sticker.setRotation(0);

        View rotate = sticker.findViewById(R.id.rotate);
        float centreX = params.leftMargin + sticker.getWidth() / 2f;
        float centreY = params.topMargin + sticker.getHeight() / 2f;
        // The rotate handle is fed screen positions 100 px right of and 100 px below the sticker's
        // centre. Going from right to below is a 90 degree turn with y pointing down.
        int[] right = onScreen(layer, centreX + 100, centreY);
        int[] below = onScreen(layer, centreX, centreY + 100);
        touch(rotate, MotionEvent.ACTION_DOWN, right[0], right[1]);
        touch(rotate, MotionEvent.ACTION_MOVE, below[0], below[1]);
        assertEquals(90, sticker.getRotation(), 0.5);

        // The delete handle removes the sticker from the layer.
        sticker.findViewById(R.id.del).performClick();
        assertEquals(-1, layer.indexOfChild(sticker));
    }

    @Test
    public void tapHidesEveryStickersHandlesAndTouchShowsItsOwn() {
        ClipArtView first = addEmoji(0);
        ClipArtView second = addEmoji(1);
        // getImageView returns the sticker's clipart child.
        assertSame(first.findViewById(R.id.clipart), first.getImageView());
        // A click on one sticker hides the handles of every sticker.
        first.performClick();
        assertNotEquals(View.VISIBLE, first.findViewById(R.id.del).getVisibility());
        assertNotEquals(View.VISIBLE, second.findViewById(R.id.rotate).getVisibility());
        // Lifting a touch on a sticker shows that sticker's handles only.
        touch(second, MotionEvent.ACTION_UP, 200, 200);
        assertEquals(View.VISIBLE, second.findViewById(R.id.sacle).getVisibility());
        assertNotEquals(View.VISIBLE, first.findViewById(R.id.sacle).getVisibility());
    }

    @Test
    public void saveWritesTheCompositionToTheAppFolder() {
        addEmoji(0);
        View container = activity.findViewById(R.id.galleryImageLayout);
        // The size is read before saving, so it can be compared with the saved image.
        int width = container.getWidth();
        int height = container.getHeight();
        click(R.id.save);
        File saved = activity.savedFile;
        assertEquals(Photos.APP_FOLDER, saved.getParentFile());
        // The name must be eight digits, an underscore, six digits, then "_Image.jpg".
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}_Image\\.jpg"));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG must have the same pixel size as the container it captures.
        assertEquals(width, jpeg.getWidth());
        assertEquals(height, jpeg.getHeight());
        // The sticker's handles are hidden and the bar is back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveline).getVisibility());
    }

    private File shared() throws Exception {
        click(R.id.share);
        // Share must open a chooser around an ACTION_SEND whose subject is the app name and whose
        // text contains the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("ixderen.framing.creative.newyearframe.provider", stream.getAuthority());
        // The stream must give exactly the bytes of savedFile, so share sends the file it just
        // saved.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertTrue(Arrays.equals(Files.readAllBytes(activity.savedFile.toPath()), in.readAllBytes()));
        }
        return activity.savedFile;
    }

    @Test
    public void shareSavesFirstAndAgainAfterAnEffect() throws Exception {
        // Nothing has been saved yet, so the first share must save before it sends.
        File first = shared();
        assertNotNull(first);
        int coloured = BitmapFactory.decodeFile(first.getPath()).getPixel(100, 100);
        click(R.id.effect);
        // Effect 15 turns the picture grey and clears savedFile, so the second share saves again.
        pickerRow().getChildAt(15).performClick();
        File second = shared();
        assertNotNull(second);
        int gray = BitmapFactory.decodeFile(second.getPath()).getPixel(100, 100);
        assertFalse(Photos.near(coloured, gray));
        // The new file is grey at (100, 100), red within 3 of blue, and differs from the first
        // file.
        assertEquals(Color.red(gray), Color.blue(gray), 3);
    }

    @Test
    public void albumOpensTheGridAndRateOpensTheStore() {
        // READ_EXTERNAL_STORAGE is granted and the home screen is built first, as
        // SavedPicturesTest also does before opening the grid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        click(R.id.album_frame);
        assertEquals(ActivityImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.rate_frame);
        // Rate opens the store page for this app's own package.
        assertEquals(Uri.parse("market://details?id=ixderen.framing.creative.newyearframe"), shadowOf(activity).getNextStartedActivity().getData());
        // With no store app, rate opens nothing and the editor stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.rate_frame);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenPanelFirst() {
        click(R.id.frame);
        // The first back only closes the open panel and leaves the editor running. The second back
        // finishes it.
        activity.onBackPressed();
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.rvclre11).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
