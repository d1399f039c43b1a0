/*
 * A photo-framing editor: it loads the picture whose path arrives in the launch extras, shows it
 * in a framed view, and lets the user add frames, effects, emoji and text stickers on top. A
 * single RecyclerView at the bottom serves as a shared panel: the frame, effect and emoji buttons
 * each give it a new adapter and show it. Saving draws the image container, which is the same
 * layout the stickers are added to, into a JPEG in a directory named by a string resource. Sharing
 * reuses that file through a FileProvider. savedFile is the shared state that ties these together:
 * a save sets it, and adding a text sticker or picking an effect clears it, so the next share
 * saves again. onCreate wires every listener and decodes the picture three times: one large copy
 * for effects and two copies of about 250 px for display and thumbnails.
 */
package ixderen.framing.creative.newyearframe;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SelectFrame extends Activity {
    /**
     * Assigned at the end of onCreate from the app file-path string, and read by the album button
     * before it starts the gallery activity.
     */
    public static File saveDirectory;
    Bitmap frameBitmap;
    String picPath;
    Bitmap sourceBitmap;
    RelativeLayout mainLayout;
    /**
     * Holds the last JPEG written by saveImage; null means the current composition has not been
     * saved yet, so share must save first.
     */
    File savedFile;
    int screenWidth;
    int screenHeight;
    FramedImageView framedImageView;
    ImageView shareButton;
    ImageView albumButton;
    ImageView rateButton;
    ImageView colorButton;
    ImageView saveButton;
    ImageView addTextButton;
    ThumbItem thumbItem;
    ImageItem emojiItem;
    BackgroundItem frameItem;
    ImageView frameButton;
    RelativeLayout stickerLayer;
    ImageView effectButton;
    ImageView addEmojiButton;
    EditText textInput;
    boolean panelVisible = false;
    AdRequest adRequest;
    private EmojiAdapter emojiAdapter;
    Bitmap originalBitmap;
    private InterstitialAd interstitialAd;
    private FrameAdapter frameAdapter;
    ViewGroup imageContainer;
    ImageView frameImageView;
    int selectedIndex = 0;
    volatile boolean active = true;
    LinearLayout saveLine;
    /**
     * Ids handed to text stickers; each new sticker takes the current value and the counter moves
     * on, giving 1000, 1001 and so on.
     */
    int nextViewId = 1000;
    /**
     * Opaque black until the color picker's OK replaces it; every text sticker made afterwards is
     * drawn in this color.
     */
    int textColor = 0xFF000000;
    /**
     * Asset font files; the grid position tapped in the text dialog is used directly as an index
     * into this array.
     */
    String fontFiles[] = {"a.ttf",
            "b.ttf", "c.ttf", "d.TTF", "e.TTF",
            "g.TTF", "h.TTF", "i.TTF", "j.TTF", "k.TTF", "l.TTF", "m.TTF", "n.OTF", "o.TTF"};

    int emojiIds[] = {R.drawable.emoj1,
            R.drawable.emoj2, R.drawable.emoj3,
            R.drawable.emoj4, R.drawable.emoj5,
            R.drawable.emoj6, R.drawable.emoj7,
            R.drawable.emoj8, R.drawable.emoj9,
            R.drawable.emoj10, R.drawable.emoj11,
            R.drawable.emoj12, R.drawable.emoj13,
            R.drawable.emoj14, R.drawable.emoj15,
            R.drawable.emoj16, R.drawable.emoj17,
            R.drawable.emoj18,
            R.drawable.emoj19, R.drawable.emoj20,
            R.drawable.emoj21, R.drawable.emoj22,
            R.drawable.emoj23, R.drawable.emoj24,
            R.drawable.emoj25, R.drawable.emoj26,
            R.drawable.emoj27, R.drawable.emoj28};

    /**
     * Full-size frame drawables, 16 entries; position i matches thumbIds[i], and both onCreate
     * loops are bounded by this array's length.
     */
    public Integer frameIds[] = {R.drawable.frame1,
            R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5,
            R.drawable.frame6, R.drawable.frame7,
            R.drawable.frame8, R.drawable.frame9,
            R.drawable.frame10, R.drawable.frame11,
            R.drawable.frame12, R.drawable.frame13,
            R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16
   };

    /**
     * Thumbnail drawables in the same order as frameIds; the thumbnail at position i in the panel
     * belongs to frame i.
     */
    public Integer thumbIds[] = {R.drawable.th_frame1,
            R.drawable.th_frame2, R.drawable.th_frame3,
            R.drawable.th_frame4, R.drawable.th_frame5,
            R.drawable.th_frame6, R.drawable.th_frame7,
            R.drawable.th_frame8, R.drawable.th_frame9,
            R.drawable.th_frame10, R.drawable.th_frame11,
            R.drawable.th_frame12, R.drawable.th_frame13,
            R.drawable.th_frame14, R.drawable.th_frame15,
            R.drawable.th_frame16};

    private List<Object> thumbObjects = new ArrayList<>();
    private List<BackgroundItem> frameItemList = new ArrayList<>();
    private List<ThumbItem> thumbItemList = new ArrayList<>();
    private List<BackgroundItem> frameSelectionList = new ArrayList<>();

    private List<ImageItem> emojiItemList = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Finds the largest power of two that keeps both halved dimensions above the requested size.
     * For a 4000x3000 photo with 250x250 requested, the halves are 2000x1500 and the loop gives 2,
     * 4, then 8; at 16 the width term 2000/16=125 is no longer above 250, so it returns 8 and the
     * decode is 500x375. Images already within the request keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only bounds from an inJustDecodeBounds pass are meaningful here; an image no larger than
        // the request in both dimensions skips the loop.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Draws the view's current state into an RGB_565 bitmap, so transparent areas lose their
     * alpha. The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Renders the text into its own ARGB bitmap at size 100 with the chosen asset font and the
     * current textColor, then wraps it in a new ClipArtView inside the sticker layer. Any
     * exception is swallowed, so no sticker appears for a font index outside fontFiles or for
     * empty text: measureText gives a width of 0, and createBitmap rejects it.
     */
    private void addTextSticker(String str, int font) {
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), fontFiles[font]);
            Paint textPaint = new Paint();
            textPaint.setTextSize(100);
            textPaint.setTypeface(tf);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The baseline sits at the rounded ascent height so the tallest glyph starts at the
            // bitmap's top edge; with an ascent of -93 the text is drawn at y=93.
            float baseline = (int) (-textPaint.ascent() + 0.5f);
            int width = (int) (textPaint.measureText(str) + 0.5f);
            // Height is baseline plus descent plus 50 px of padding below, so with a descent of 24
            // that gives 93+24+50=167.
            int height = (int) (baseline + textPaint.descent() + 50.0f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(image);
            newCanvas.drawText(str, 0, baseline, textPaint);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);
            ClipArtView stickerView = new ClipArtView(this);
            // The drawable is set on the new sticker's own clipArtImage.
            stickerView.clipArtImage.setImageDrawable(bitmapDrawable);
            stickerLayer.addView(stickerView);
            // The composition changed, so the next share saves it again.
            this.savedFile = null;
            // Tapping a sticker hides the controls of every sticker in the layer through the
            // activity.
            stickerView.setId(nextViewId++);
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectFrame.this.hideStickerControls();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Compresses the whole bitmap to an in-memory JPEG at quality 100 first, then writes the bytes
     * to a new file named from the current time to the second, such as a timestamp followed by
     * _Image.jpg. On an IOException only a stack trace is printed and no toast is shown.
     */
    private void saveImage(Bitmap toSave) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_Image";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        toSave.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File myDir = new File(getResources().getString(R.string.app_file_path));
        // mkdirs also creates any missing parent folders of the configured path.
        if (!myDir.isDirectory()) {
            myDir.mkdirs();
        }
        this.savedFile = new File(myDir, imageFileName + ".jpg");
        try {
            // A second save within the same second gives the same name; createNewFile then returns
            // false and the stream below overwrites the existing file.
            this.savedFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(this.savedFile);
            fo.write(bytes.toByteArray());
            fo.close();
            // A scan request is sent for the written file so the gallery can list the picture.
            scanFile(this.savedFile);
            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a null MIME type lets the media scanner infer it from the .jpg extension; the
     * completion callback does nothing.
     */
    private void scanFile(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Decodes the full picture with a sample size picked from its byte length, then rotates it to
     * match its EXIF orientation. The result becomes sourceBitmap, which effects are applied to.
     * The sample size divides each dimension, so at 2 the decode has a quarter of the pixels.
     */
    public Bitmap loadScaledBitmap(String path) {
        // For a plain file getFolderSize is just the file length, which is divided by 1000 below.
        long folderSize = getFolderSize(new File(path));
        String sizeText = "" + folderSize;
        int sampleSize = 7;
        Log.println(Log.ASSERT, "orientation", sizeText);
        // Pick the decode sample size from the file size in kilobytes
        long sizeKb = folderSize / 1000L;
        // Tracing the buckets: up to 250 gives 1, 252 to 799 gives 2, 802 to 1199 gives 3, and
        // 1202 to 1499 gives 4. Edge values such as 251, 800, 801, 1200 and 1201 fall to the last
        // branch and give 1. 1500 to 2999 matches no branch and keeps the initial 7, 3000 to 4500
        // gives 12, and above that gives 16.
        if (sizeKb <= 250L) {
            Log.println(Log.ASSERT, "2", "2");
            sampleSize = 1;
        } else if (sizeKb > 251L && sizeKb < 800L) {
            Log.println(Log.ASSERT, "22", "22");
            sampleSize = 2;
        } else if (sizeKb > 801L && sizeKb < 1200L) {
            sampleSize = 3;
        } else if (sizeKb > 1201L && sizeKb < 1500L) {
            sampleSize = 4;
        } else if (sizeKb < 1500L || sizeKb >= 3000L) {
            if (sizeKb >= 3000L && sizeKb <= 4500L) {
                sampleSize = 12;
            } else if (sizeKb >= 4500L) {
                sampleSize = 16;
            } else {
                sampleSize = 1;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picture whose EXIF cannot be read is treated as normal orientation and is not rotated.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        // Only the three pure rotations are mapped; flipped or transposed orientation values
        // rotate by 0.
        matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180.0f : orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90.0f : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270.0f : 0.0f);
        // createBitmap with the matrix returns a new bitmap, with width and height swapped for 90
        // and 270, and filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Sets the saturation to 0 and draws a mutable ARGB copy onto itself through that filter,
     * which leaves only luminance and keeps the input bitmap unchanged.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        Bitmap grayBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        new Canvas(grayBitmap).drawBitmap(grayBitmap, 0.0f, 0.0f, paint);
        return grayBitmap;
    }

    /**
     * Creates the interstitial and requests its first ad. The listener requests a new one after
     * each close or failed load, so showAd usually finds one ready.
     */
    private void initAds() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
        this.adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(this.adRequest);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                SelectFrame.this.interstitialAd.loadAd(SelectFrame.this.adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                SelectFrame.this.interstitialAd.loadAd(SelectFrame.this.adRequest);
            }
        });
    }

    /**
     * Shows the ad only once it has loaded; otherwise it asks for another load and nothing is
     * shown on this tap.
     */
    private void showAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            assert this.interstitialAd != null;
            this.interstitialAd.loadAd(this.adRequest);
        }
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike the GONE used by the image, save and share
     * taps.
     */
    private void closePanel() {
        hideStickerControls();
        recyclerView.setVisibility(View.INVISIBLE);

        panelVisible = false;
    }

    /**
     * Returns 0 for null or missing paths and the plain length for a file. For a directory it
     * walks breadth-first with a queue, adding the length of every entry found, including
     * subdirectory entries themselves, and queuing each subdirectory.
     */
    public long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long dirSize = 0;
        List<File> toBeProcessed = new LinkedList<>();
        toBeProcessed.add(file);
        while (!toBeProcessed.isEmpty()) {
            File child = toBeProcessed.remove(0);
            if (child.exists()) {
                // listFiles returns null for unreadable directories, which are then skipped
                // without error.
                File[] files = child.listFiles();
                if (files != null) {
                    if (files.length != 0) {
                        for (File childFile : files) {
                            dirSize += childFile.length();
                            if (childFile.isDirectory()) {
                                toBeProcessed.add(childFile);
                            }
                        }
                    }
                }
            }
        }
        return dirSize;
    }

    /**
     * Builds a warm-toned copy pixel by pixel: each pixel becomes the average of its channels,
     * with red raised by 40 and green by 20, each capped at 255, and blue left at the average. A
     * pixel of (100,150,200) averages to 150 and becomes (190,170,150). getPixel and setPixel per
     * pixel make this slow on large bitmaps.
     */
    public Bitmap applySepia(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap sepiaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sepiaBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(0.3f, 0.3f, 0.3f, 1.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0.0f, 0.0f, paint);
        int x = 0;
        while (x < width) {
            int y = 0;
            while (y < height) {
                int pixel = src.getPixel(x, y);
                int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                int r = gray + 40;
                int g = gray + 20;
                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                // Color.rgb always produces an opaque pixel, so any source alpha is dropped.
                sepiaBitmap.setPixel(x, y, Color.rgb(r, g, gray));
                y++;
            }
            x++;
        }
        return sepiaBitmap;
    }

    /**
     * Maps an effect index to a transform: 0 returns the same bitmap object, 1 is sepia, 2 to 14
     * multiply by a color through tintBitmap, and 15 is grayscale. EffectAdapter's positions 0 to
     * 15 rely on this order.
     */
    public Bitmap applyEffect(Bitmap src, int index) {
        int tint = 0;
        switch (index) {
            case 0:
                return src;
            case 1:
                return applySepia(src);
            case 2:
                tint = Color.RED;
                break;
            case 3:
                tint = Color.GREEN;
                break;
            case 4:
                tint = Color.BLUE;
                break;
            case 5:
                tint = Color.GRAY;
                break;
            case 6:
                tint = Color.MAGENTA;
                break;
            case 7:
                tint = Color.YELLOW;
                break;
            case 8:
                tint = Color.rgb(50, 200, 50);
                break;
            case 9:
                tint = Color.CYAN;
                break;
            case 10:
                tint = Color.DKGRAY;
                break;
            case 11:
                tint = Color.LTGRAY;
                break;
            case 12:
                tint = Color.rgb(200, 100, 100);
                break;
            case 13:
                tint = Color.rgb(200, 100, 200);
                break;
            case 14:
                tint = Color.rgb(150, 150, 50);
                break;
            case 15:
                return toGrayscale(src);
        }
        // Every listed tint is nonzero, so this test only catches indices outside 0 to 15, which
        // return the source unchanged.
        if (tint == 0) {
            return src;
        }
        return tintBitmap(src, tint);
    }

    /**
     * Decodes a small copy of the picture: a bounds-only pass reads the dimensions,
     * calculateInSampleSize picks a power of two that brings it near 250x250, then a second pass
     * decodes and EXIF rotation is applied. If the EXIF read throws, the unrotated decode is
     * returned.
     */
    public Bitmap loadRotatedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The same Options object carries the sample size into the real decode, so the bounds-only
        // flag must be cleared first.
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(path, options);
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix mat = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                mat.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                mat.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                mat.postRotate(270.0f);
            }
            return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), mat, true);
        } catch (IOException e) {
            e.printStackTrace();
            return scaledBitmap;
        }
    }

    /**
     * True only when an active network exists and reports itself both available and connected; it
     * is used to decide whether to try showing an ad.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * LightingColorFilter multiplies each channel by the matching channel of color divided by 255,
     * then adds 1, whose bits land only in blue. With RED, a pixel (120,80,40) becomes (120,0,1).
     * The copy is drawn onto itself, so the original bitmap is untouched.
     */
    public Bitmap tintBitmap(Bitmap original, int color) {
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(result, 0.0f, 0.0f, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return result;
    }

    public void hideStickerControls() {
        // Only ClipArtView children have their controls hidden. Other views in the layer are left
        // alone.
        for (int i = 0; i < this.stickerLayer.getChildCount(); i++) {
            if (this.stickerLayer.getChildAt(i) instanceof ClipArtView) {
                ((ClipArtView) this.stickerLayer.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * Opens the color picker seeded with the current textColor. OK sets both the dialog's text
     * field and textColor, so the field previews the color and later stickers use it. The picker
     * is opened only from the text dialog's color button, after textInput has been set.
     */
    public void showColorPicker() {
        try {
            new AmbilWarnaDialog(this, this.textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    SelectFrame.this.textInput.setTextColor(color);
                    SelectFrame.this.textColor = color;
                }
            }).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reacts only to the emoji button's id. It rebuilds the 28-entry list, then gives a new
     * EmojiAdapter the panel and the sticker layer, and shows it horizontally.
     */
    public void finalclick(View v) {
        if (v.getId() == R.id.iv_addEmogies) {
            // Every tap lists all emojis once.
            this.emojiItemList.clear();
            for (int i = 0; i < this.emojiIds.length; i++) {
                this.emojiItem = new ImageItem(emojiIds[i]);
                this.emojiItemList.add(this.emojiItem);
            }
            this.recyclerView = findViewById(R.id.rvclre11);

            this.emojiAdapter = new EmojiAdapter(this,this.emojiItemList,this.recyclerView,this.stickerLayer);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setAdapter(emojiAdapter);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible panel takes priority: back only closes it, and a second back leaves the
        // screen.
        if (this.recyclerView.getVisibility() == View.VISIBLE) {
            closePanel();
            return;
        }
        // The full-size source bitmap is released before the activity finishes; onDestroy recycles
        // it again.
        this.sourceBitmap.recycle();
        System.gc();
        super.onBackPressed();
    }

    /**
     * Touches that no child view consumes reach the activity and hide every sticker's controls,
     * then default handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
         hideStickerControls();
            return super.onTouchEvent(event);
        }

    /**
     * The layout, the extras "index" and "pic", and the listeners are all set up here. Every
     * handler below depends on the fields filled in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framingact);
        initAds();
        addTextButton = findViewById(R.id.iv_addText1);
        addEmojiButton = findViewById(R.id.iv_addEmogies);
        mainLayout = findViewById(R.id.main1);
        // stickerLayer and imageContainer are the same galleryImageLayout, so stickers added here
        // are part of what the save captures.
        stickerLayer = findViewById(R.id.galleryImageLayout);
        framedImageView = findViewById(R.id.framed_image_view);
        rateButton = findViewById(R.id.rate_frame);
        albumButton = findViewById(R.id.album_frame);
        this.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Marshmallow on, storage reading is a runtime permission. If it is missing,
                // this tap only shows the request (code 123, which also asks for the camera) and
                // returns; a later tap opens the gallery once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int readPermissionCheck = ContextCompat.checkSelfPermission(SelectFrame.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Permission is requested when storage reading is denied, which the gallery
                    // needs.
                    if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        SelectFrame.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
                        return;
                    }
                }
                Intent intent = new Intent(SelectFrame.this.getApplicationContext(), ActivityImage.class);
                if (!SelectFrame.saveDirectory.isDirectory()) {
                    MainActivity.appDirectory.mkdir();
                }
                SelectFrame.this.startActivity(intent);
            }
        });

        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through the market scheme; with no app to handle it,
                // ActivityNotFoundException is caught and only logged.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    SelectFrame.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the photo hides the panel and all sticker controls.
        this.framedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               recyclerView.setVisibility(View.GONE);
               hideStickerControls();
                if (SelectFrame.this.panelVisible) {
                    SelectFrame.this.closePanel();
                }
            }
        });
        this.addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    recyclerView.setVisibility(View.INVISIBLE);
                    // A translucent dialog collects the text and offers a color button and a font
                    // grid; choosing a font both makes the sticker and closes the dialog.
                    final Dialog dialog = new Dialog(SelectFrame.this, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.text_tab_text_dialog);
                    textInput =  dialog.findViewById(R.id.edtText);
                    colorButton = dialog.findViewById(R.id.bcolor);
                    textInput.setTextColor(textColor);
                    colorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectFrame.this.showColorPicker();
                        }
                    });
                    FontAdapter fontAdapter = new FontAdapter(SelectFrame.this, fontFiles);
                    GridView grid =  dialog.findViewById(R.id.list);
                    grid.setAdapter(fontAdapter);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> a, View v, int index, long id) {
                            // The text is read when a font is tapped, so edits up to that moment
                            // are used; the tapped position selects fontFiles[index].
                            String textToDraw = textInput.getText().toString();
                            SelectFrame.this.addTextSticker(textToDraw, index);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        this.imageContainer = findViewById(R.id.galleryImageLayout);
        this.frameImageView = findViewById(R.id.imageViewFrame);
        this.frameButton =  findViewById(R.id.frame);
        this.effectButton =  findViewById(R.id.effect);
        this.saveButton =  findViewById(R.id.save);
        this.shareButton =  findViewById(R.id.share);
        this.recyclerView = findViewById(R.id.rvclre11);

        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        // getExtras is dereferenced directly, so the launching intent must carry the "index" and
        // "pic" extras.
        this.selectedIndex = extras.getInt("index");
        this.picPath = extras.getString("pic");
        // Three decodes follow: this larger sampled copy receives effects, the next small copy is
        // displayed at once, and a third small copy feeds the effect thumbnails.
        this.sourceBitmap = loadScaledBitmap(this.picPath);
        Bitmap bitmap = loadRotatedBitmap(this.picPath);
         framedImageView.setImage(bitmap);
        // Both loops are bounded by frameIds.length, so thumbIds must have at least as many
        // entries; thumbItemList and frameSelectionList stay aligned by position for FrameAdapter.
        for (int i = 0; i < this.frameIds.length; i++) {
            this.thumbItem = new ThumbItem(this.thumbIds[i]);
            thumbObjects.add(thumbItem);
            this.thumbItemList.add(this.thumbItem);
        }
        for (int i = 0 ; i < this.frameIds.length; i++){
            this.frameItem=new BackgroundItem(frameIds[i]);
            this.frameItemList.add(frameItem);
            this.frameSelectionList.add(frameItem);
        }
        // Each tap builds a new FrameAdapter with the thumbnail list, the frame ImageView, the
        // panel and the matching frame list, then shows the panel.
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameAdapter = new FrameAdapter(thumbItemList, SelectFrame.this.frameImageView,recyclerView,frameSelectionList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(SelectFrame.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(frameAdapter);
                recyclerView.setVisibility(View.VISIBLE);

            }

        });
        this.originalBitmap = loadRotatedBitmap(this.picPath);
        // May show an interstitial first, then fills the panel with a new EffectAdapter. Its
        // constructor computes all 16 effect thumbnails from the small originalBitmap on the UI
        // thread before the list appears.
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectFrame.this.isNetworkAvailable()) {
                    SelectFrame.this.showAd();
                }
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager =  new LinearLayoutManager(SelectFrame.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(SelectFrame.this.new EffectAdapter(this,originalBitmap));
            }
        });
        // Hides the panel and save line and clears sticker controls, then draws the container into
        // a JPEG. The capture shows the container as it looks at that moment, so anything still
        // visible inside it is saved.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectFrame.this.isNetworkAvailable()) {
                    SelectFrame.this.showAd();
                }
                recyclerView.setVisibility(View.GONE);
                saveLine = SelectFrame.this.findViewById(R.id.saveline);
                saveLine.setVisibility(View.GONE);
                hideStickerControls();
                if (SelectFrame.this.panelVisible) {
                    SelectFrame.this.closePanel();
                }

                SelectFrame.this.saveImage(SelectFrame.viewToBitmap(SelectFrame.this.imageContainer));
                // The save line is shown again only after viewToBitmap has drawn the container
                // synchronously.
                saveLine.setVisibility(View.VISIBLE);
            }
        });


        // Builds an ACTION_SEND intent with a subject, a store link and the image. It saves first
        // only when savedFile is null, which is after any text sticker or effect change since the
        // last save.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");
                String shareSub = SelectFrame.this.getResources().getString(R.string.app_name);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '" + shareSub + "' at\n" + "https://play.google.com/store/apps/details?id=" + SelectFrame.this.getApplicationContext().getPackageName() + "\n" + "This photo Frame has been shared with you..\n");
                if (SelectFrame.this.savedFile == null) {
                    recyclerView.setVisibility(View.GONE);
                    saveLine =  SelectFrame.this.findViewById(R.id.saveline);
                    saveLine.setVisibility(View.GONE);
                    hideStickerControls();
                    if (SelectFrame.this.panelVisible) {
                        SelectFrame.this.closePanel();
                    }
                    SelectFrame.this.saveImage(SelectFrame.viewToBitmap(SelectFrame.this.imageContainer));
                }
                saveLine.setVisibility(View.VISIBLE);
                // getUriForFile needs this authority to match a declared FileProvider whose paths
                // cover the save directory; otherwise it throws IllegalArgumentException.
                Uri shareFileUri = FileProvider.getUriForFile(SelectFrame.this.getApplicationContext(), "ixderen.framing.creative.newyearframe.provider", SelectFrame.this.savedFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                SelectFrame.this.startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        });

        // Set last, but before any click can happen, so the album button's directory check has a
        // value.
        saveDirectory = new File(this.getResources().getString(R.string.app_file_path));
    }

    /**
     * Only sourceBitmap is recycled here; the displayed and thumbnail bitmaps are left to the
     * garbage collector.
     */
    @Override
    protected void onDestroy() {
        this.sourceBitmap.recycle();
        System.gc();
        super.onDestroy();
    }

    /**
     * Effect panel adapter: it holds 16 precomputed preview bitmaps, one per applyEffect index,
     * and applying a choice works on the activity's full-size sourceBitmap rather than this
     * adapter's small copy.
     */
    private class EffectAdapter extends RecyclerView.Adapter  {
        ArrayList<Bitmap> effectBitmaps;
        Bitmap sourceBitmap = null;
        int selectedBackground;
        View.OnClickListener clickListener;


        public EffectAdapter(View.OnClickListener clickListener, Bitmap bitmap) {
            this.sourceBitmap = bitmap;
            this.clickListener = clickListener;
            // Reads the themed gallery-item background from the Gallery1 styleable, falling back
            // to 1 when it is absent, and recycles the TypedArray at once as required.
            TypedArray attr = SelectFrame.this.obtainStyledAttributes(R.styleable.Gallery1);
            this.selectedBackground = attr.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            attr.recycle();
            buildEffects(this.sourceBitmap);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EffectHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.effectBitmaps.size();
        }

        /**
         * Position doubles as the effect index. A tap recomputes the effect on the full-size
         * sourceBitmap, shows it in the framed view and clears savedFile, so the next share saves
         * the new look. Position 0 shows sourceBitmap itself.
         */
        public void bindItem(EffectHolder effectHolder ,final  int pos){
      effectHolder.imageView.setImageBitmap(this.effectBitmaps.get(pos));
      effectHolder.imageView.setBackgroundResource(this.selectedBackground);
      effectHolder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              SelectFrame.this.frameBitmap = SelectFrame.this.applyEffect(SelectFrame.this.sourceBitmap, pos);
              framedImageView.setImage(SelectFrame.this.frameBitmap);
              SelectFrame.this.savedFile = null;
          }
      });
        }
        /**
         * Inflates with attachToRoot false because RecyclerView attaches item views itself.
         */
        public EffectHolder createItem(ViewGroup parent,int i){
            View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.effect_item, parent, false);
            return new EffectHolder(v);
        }

        /**
         * The inclusive bound gives exactly 16 previews for indices 0 to 15, matching every branch
         * of applyEffect; index 0 stores the source bitmap itself.
         */
        public void buildEffects(Bitmap source) {
            this.effectBitmaps = new ArrayList();
            for (int i = 0; i <= 15; i++) {
                Bitmap bitmap = SelectFrame.this.applyEffect(source, i);
                this.effectBitmaps.add(bitmap);
            }
        }

        /**
         * Holds the single effect ImageView found in each inflated item.
         */
        public class EffectHolder extends RecyclerView.ViewHolder{
            ImageView imageView;

            public EffectHolder(View itemview){
                super(itemview);
                this.imageView = itemview.findViewById(R.id.effectitem);
            }
        }
    }
}
