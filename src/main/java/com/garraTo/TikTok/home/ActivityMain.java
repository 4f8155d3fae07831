/*
 * Hosts one fragment container and routes every navigation request made by its fragments. On
 * create, it sets up an AdController over the loading overlay, starts loading both interstitials
 * and adds the home fragment. Home callbacks arrive through showPage: 0 opens a rate dialog and 1
 * swaps in the privacy policy. Ringtone and picture selections swap in detail fragments through
 * AdController.commitWithAd, so some of those screen changes are fronted by an ad. Each swapped-in
 * fragment is created once, reused and put on the back stack, so Back returns to home.
 */
package com.garraTo.TikTok.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garraTo.TikTok.R;
import com.garraTo.TikTok.audio.Ringtone;
import com.garraTo.TikTok.audio.RingtoneFragment;
import com.garraTo.TikTok.picture.Picture;
import com.garraTo.TikTok.picture.PictureFragment;
import app.ringtone.ui.AudioDetailFragment;
import app.ui.pages.privacy.PrivacyPolicyFragment;
import app.pictureinfo.PictureInfoFragment;

public class ActivityMain extends AppCompatActivity implements HomeFragment.HomeListener, RingtoneFragment.AudioSelectionListener, AudioDetailFragment.OnFragmentInteractionListener, PictureFragment.PictureSelectionListener,
        PictureInfoFragment.FragmentInteractionListener {
    HomeFragment homeFragment;
    PrivacyPolicyFragment privacyPolicyFragment;
    PictureInfoFragment pictureDetailFragment;
    AudioDetailFragment audioDetailFragment;
    FragmentManager fragmentManager;
    AdController adController;
    FragmentTransaction transaction;
    RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinaaj_dfkqwh_tok);
        homeFragment  = HomeFragment.newInstance();
        loadingLayout = findViewById(R.id.main_loading);
        adController  = new AdController(this);

        // The container must be set before either load starts, because the load callbacks and the
        // timeout handler read it to show or hide the overlay.
        adController.setAdContainer(loadingLayout);
        adController.loadInterstitialAd();
        adController.loadPageInterstitialAd();

        fragmentManager = getSupportFragmentManager();
        // The home fragment is added without a back stack entry, so it stays at the bottom and
        // every other screen pops back to it.
        fragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, homeFragment)
                .commit();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the overlay on stop means it is not left covering the content when the activity
        // is shown again.
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPage(int pageIdx) {
        // Index 0 shows the rate dialog and 1 shows the privacy policy; any other value does
        // nothing.
        if(0 == pageIdx)
            showRateDialog();
        else if(1 == pageIdx){
            if(privacyPolicyFragment == null){
                privacyPolicyFragment = PrivacyPolicyFragment.newInstance();
            }
            transaction = fragmentManager
                    .beginTransaction();
            transaction
                    .replace(R.id.fragment_container, privacyPolicyFragment);
            transaction.addToBackStack(null);
            // The policy page is committed directly, with no ad, unlike the two detail screens.
            transaction.commit();
        }

    }

    @Override
    public void onRingtoneSelected(Ringtone asset) {
        if(audioDetailFragment == null){
            audioDetailFragment = AudioDetailFragment.newInstance();
        }

        // The shared instance gets the new selection before every commit, so it always shows the
        // most recent ringtone.
        audioDetailFragment.setSelectedAudio(asset);

        transaction = fragmentManager
                .beginTransaction();
        transaction
                .replace(R.id.fragment_container, audioDetailFragment);
        transaction.addToBackStack(null);
        // The ad counter inside commitWithAd is shared with onPictureSelected. For example,
        // picking a ringtone first gives an ad, a picture next gives none, and the third pick of
        // either kind gives an ad again.
        adController.commitWithAd(transaction);
    }

    @Override
    public void onPictureSelected(Picture picture) {
        if(pictureDetailFragment == null){
            pictureDetailFragment = PictureInfoFragment.newInstance();
        }

        // As with the audio screen, the reused fragment is updated before the transaction runs.
        pictureDetailFragment.setPicture(picture);

        transaction = fragmentManager
                .beginTransaction();
        transaction
                .replace(R.id.fragment_container, pictureDetailFragment);
        transaction.addToBackStack(null);
        adController.commitWithAd(transaction);
    }

    @Override
    public void onBackPressed() {
        // While home is visible, Back closes an open drawer first and otherwise asks to rate
        // instead of leaving. drawerLayout is read straight from the fragment's field.
        if(homeFragment.isVisible()){
            if(homeFragment.drawerLayout.isDrawerOpen(Gravity.START)){
                homeFragment.drawerLayout.closeDrawer(Gravity.START);
            }
            else
                showRateDialog();
        }
        else
            super.onBackPressed();
    }

    /**
     * The positive button opens this app's store page, and the negative button finishes the
     * activity. Dismissing the dialog any other way leaves the app running.
     */
    void showRateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trjo_qbgs_tik)
                .setMessage(R.string.kkmx_yodr_tik)
                .setPositiveButton(R.string.dqswo_xidww_tik, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        // Resolving the intent first avoids an ActivityNotFoundException when no
                        // installed app can open the link.
                        if (viewIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(viewIntent);
                        }
                    }
                })
                .setNegativeButton(R.string.trjo_qbgs_tik, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.show();
    }
}
