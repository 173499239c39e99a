/*
 * Splash screen that fetches remote config, stores the banner and interstitial ad unit ids in
 * Constant, then loads an interstitial ad. The fetch completion always calls initAds, even when
 * the fetch fails, in which case previously activated or default values are read. The main
 * activity starts only after the interstitial closes or fails to load, so the ad listener is the
 * only path forward from this screen.
 */
package hihi.com.videodownload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import hihi.com.videodownload.R;
import hihi.com.videodownload.constant.Constant;

public class SplashActivity extends AppCompatActivity {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private InterstitialAd mInterstitialAd;
    /**
     * How many seconds a fetched config counts as fresh: 3600 allows at most one network fetch per
     * hour, and a fetch within that window is answered from cache.
     */
    long cacheExpiration = 3600;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values become visible to getString only after activation.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        Constant.banner = mFirebaseRemoteConfig.getString("banner");
                        Constant.interstitial = mFirebaseRemoteConfig.getString("interstitial");
                        initAds();
                    }
                });
    }

    private void initAds() {
        mInterstitialAd = new InterstitialAd(SplashActivity.this);
        mInterstitialAd.setAdUnitId(Constant.interstitial);
        AdRequest adRequestInterstial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstial);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, and navigation waits until it is closed.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Any load failure skips the ad and continues to the main screen.
                changeActivity();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                changeActivity();
            }
        });
    }

    private void changeActivity(){
        startActivity(new Intent(SplashActivity.this,MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
