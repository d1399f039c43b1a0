/*
 * Feeds a list widget with one row per font asset path, each row showing the word "Text" drawn in
 * that font. New rows create a FontHolder and store it in the view tag, and recycled rows reuse
 * the holder from the tag.
 */
package ixderen.framing.creative.newyearframe;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    String[] fontPaths;

    public FontAdapter(Activity activity, String[] list) {
        fontPaths = list;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a font path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.text_raw_item, null);
            holder = new FontHolder();
            holder.fontView = convertView.findViewById(R.id.txtFont);
            convertView.setTag(holder);
        } else {
            holder = (FontHolder) convertView.getTag();
        }
        // The typeface is loaded from the assets on every call, for new and recycled rows alike.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontPaths[position]);
        holder.fontView.setTypeface(typeface);
        holder.fontView.setText("Text");
        return convertView;
    }

    public static class FontHolder {
        public TextView fontView;
    }
}
