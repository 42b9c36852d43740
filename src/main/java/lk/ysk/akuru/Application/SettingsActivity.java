/*
 * Hosts the settings layout and loads one interstitial ad while the screen is open. The load
 * callback stores the ad in interstitialAd. Leaving the screen by back or by the up arrow shows
 * the ad if one has arrived; otherwise the screen just closes.
 */
package lk.ysk.akuru.Application;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import lk.ysk.akuru.R;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Set only from the load callback: the loaded ad on success, null on failure.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Used only if an ad has arrived.
        if(interstitialAd != null) interstitialAd.show(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the result reaches the callbacks below later, and until then
        // both exit paths skip the ad.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // interstitialAd stays null until an ad is loaded.
                        interstitialAd = ad;
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The ad is shown before finish, so it is launched while this activity is still running.
        if(interstitialAd != null) interstitialAd.show(this);
        finish();
        return true;
    }
}
