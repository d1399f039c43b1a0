package ixderen.framing.creative.newyearframe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test input: real JPEGs, and the device's shared storage folder that holds the app folder. */
final class Photos {
    /**
     * The app writes under this absolute path. On the test machine it is a real folder.
     */
    static final File SDCARD = new File("/sdcard");
    static final File APP_FOLDER = new File(SDCARD, "NewYearFrame");
    /**
     * True only when setUpStorage made /sdcard, so teardown removes nothing it did not make.
     */
    private static boolean madeSdcard;

    /** Writes a width x height JPEG of one colour, with the EXIF orientation given (0 for none). */
    static File jpeg(File file, int width, int height, int color, int orientation) throws IOException {
        // Parents are made so the cache folder or the app folder can be targets.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 0 leaves the file without an orientation tag.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    static File jpeg(File file) throws IOException {
        return jpeg(file, 60, 40, Color.RED, 0);
    }

    /** Whether two colours match within what JPEG and scaling change. */
    static boolean near(int expected, int actual) {
        // Each channel may drift by up to 12 of 255 from JPEG loss and scaling.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 12 && Math.abs(Color.green(expected) - Color.green(actual)) <= 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12;
    }

    /** Makes /sdcard, as a device has it, unless it is there. */
    static void setUpStorage() {
        madeSdcard = SDCARD.mkdir();
    }

    /** Removes what the tests wrote. */
    static void tearDownStorage() {
        File[] files = APP_FOLDER.listFiles();
        // listFiles gives null when the folder was never made.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        APP_FOLDER.delete();
        if (madeSdcard) {
            SDCARD.delete();
        }
    }
}
