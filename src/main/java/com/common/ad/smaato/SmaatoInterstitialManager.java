/*
 * Loads a portrait Smaato interstitial and shows it on the given activity as soon as it arrives.
 * Building an instance starts the request at once. get always builds a new instance, so each call
 * makes its own request with its own callback. The optional AdListener hears onResponse just
 * before the ad is shown, and onCloseAd when the ad is closed, fails to load or reports an error.
 * Opening, clicks, impressions and expiry are only logged.
 */
package com.common.ad.smaato;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.common.ad.utils.LogUtils;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class SmaatoInterstitialManager {
    private static final String PORTRAIT_INTERSTITIAL_ID = "YOUR_PORTRAIT_INTERSTITIAL_AD_SPACE_ID";
    private static final String LAND_INTERSTITIAL_ID = "YOUR_LAND_INTERSTITIAL_AD_SPACE_ID";

    public static SmaatoInterstitialManager get(Activity activity, AdListener listener) {
        return new SmaatoInterstitialManager(activity, listener);
    }

    public SmaatoInterstitialManager(Activity activity, AdListener adListener) {
        fetchAD(activity,adListener);
    }

    /**
     * The anonymous listener captures both arguments; the activity passed here is the one the ad
     * is shown on whenever the load completes.
     */
    private void fetchAD(Activity activity,AdListener adListener) {
        LogUtils.i("===========Smaato fetchAD===========" + PORTRAIT_INTERSTITIAL_ID);
        Interstitial.loadAd(PORTRAIT_INTERSTITIAL_ID, new EventListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // onResponse runs before showAd, so the listener learns of the fill before the ad
                // is on screen.
                if (adListener != null){
                    adListener.onResponse();
                }
                interstitialAd.showAd(activity);
                LogUtils.i("===========Smaato onAdLoaded===========");
            }

            @Override
            public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError) {
                if (adListener != null){
                    // Load failure, display error and a normal close all end in the same onCloseAd
                    // call; it takes no argument, so the listener cannot tell them apart.
                    adListener.onCloseAd();
                }
                LogUtils.e("===========Smaato onAdFailedToLoad===========" + interstitialRequestError.getInterstitialError().toString());
            }

            @Override
            public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
                if (adListener != null){
                    adListener.onCloseAd();
                }
                LogUtils.e("===========Smaato onAdError===========" + interstitialError.toString());
            }

            @Override
            public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
                LogUtils.i("===========Smaato onAdOpened===========");
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
                if (adListener != null){
                    adListener.onCloseAd();
                }
                LogUtils.i("===========Smaato onAdClosed===========");
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
                LogUtils.i("===========Smaato onAdClicked===========");
            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
                LogUtils.i("===========Smaato onAdImpression===========");
            }

            @Override
            public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
                // Expiry only logs, so onCloseAd is not called for an ad that expires.
                LogUtils.i("===========Smaato Expired===========");
            }
        });
    }

    /**
     * The listener may be null; every call site checks it before use.
     */
    public interface AdListener {

        void onResponse();

        void onCloseAd();
    }
}
