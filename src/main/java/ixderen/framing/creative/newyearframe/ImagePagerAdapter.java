/*
 * Pages through image files by path, one stretched full-page ImageView per page, decoding each
 * file at reduced resolution. paths is static, so creating a new adapter replaces the list for
 * every instance.
 */
package ixderen.framing.creative.newyearframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Activity activity;
    public  static ArrayList<String> paths;

    public ImagePagerAdapter(Activity a, ArrayList<String> p) {
        paths = p;
        activity = a;
    }
    /**
     * Reads only the bounds first, then decodes at the largest power-of-two sample size that keeps
     * both sides at least the requested size. For example, 4000x3000 with 440x600 stops at 4 and
     * gives 1000x750. Returns null when the file cannot be opened.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth,int reqHeight) {
        Bitmap bm = null;
        try {// First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();options.inJustDecodeBounds=true;
            // Each pass opens its own stream, because the bounds pass has already read the first
            // one.
            try (FileInputStream in = new FileInputStream(imagePath)) { BitmapFactory.decodeStream(in, null, options); }

            // Calculate inSampleSize
            int sampleSize = 1;
            while (options.outWidth /sampleSize/2 >= reqWidth&& options.outHeight/sampleSize/2 >= reqHeight) {
                sampleSize *=2;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            try (FileInputStream in = new FileInputStream(imagePath)) { bm = BitmapFactory.decodeStream(in, null, options); }
        } catch (IOException e) {}

        return bm;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView im = new ImageView(activity);
        im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each page decodes its file again with a requested size of 440 by 600, and FIT_XY
        // stretches the result to fill the page.
        im.setImageBitmap(decodeSampledBitmap(paths.get(position), 440, 600));
        ((ViewPager) container).addView(im, 0);
        return im;
    }

    @Override
    public void destroyItem(View view, int position, Object o) {
        ((ViewPager) view).removeView((View) o);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no saved state for this adapter.
        return null;
    }
}
