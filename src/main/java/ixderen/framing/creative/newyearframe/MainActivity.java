/*
 * Provides the home screen: it starts a camera capture or a gallery pick, turns the result into a
 * file path, and opens SelectFrame with that path as "pic" and the source as "index" (0 for
 * camera, 1 for gallery). The camera click and onActivityResult share cameraImageUri, which is
 * saved across recreation. The view-files button makes sure appDirectory exists and then opens
 * ActivityImage, either directly or after an interstitial whose close handler opens it. The screen
 * also shows a banner, a native ad, and eight blinking tiles that open store pages. On Android M
 * and later, each button checks its runtime permissions before acting.
 */
package ixderen.framing.creative.newyearframe;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {


	/**
	 * cameraImageUri is the MediaStore row created just before the camera launches.
	 * onActivityResult reads it back and onSaveInstanceState stores it.
	 */
	private Uri galleryImageUri, cameraImageUri;
	ImageView moreButton, galleryButton, cameraButton, viewFilesButton;
	/**
	 * Assigned at the end of onCreate. Clicks are only delivered after onCreate returns, so it is
	 * set before the view-files handler reads it.
	 */
	public static File appDirectory;
	AdRequest adRequest;
	private InterstitialAd interstitialAd;




    /**
     * Init Google ads
     */
    private void initAds() {
        // Runs from onCreate and from onResume, and each run replaces the interstitial with a new
        // one that starts loading right away.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Closing the ad opens the image list, so the ad sits between the view-files click and
        // ActivityImage.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), ActivityImage.class);
                startActivity(intent);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load retries at once with the same request.
                interstitialAd.loadAd(adRequest);
            }
        });

    }

    /**
     * Show Ad or start new activity
     */
    private void showAdThenOpenImages() {
        // With no ad ready, the list opens straight away, so the click never waits on an ad load.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityImage.class);
            startActivity(intent);
        }

    }

    /**
     * Open url ad link
     * @param url ad link
     */
    public void openMarketLink(String url) {
        Uri marketUri = Uri.parse(url);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK opens it in a task of its own.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check is internet connection available
     * @return true or false
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert manager != null;
        return (manager.getActiveNetworkInfo() != null) && (manager.getActiveNetworkInfo().isAvailable()) && (manager.getActiveNetworkInfo().isConnected());

    }


    volatile boolean running = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

		// A cancelled capture or pick returns something other than RESULT_OK and does nothing
		// here.
		if (resultCode == RESULT_OK) {

			// Code 1 comes from the camera button and code 2 from the gallery button, matching
			// their startActivityForResult calls.
			if (requestCode == 1) {

				String[] filePathColumn = { MediaStore.MediaColumns._ID,
						MediaStore.Images.Media.ORIENTATION,
						MediaStore.MediaColumns.DATA };
				// Reads the DATA column of the row inserted before capture to get the file path
				// that the camera wrote through EXTRA_OUTPUT.
				Cursor cursor = getContentResolver().query(cameraImageUri,
						filePathColumn, null, null, null);
				assert cursor != null;
				cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				String selectedPhotoPath = cursor.getString(columnIndex);
				cursor.close();
				Intent intent = new Intent(
						getApplicationContext(),
						SelectFrame.class);
				intent.putExtra("pic", selectedPhotoPath);
				// The index extra marks the source: 0 here for camera, 1 below for gallery.
				intent.putExtra("index", 0);

				startActivity(intent);
			}

			if (requestCode == 2) {

				// The picker returns the chosen image as a content URI in the result intent's
				// data.
				galleryImageUri = imageReturnedIntent.getData();
				String[] filePathColumn = { MediaStore.MediaColumns.DATA };
				Cursor cursor = getContentResolver().query(galleryImageUri,
						filePathColumn, null, null, null);
				// A pick that gives no cursor or no file path opens nothing.
				if (cursor == null) return;
				cursor.moveToFirst();
				// getColumnIndex returns -1 when the provider has no DATA column, which is why the
				// check follows.
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String selectedPhotoPath = columnIndex < 0 ? null : cursor.getString(columnIndex);
				cursor.close();
				if (selectedPhotoPath == null) return;
				Intent intent = new Intent(
						getApplicationContext(),
						SelectFrame.class);
				intent.putExtra("pic", selectedPhotoPath);
				intent.putExtra("index", 1);

				startActivity(intent);

			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera's target row must outlive a rebuild of this screen while the camera is open.
		outState.putParcelable("cameraImageUri", cameraImageUri);
	}

	/**
	 * Back does not leave this screen: super is not called, and MoreAdd opens on top instead.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(MainActivity.this, MoreAdd.class);
		startActivity(intent);
	}

	/**
	 * Handles only the eight promo tiles registered with this listener in onCreate, mapping each
	 * id to a store URL.
	 */
	@Override
	public void onClick(View v) {
		String url;


		switch (v.getId()) {
			case R.id.ad1:

				url = "market://details?id=com.example.otherapp1";
				break;
			
			case R.id.ad2:
				url = "market://details?id=com.example.otherapp2";
				break;
			
			case R.id.ad3:
				url = "market://details?id=com.example.otherapp3";
				break;

			case R.id.ad4:
				url = "market://details?id=com.example.otherapp4";
				break;

			case R.id.ad5:
				url = "market://details?id=com.example.otherapp5";
				break;

			case R.id.ad6:
				url = "market://details?id=com.example.otherapp6";
				break;

			case R.id.ad7:
				url = "market://details?id=com.example.otherapp7";
				break;

			case R.id.ad8:
				url = "market://details?id=com.example.otherapp8";
				break;

			// Any other id returns without opening anything.
			default:
				return;

		}

		openMarketLink(url);

	}

	/**
	 * These views are looked up in onCreate and filled by the native ad listener once an ad
	 * arrives.
	 */
	private NativeAd nativeAd;

	private NativeAdView nativeAdView;

	private ImageView nativeIcon;

	private TextView nativeTitle;

	private TextView nativeRating;

	private TextView nativeDescription;

	private MediaView nativeMedia;

	private Button installButton;

	/**
	 * Only the install button and the media view are registered, so taps on the title, icon or
	 * text do not count as ad clicks.
	 */
	private ArrayList<View> clickableViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Restores the camera row before any result can be delivered, so a capture that outlived a
		// rebuild of this screen can still be resolved.
		if (savedInstanceState != null) cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");

        initAds();

        cameraButton = findViewById(R.id.camera);
		galleryButton = findViewById(R.id.gallery);
		viewFilesButton = findViewById(R.id.viewfiles);
		moreButton = findViewById(R.id.more);

		nativeAdView = findViewById(R.id.na_view);
		nativeIcon = findViewById(R.id.na_icon);
		nativeTitle = findViewById(R.id.na_title);
		nativeMedia = findViewById(R.id.na_media);
		installButton = findViewById(R.id.install);
		nativeRating = findViewById(R.id.rating);
		nativeDescription = findViewById(R.id.description);

		clickableViews = new ArrayList<>();

		clickableViews.add(installButton);
		clickableViews.add(nativeMedia);

		nativeAd = new NativeAd(this, "YOUR_APPNEXT_PLACEMENT_ID");

		nativeAd.setPrivacyPolicyColor(1);
		nativeAd.setPrivacyPolicyPosition(2);


		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void adImpression(NativeAd ad) {
			    super.adImpression(ad);
            }

			@Override
			public void onAdClicked(NativeAd ad) {
				super.onAdClicked(ad);
			}

			@Override
			public void onAdLoaded(NativeAd ad) {
			    super.onAdLoaded(ad);

			    // Fills the icon, title, media, rating and description first, then registers the
			    // clickable views and binds the ad to its container.
			    ad.downloadAndDisplayImage(nativeIcon, ad.getIconURL());

			    nativeTitle.setText(ad.getAdTitle());

			    ad.setMediaView(nativeMedia);

				nativeRating.setText(ad.getStoreRating());
				nativeDescription.setText(ad.getAdDescription());


             	ad.registerClickableViews(clickableViews);

                ad.setNativeAdView(nativeAdView);
            }

			@Override
			public void onError(NativeAd ad, AppnextError error) {
				super.onError(ad, error);
				// The toast is the only visible sign of a failed load; the ad views stay unfilled.
				Toast.makeText(getApplicationContext(),"Error loading ads",Toast.LENGTH_SHORT).show();
			}



		});

		// Asks for all creative types, with short, low-quality video and static-only caching.
		nativeAd.loadAd(new NativeAdRequest()
				.setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
				.setCreativeType(NativeAdRequest.CreativeType.ALL)
				.setVideoLength(NativeAdRequest.VideoLength.SHORT)
				.setVideoQuality(NativeAdRequest.VideoQuality.LOW));



		// All eight tiles start the same Animation instance.
		Animation anim1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.blinkanimation);
		final View adView1 = findViewById(R.id.ne1);
		final View adView2 = findViewById(R.id.ne2);
		final View adView3 = findViewById(R.id.ne3);
		final View adView4 = findViewById(R.id.ne4);
		final View adView5 = findViewById(R.id.ne5);
		final View adView6 = findViewById(R.id.ne6);
		final View adView7 = findViewById(R.id.ne7);
		final View adView8 = findViewById(R.id.ne8);
		findViewById(R.id.ad1).setOnClickListener(this);
		findViewById(R.id.ad2).setOnClickListener(this);
		findViewById(R.id.ad3).setOnClickListener(this);
        findViewById(R.id.ad4).setOnClickListener(this);
        findViewById(R.id.ad5).setOnClickListener(this);
        findViewById(R.id.ad6).setOnClickListener(this);
        findViewById(R.id.ad7).setOnClickListener(this);
        findViewById(R.id.ad8).setOnClickListener(this);
		adView1.startAnimation(anim1);
		adView2.startAnimation(anim1);
		adView3.startAnimation(anim1);
        adView4.startAnimation(anim1);
        adView5.startAnimation(anim1);
        adView6.startAnimation(anim1);
        adView7.startAnimation(anim1);
        adView8.startAnimation(anim1);


		// The banner is only requested while online. Unlike the image viewer, its visibility is
		// left as the layout sets it.
		if (isNetworkAvailable()) {
			AdView adView = findViewById(R.id.adView01);

			adView.loadAd(new AdRequest.Builder()
					.build());
		}
		galleryButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// Runtime checks apply only from Android M onward; on earlier versions the
				// permissions are granted at install.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					int storageWritePermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);
					int storageReadPermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE);

					// The permission request fires when both storage checks are denied, since the
					// picked file is read from storage. Requests use code 123.
					if (storageWritePermissionCheck != PackageManager.PERMISSION_GRANTED && storageReadPermissionCheck != PackageManager.PERMISSION_GRANTED)
					{
						requestPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, 123);

						// After the permission prompt the click ends here, so the user has to tap
						// again once access is granted.
						return;
					}
				}
				try
				{
					// Any failure to start the picker is ignored without a message.
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, 2);
				} catch (Exception e)
				{
				}
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					int cameraPermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, CAMERA);
					int storageWritePermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);
					int storageReadPermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE);

					// The camera needs its own permission and one of storage.
					if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED || (storageWritePermissionCheck != PackageManager.PERMISSION_GRANTED && storageReadPermissionCheck != PackageManager.PERMISSION_GRANTED))
					{
						requestPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, 123);

						return;
					}
				}
				try
				{
					ContentValues values = new ContentValues();
					// Inserting empty values creates a new row in external images. Its URI is
					// handed to the camera as the place to write the photo.
					cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

					startActivityForResult(cameraIntent, 1);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens a store search instead of a single app page.
				openMarketLink("market://search?q=pub:Sample Publisher");
			}
		});


		viewFilesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					int storageWritePermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);
					int storageReadPermissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE);

					if ((storageWritePermissionCheck != PackageManager.PERMISSION_GRANTED && storageReadPermissionCheck != PackageManager.PERMISSION_GRANTED))
					{
						requestPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, 123);

						return;
					}
				}

				// mkdir creates only the last folder of the path, so the parent folders must
				// already exist.
				if (!appDirectory.isDirectory()) {
					appDirectory.mkdir();
				}

				// Opens the image list through the interstitial when one is ready, or directly
				// otherwise.
				showAdThenOpenImages();
			}
		});
		// The folder path comes from a string resource and is the same on every launch.
		appDirectory = new File(getResources().getString(R.string.app_file_path));

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the interstitial each time this screen comes back to the foreground, so a fresh
        // ad is requested after returning from the image list.
        initAds();
    }
}
