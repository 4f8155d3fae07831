/*
 * Wraps Google Mobile Ads for the activity. It initializes the SDK, then loads a one-shot launch
 * interstitial and a page interstitial that is reloaded after each dismissal, and it can also put
 * a banner into a layout. The adContainer overlay works as a state flag: the launch ad is shown
 * only while it is visible, and the paths that end an ad hide it. timeoutHandler does the timing:
 * commitWithAd posts message 1 to try the page ad, and loadInterstitialAd posts message 0 to drop
 * the overlay. setAdContainer has to be called before any load or commit.
 */
package com.garraTo.TikTok.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdController {
    /**
     * developerId is read by HomeFragment to build the developer page URL.
     */
    public static String developerId = "sampledev", developerUrl = "https://sampledev.example/home";
    String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String pageInterstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    Activity activity;

    /**
     * Holds the launch ad from a successful load until it is dismissed or fails to show. It is
     * never reloaded.
     */
    InterstitialAd launchInterstitialAd;
    /**
     * Holds a loaded page ad, which is used by the message-1 branch of timeoutHandler.
     */
    InterstitialAd pageInterstitialAd;

    FragmentTransaction transaction;
    RelativeLayout adContainer;
    /**
     * adShowing is true from onAdShowedFullScreenContent until dismissal or a show failure. It
     * stops the handler from showing the same ad twice.
     */
    boolean adShowing;
    /**
     * showCount cycles 0, 1, 0, and an ad is tried only on calls that find it at 0.
     */
    int showCount;

    public AdController(Activity activity){
        this.activity = activity;

        // The SDK is initialized in the constructor, before ActivityMain calls either load method.
        MobileAds.initialize(activity);
    }

    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // When the load fails there is nothing to show, so the overlay is hidden now
                // instead of waiting for the 6-second timeout.
                launchInterstitialAd = null;
                if(adContainer.getVisibility() == View.VISIBLE)
                    adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                launchInterstitialAd = interstitialAd;
                if(launchInterstitialAd != null){
                    // The launch interstitial is shown right away only if the loading overlay is
                    // still up.
                    if(adContainer.getVisibility() == View.VISIBLE)
                        launchInterstitialAd.show(activity);
                    // On dismissal or a show failure, the reference is cleared and the overlay is
                    // hidden, which ends the launch ad for this session.
                    launchInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                            launchInterstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            launchInterstitialAd = null;
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                }

            }
        });
        // hide the loading view if no ad has shown within the timeout
        timeoutHandler.sendEmptyMessageDelayed(0, 6000);
    }

    void loadPageInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, pageInterstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // After a failure the field stays null. The next ad turn in timeoutHandler sees
                // null and starts a new load.
                pageInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                pageInterstitialAd = interstitialAd;
                if(pageInterstitialAd != null){
                    pageInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            pageInterstitialAd = null;
                            adShowing = false;
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                            // Reloading right after dismissal means the next ad turn in
                            // commitWithAd usually finds an ad ready.
                            loadPageInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // A show failure does not reload here. The reload happens on the next
                            // ad turn that finds the field null.
                            pageInterstitialAd = null;
                            adShowing = false;
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            adShowing = true;
                        }
                    });
                }

            }
        });
    }

    // what == 0: loading timeout; otherwise: show the page interstitial if one is ready
    Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The overlay check in each branch means the messages do nothing once something else
            // has already hidden it.
            if(msg.what == 0){
                if(adContainer.getVisibility() == View.VISIBLE)
                    adContainer.setVisibility(View.GONE);
            }
            else{
                if(adContainer.getVisibility() == View.VISIBLE){
                    // When the ad is shown, the overlay stays up underneath until the dismissal or
                    // failure callback hides it.
                    if(pageInterstitialAd != null && !adShowing)
                        pageInterstitialAd.show(activity);
                    else{
                        // If the ad is missing, a load starts for a later turn. If it is already
                        // showing, the overlay is simply hidden.
                        if(pageInterstitialAd == null)
                            loadPageInterstitialAd();
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Builds a BANNER-size AdView, starts its load and adds it to the layout that is passed in.
     * The listener shows that layout on load and hides it on failure. The parameter shadows the
     * field, so the banner never touches the loading overlay.
     */
    public void showBannerAd(Context context, RelativeLayout adContainer){
        AdRequest adRequest = new AdRequest.Builder().build();
        final BaseAdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerAdUnitId);
        adView.loadAd(adRequest);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if(adContainer != null)
                    adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(adContainer != null)
                    adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setAdContainer(RelativeLayout adContainer) {
        this.adContainer = adContainer;
    }

    // commits the transaction; every other call also shows the page interstitial
    public void commitWithAd(FragmentTransaction t){
        transaction = t;
        // For example, the first call finds 0: the count becomes 1, the overlay is shown, the
        // transaction commits and message 1 is posted. The second call raises the count to 2 and
        // resets it to 0, then only commits. The third call repeats the ad path.
        if(0 == showCount){
            showCount++;
            adContainer.setVisibility(View.VISIBLE);
            try{
                // A commit can throw, for example IllegalStateException after the state is saved.
                // It is caught so that a failed navigation is logged without crashing.
                transaction.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
            // commit() only schedules the transaction, so the 300 ms delay lets the new fragment
            // be set up before the ad tries to show over it.
            timeoutHandler.sendEmptyMessageDelayed(1, 300);
        }
        else{
            showCount++;
            if(showCount >= 2)
                showCount = 0;
            try{
                transaction.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
