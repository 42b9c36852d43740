/*
 * At app start, creates the keyboard's directories through AkuruIME.initDirs, then starts Mobile
 * Ads initialization.
 */
package lk.ysk.akuru.Application;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class AkuruApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AkuruIME.initDirs(this);
        // The completion callback is empty, so nothing waits for or reacts to the ads SDK becoming
        // ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }
}
