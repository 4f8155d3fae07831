package com.garraTo.TikTok.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.s;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.i;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.p;

/**
 * Loads and shows interstitials and banners; adContainer must be set before any ad callback or
 * commitWithAd runs, as they read it without a null check.
 */
public class AdController {
    public static String developerId = "sampledev", developerUrl = "https://sampledev.example/home";
    String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String pageInterstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    Activity activity;

    com.google.android.gms.ads.b0.a exitInterstitialAd;
    com.google.android.gms.ads.b0.a pageInterstitialAd;

    s transaction;
    RelativeLayout adContainer;
    /**
     * True only while the page interstitial is on screen, so it is not shown twice.
     */
    boolean adShowing;
    /**
     * Alternates 0 and 1, so the ad path is taken on the first commit and every second one after.
     */
    int showCount;

    public AdController(Activity activity){
        this.activity = activity;

        p.a(activity);
    }

    void loadInterstitialAd() {
        f_2 adRequest = new f_2.a().c();

        com.google.android.gms.ads.b0.a.a(activity, interstitialAdUnitId, adRequest, new com.google.android.gms.ads.b0.b_2() {
            @Override
            public void a(m loadAdError) {
                super.a(loadAdError);
                exitInterstitialAd = null;
                // The loading overlay is hidden as soon as loading fails, so it does not wait for
                // the timeout.
                if(adContainer.getVisibility() == View.VISIBLE)
                    adContainer.setVisibility(View.GONE);
            }

            @Override
            public void b(com.google.android.gms.ads.b0.a interstitialAd) {
                super.b(interstitialAd);
                exitInterstitialAd = interstitialAd;
                if(exitInterstitialAd != null){
                    // The exit interstitial is shown right away only if the loading overlay is
                    // still up.
                    if(adContainer.getVisibility() == View.VISIBLE)
                        exitInterstitialAd.d(activity);
                    exitInterstitialAd.b(new com.google.android.gms.ads.l() {
                        @Override
                        public void a() {
                            super.a();
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                            // Cleared after dismissal; this ad is not reloaded, so it shows at
                            // most once.
                            exitInterstitialAd = null;
                        }

                        @Override
                        public void b(com.google.android.gms.ads.a adError) {
                            super.b(adError);
                            exitInterstitialAd = null;
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void d() {
                            super.d();
                        }
                    });
                }

            }
        });
        // hide the loading view if no ad has shown within the timeout
        timeoutHandler.sendEmptyMessageDelayed(0, 6000);
    }

    void loadPageInterstitialAd() {
        f_2 adRequest = new f_2.a().c();

        com.google.android.gms.ads.b0.a.a(activity, pageInterstitialAdUnitId, adRequest, new com.google.android.gms.ads.b0.b_2() {
            @Override
            public void a(m loadAdError) {
                super.a(loadAdError);
                pageInterstitialAd = null;
            }

            @Override
            public void b(com.google.android.gms.ads.b0.a interstitialAd) {
                super.b(interstitialAd);
                pageInterstitialAd = interstitialAd;
                if(pageInterstitialAd != null){
                    pageInterstitialAd.b(new com.google.android.gms.ads.l() {
                        @Override
                        public void a() {
                            super.a();
                            pageInterstitialAd = null;
                            adShowing = false;
                            if(adContainer.getVisibility() == View.VISIBLE)
                                adContainer.setVisibility(View.GONE);
                            // A fresh page interstitial is requested after each dismissal, so one
                            // is ready for the next ad commit.
                            loadPageInterstitialAd();
                        }

                        @Override
                        public void b(com.google.android.gms.ads.a adError) {
                            super.b(adError);
                            pageInterstitialAd = null;
                            adShowing = false;
                        }

                        @Override
                        public void d() {
                            super.d();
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
            if(msg.what == 0){
                if(adContainer.getVisibility() == View.VISIBLE)
                    adContainer.setVisibility(View.GONE);
            }
            else{
                // Acts only if the overlay is still visible; with no ready ad it hides the overlay
                // and, if none is loaded, requests one.
                if(adContainer.getVisibility() == View.VISIBLE){
                    if(pageInterstitialAd != null && !adShowing)
                        pageInterstitialAd.d(activity);
                    else{
                        if(pageInterstitialAd == null)
                            loadPageInterstitialAd();
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    public void showBannerAd(Context context, RelativeLayout adContainer){
        f_2 adRequest = new f_2.a().c();
        final k mAdView = new i(context);
        mAdView.setAdSize(g_2.g);
        mAdView.setAdUnitId(bannerAdUnitId);
        mAdView.b(adRequest);
        // The container starts showing only when the banner loads and is hidden on a load failure.
        adContainer.addView(mAdView);
        mAdView.setAdListener(new com.google.android.gms.ads.c_2(){
            @Override
            public void l(m loadAdError) {
                super.l(loadAdError);
                if(adContainer != null)
                    adContainer.setVisibility(View.GONE);
            }

            @Override
            public void o() {
                super.o();
                if(adContainer != null)
                    adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setAdContainer(RelativeLayout adContainer) {
        this.adContainer = adContainer;
    }

    // commits the transaction; every other call also shows the page interstitial
    public void commitWithAd(s t){
        transaction = t;
        if(0 == showCount){
            showCount++;
            adContainer.setVisibility(View.VISIBLE);
            try{
                // The commit happens first; 300 ms later a message with what 1 shows the
                // interstitial over the new page.
                transaction.i();
            }catch (Exception e){
                e.printStackTrace();
            }
            timeoutHandler.sendEmptyMessageDelayed(1, 300);
        }
        else{
            showCount++;
            // After the plain commit the count returns to 0, so the next call takes the ad path
            // again.
            if(showCount >= 2)
                showCount = 0;
            try{
                transaction.i();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
