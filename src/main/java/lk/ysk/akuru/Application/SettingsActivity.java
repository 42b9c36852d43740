package lk.ysk.akuru.Application;

import android.os.Bundle;

import b.b.k.j;

import c.d.b.b.a.e_2;

import lk.ysk.akuru.R;

public class SettingsActivity extends j {
    /**
     * Stays null until the load callback delivers an ad, and again after a load failure.
     */
    public c.d.b.b.a.y.a_2 interstitialAd;

    @Override
    public void onBackPressed() {
        BackPressHandler.onBackPressed();
        // Used only if an ad has arrived. The activity is not finished here.
        if(interstitialAd != null) interstitialAd.b(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        b.b.k.a_2 actionBar = A();
        if (actionBar != null) {
            actionBar.h(true);
        }

        e_2.a_2 builder = new e_2.a_2();
        e_2 adRequest = new e_2(builder);

        c.d.b.b.a.y.a_2.a(this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new c.d.b.b.a.y.b_2() {
                    @Override
                    public void a(c.d.b.b.a.j adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void b(Object ad) {
                        // interstitialAd stays null until an ad is loaded.
                        interstitialAd = (c.d.b.b.a.y.a_2) ad;
                    }
                });
    }

    @Override
    public boolean D() {
        // Same ad step as the back key, then closes the screen.
        if(interstitialAd != null) interstitialAd.b(this);
        finish();
        return true;
    }
}
