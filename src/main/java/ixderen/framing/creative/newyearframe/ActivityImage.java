/*
 * Shows a grid of the files found in MainActivity.appDirectory and opens LeastActivity for a
 * tapped file, passing its path and position. On creation an ImageLoadTask clears the shared
 * imagePaths list, lists the directory on a background thread and adds each path on the UI thread.
 * The grid is refreshed once, when the task finishes. The back button shows a loaded interstitial
 * ad, whose close handler then opens MainActivity, or opens MainActivity directly when no ad is
 * ready.
 */
package ixderen.framing.creative.newyearframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class ActivityImage extends Activity {
    /**
     * Static, so the list outlives this activity instance; the adapter reads and writes it
     * directly, and the loader empties and refills it on every creation.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    ImageAdapter adapter;
    ImageLoadTask loadTask;
    public static Activity currentActivity;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    volatile boolean adReady = true;

    private void showAdOrMain() {

        // When the ad is shown, navigation to MainActivity happens later in the listener's
        // onAdClosed, not here.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            startActivity(intent);
        }
    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only with an active network that is both available and connected; with no active
        // network the first check stops before the others are called.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // After the ad closes it opens MainActivity and requests a fresh ad, so a later back press
        // can show one again; a failed load is retried at once with the same request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void onBackPressed() {
        showAdOrMain();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewfiles);
        loadInterstitialAd(); 
        currentActivity=this;
        // The banner is only made visible and loaded when online; otherwise it keeps the
        // visibility the layout gives it.
        if (isNetworkAvailable()) {
            AdView mAdView = findViewById(R.id.adView001);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        final GridView grid = findViewById(R.id.gridview);
        adapter = new ImageAdapter(this);
        grid.setAdapter(adapter);

        // The adapter is already attached to the grid, so the paths the task collects appear once
        // it calls notifyDataSetChanged at the end.
        loadTask=new ImageLoadTask(adapter);
        loadTask.execute();
        grid.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent  intent = new Intent(ActivityImage.this, LeastActivity.class);
                // The position indexes imagePaths directly, so the extras are the tapped file's
                // absolute path and its grid index.
                intent.putExtra("IMG_PATH",adapter.getImagePath(position));
            intent.putExtra("pos",position);
            startActivity(intent);
        }
    };

    public class ImageAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public ImageAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        public String getImagePath(int position) {
            // A position outside the list throws IndexOutOfBoundsException.
            return imagePaths.get(position);
        }

        void clearImages() {
            imagePaths.clear();
        }

        void addImage(String filePath) {
            imagePaths.add(filePath);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return getImagePath(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the list has no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(
                        R.layout.grid_viewfiles, parent, false);
                // The image view is cached as a tag on the recycled row
                view.setTag(R.id.myImage, view.findViewById(R.id.myImage));
            }
            ((ImageView) view.getTag(R.id.myImage)).setImageURI(Uri.fromFile(new File(getImagePath(position))));
            return view;
        }
    }

    public class ImageLoadTask extends AsyncTask<Void, String, Void> {
        File directory;
        ImageAdapter adapter;

        public   ImageLoadTask(ImageAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // listFiles returns every entry of the directory, subdirectories included, in no
            // guaranteed order; each path is handed to onProgressUpdate on the UI thread.
            File files[] = directory.listFiles();
            File file;
            for (int i = 0, max = files.length - 1; i <= max; i++) {
                file = files[i];

                do {
                    publishProgress(file.getAbsolutePath());

                } while (isCancelled());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the directory is read and the list
            // emptied first; without the clear a rerun would append duplicates.
            directory=MainActivity.appDirectory;
            adapter.clearImages();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only the list changes here; the grid is told once, in onPostExecute, rather than
            // once per file.
            adapter.addImage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            adapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }
}
