/*
 * Shows the saved images from ActivityImage.imagePaths in a swipeable pager, starting at the index
 * passed as the "pos" extra, and lets the user set the shown image as wallpaper, share it or
 * delete it. The shared field currentPage links these parts: it starts at the opening index, the
 * scroll callback updates it, and each of the three buttons reads it to choose the file path.
 * Setting a wallpaper decodes the file at a reduced sample size close to the screen size. A banner
 * loads only when a network is up, and an interstitial is requested before the wallpaper and
 * delete dialogs.
 */
package ixderen.framing.creative.newyearframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LeastActivity extends Activity {
	
	ViewPager pager;

	/**
	 * Screen size in pixels, read in onCreate. It is the target size for decoding and the desired
	 * wallpaper size.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Starts as the "pos" extra. The swipe listener later overwrites it with
	 * pager.getCurrentItem().
	 */
	private int position = 0;
	/**
	 * Index into ActivityImage.imagePaths that every button uses. It starts at the opening index
	 * and then follows the position reported by onPageScrolled.
	 */
	private int currentPage = 0;
	Bundle extras;
	String selectedPath;
	AdRequest adRequest;
	/**
	 * Created in initAds. Its listener reloads it after it closes or fails, so it is always trying
	 * to hold a ready ad.
	 */
	private InterstitialAd interstitialAd;
	WallpaperManager wallpaperManager;
	Button setWallpaperButton, shareButton, deleteButton;


    /**
     * Initialize the Ads
     */
    private void initAds() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Once an ad is closed it is used up, so a new one is loaded for the next show. A failed
        // load retries at once with the same request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd.loadAd(adRequest);
            }

        });

    }

    /**
     * Show the Full Screen Ad
     */
    private void showInterstitialAd() {
        // When no ad is ready, this call only starts a new load and shows nothing now. A later
        // call can show the ad once it has loaded.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            assert interstitialAd != null;
            interstitialAd.loadAd(adRequest);

        }
    }

    /**
     * Decodes the image at path, halving the sample size while it stays
     * at least width x height.
     */
	public static Bitmap decodeSampledBitmap(String path, int width,
			int height) {

		Bitmap bmp;

		try {

			BitmapFactory.Options bitmapOptions;
			BitmapFactory.Options optionsMain = new BitmapFactory.Options();
			optionsMain.inJustDecodeBounds = true;

			try (FileInputStream in = new FileInputStream(path)) {
				BitmapFactory.decodeStream(in, null, optionsMain);
			}
			// Doubles the sample size while half of the scaled size still covers the target, using
			// integer division. For example, a 4000x3000 file with a 720x1280 target: 2000>=720
			// and 1500>=1280 gives 2; then 1000>=720 but 750<1280, so it stops at 2 and the decode
			// gives 2000x1500. The first decode only fills outWidth and outHeight, and the stream
			// is opened again because the first one has been read.
			int scaleFactor = 1;
			while (optionsMain.outWidth / scaleFactor / 2 >= width
					&& optionsMain.outHeight / scaleFactor / 2 >= height)
				scaleFactor *= 2;
			bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = scaleFactor;
			try (FileInputStream in = new FileInputStream(path)) {
				// Returns null when BitmapFactory cannot decode the data as well as on
				// IOException. The wallpaper handler checks for both.
				bmp = BitmapFactory.decodeStream(in, null, bitmapOptions);
			}

			return bmp;

		} catch (IOException e) {
			return null;
		}


	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Check is internet connection available
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert manager != null;
        // True only when there is an active network that is both available and connected. With no
        // active network it is false.
        return (manager.getActiveNetworkInfo() != null) && (manager.getActiveNetworkInfo().isAvailable()) && (manager.getActiveNetworkInfo().isConnected());

	}

    volatile boolean running = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedone);

        // The interstitial is set up whether or not a network is present. Only the banner below is
        // gated by connectivity.
        initAds();

        if (isNetworkAvailable()) {
			AdView adView = findViewById(R.id.adViewn);

            adView.setVisibility(View.VISIBLE);

			adView.loadAd(new AdRequest.Builder()
					.build());
		}

		extras = getIntent().getExtras();
		// The launching intent must carry extras; a missing "pos" key reads as 0.
		position = extras.getInt("pos");
		currentPage = position;

		pager = findViewById(R.id.pager);

		// The pager and the buttons both index the same static list, so a pager position maps
		// straight to a file path.
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, ActivityImage.imagePaths);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		setWallpaperButton = findViewById(R.id.done_setwallpaper);
		shareButton = findViewById(R.id.done_share);
		deleteButton = findViewById(R.id.done_delete);

		// Returning false leaves each touch to the pager's own swipe handling.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;

			}
		});

		// Tracks swipes. onPageScrollStateChanged clears settled on the first state change. A
		// later settling state sets settled again and arms pendingSwitch. The next scroll callback
		// then compares the third recorded offset with the latest one and steps the pager toward
		// the swipe direction.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private boolean settled = true;
			private boolean pendingSwitch = false;
			// Pixel offsets recorded since the last step. If fewer than three have arrived, get(2)
			// throws, the empty catch swallows it, and the switch stays pending until a later
			// callback.
			ArrayList<Integer> offsets = new ArrayList<Integer>();

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

				offsets.add(positionOffsetPixels);
				// During a drag, position is the page at the left of the visible pair, so
				// currentPage follows this value rather than onPageSelected.
				currentPage = position;

				try {
					// A rising offset since the third sample takes the first branch and a falling
					// one the second. Equal offsets step nothing, but the state below is still
					// cleared.
					if (pendingSwitch) {
						if (offsets.get(2) < offsets.get(offsets.size() - 1)) {

							LeastActivity.this.position = pager.getCurrentItem();
							pager.setCurrentItem(LeastActivity.this.position++);

						} else if (offsets.get(2) > offsets.get(offsets.size() - 1)) {

							LeastActivity.this.position = pager.getCurrentItem();
							pager.setCurrentItem(LeastActivity.this.position--);

						}
						// Clearing the flag and the samples allows only one step per settle, and
						// the next gesture starts counting from zero.
						pendingSwitch = false;
						offsets = new ArrayList<Integer>();
					}

				} catch (Exception e) {

				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				if (!settled) {
					if (state == ViewPager.SCROLL_STATE_SETTLING) {
						settled = true;
						pendingSwitch = true;
					}
				} else {
					settled = false;
				}
			}
		});

		wallpaperManager = WallpaperManager.getInstance(this);


		setWallpaperButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // The ad is only requested while online, but the dialog opens either way.
                if (isNetworkAvailable()) {showInterstitialAd();}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LeastActivity.this);
				builder.setMessage("Are you sure,You set this image as wallpaper?");
				builder.setPositiveButton("yes",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int which) {
								try {
									// Uses currentPage: the page opened at pos, then the page last
									// reported by the scroll callback.
									selectedPath = ActivityImage.imagePaths
											.get(currentPage);
									Bitmap bitmap = decodeSampledBitmap(
											selectedPath, screenWidth,
											screenHeight);
									// A failed decode is turned into an IOException so that it
									// shows the same error toast as a failed write.
									if (bitmap == null) throw new IOException("Cannot decode " + selectedPath);
									wallpaperManager.setBitmap(bitmap);
									// Called after setBitmap with the screen size read in
									// onCreate.
									wallpaperManager.suggestDesiredDimensions(
											screenWidth, screenHeight);
								} catch (IOException e) {
									Toast toast = Toast.makeText(
											getApplicationContext(),
											"Sorry! An error occurred.",
											Toast.LENGTH_SHORT);
									toast.show();
									return;
								}
								Toast toast = Toast.makeText(
										getApplicationContext(),
										"Wallpaper set successfully",
										Toast.LENGTH_SHORT);
								toast.show();

							}

						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int which) {

								// Declining closes the whole viewer, not just the dialog.
								finish();

							}

						});
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The extras carry the app name as the subject and a store link built from the
				// package name as the text.
				shareIntent.setType("image/jpg");
				String subject = getResources().getString(R.string.app_name);
				String content = "Hey!\nTry this awesome app '"
						+ subject
						+ "' at\nhttps://play.google.com/store/apps/details?id="
						+ getApplicationContext().getPackageName()
						+ "\nThis photo Frame has been shared with you..\n";

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, content);
				selectedPath = ActivityImage.imagePaths.get(currentPage);
				File file = new File(selectedPath);



                // The authority must match a FileProvider declared in the manifest, and the file
                // must lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),"ixderen.framing.creative.newyearframe.provider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(shareIntent, "Share Via"));

			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                if (isNetworkAvailable()) {  showInterstitialAd();}


				AlertDialog.Builder altBx = new AlertDialog.Builder(
						LeastActivity.this);
				altBx.setTitle("Confirm Exit...");
				altBx.setMessage("Are you sure, you want to delete?");
				// The positive slot holds the "NO" label and only dismisses, while the negative
				// slot holds "YES" and performs the delete.
				altBx.setPositiveButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				});
				altBx.setNegativeButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedPath = ActivityImage.imagePaths
								.get(currentPage);
						// The path is read from currentPage at the moment of confirmation, not
						// when the dialog opened.
						File delete = new File(selectedPath);
						delete.delete();
                        dialog.dismiss();
						// Finishes the running image list through its static currentActivity,
						// starts a new ActivityImage, and then closes this viewer.
						ActivityImage.currentActivity.finish();
						Intent intent = new Intent(LeastActivity.this,
								ActivityImage.class);
						startActivity(intent);
						LeastActivity.this.finish();

					}
				});
				// Back presses and outside touches cannot dismiss the dialog, so one of the two
				// buttons must be chosen.
				altBx.setCancelable(false);
				altBx.show();
			}
		});
	}

}
