/*
 * Screen of nine promoted-app buttons that open store listings through market links, with a banner
 * ad and an exit prompt on back. onCreate wires the m1 to m9 views to onClick, which picks a link
 * by view id and hands it to openUrl; any other id is ignored. The ad is requested only when
 * isNetworkAvailable reports a connected network at creation time. Pressing back asks for
 * confirmation: yes sends the user to the home screen and finishes, and no falls through to the
 * normal back handling.
 */
package ixderen.framing.creative.newyearframe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MoreAdd extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opens the given URI with ACTION_VIEW. NO_HISTORY keeps the opened screen out of the back
     * stack, and NEW_DOCUMENT with MULTIPLE_TASK starts it in a task of its own. Nothing opens
     * if no app handles the URI.
     */
    public void openUrl(String url) {
        Uri marketUri = Uri.parse(url);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the active network info once for each test. The result is true only when that
        // info exists, is available and is connected, and false when there is no active network.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once; the decision moves into the dialog buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are You Exit This App?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting the home screen as a new task brings the launcher to the front before
                // this activity finishes.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls the superclass version directly, because calling onBackPressed here would
                // show this dialog again.
                MoreAdd.super.onBackPressed();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Stays empty only on the default branch, which returns before openUrl.
        String link = "";
        switch (view.getId()) {
            case R.id.m1:
                link = "market://details?id=com.example.app1";
                break;
            case R.id.m2:
                link = "market://details?id=com.example.app2";
                break;
            case R.id.m3:
                link = "market://details?id=com.example.app3";
                break;
            case R.id.m4:
                link = "market://details?id=com.example.app4";
                break;
            case R.id.m5:
                link = "market://details?id=com.example.app5";
                break;
            case R.id.m6:
                link = "market://details?id=com.example.app6";
                break;
            case R.id.m7:
                link = "market://details?id=com.example.app7";
                break;
            case R.id.m8:
                link = "market://details?id=com.example.app8";
                break;
            case R.id.m9:
                link = "market://details?id=com.example.app9";
                break;
            default:
                return;
        }


        openUrl(link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreadd);
        // One Animation instance is started on all nine me views.
        Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkanimation);

        // Checked once at creation, so no ad is requested if the device is offline at that moment.
        if (isNetworkAvailable()) {
            AdView v = findViewById(R.id.adViewn10);
            v.loadAd(new AdRequest.Builder().build());
        }
        findViewById(R.id.me1).startAnimation(blinkAnimation);
        findViewById(R.id.me2).startAnimation(blinkAnimation);
        findViewById(R.id.me3).startAnimation(blinkAnimation);
        findViewById(R.id.me4).startAnimation(blinkAnimation);
        findViewById(R.id.me5).startAnimation(blinkAnimation);
        findViewById(R.id.me6).startAnimation(blinkAnimation);
        findViewById(R.id.me7).startAnimation(blinkAnimation);
        findViewById(R.id.me8).startAnimation(blinkAnimation);
        findViewById(R.id.me9).startAnimation(blinkAnimation);
        // The m views are the tap targets, while the me views only blink.
        findViewById(R.id.m1).setOnClickListener(this);
        findViewById(R.id.m2).setOnClickListener(this);
        findViewById(R.id.m3).setOnClickListener(this);
        findViewById(R.id.m4).setOnClickListener(this);
        findViewById(R.id.m5).setOnClickListener(this);
        findViewById(R.id.m6).setOnClickListener(this);
        findViewById(R.id.m7).setOnClickListener(this);
        findViewById(R.id.m8).setOnClickListener(this);
        findViewById(R.id.m9).setOnClickListener(this);
    }
}
