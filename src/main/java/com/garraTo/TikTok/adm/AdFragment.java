/*
 * Builds a page whose whole view is a RelativeLayout that centres its children, and passes that
 * container to an AdController's showBannerAd each time the view is created.
 */
package com.garraTo.TikTok.adm;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.garraTo.TikTok.home.AdController;

/**
 * The ad page of the home tabs: one banner, centred.
 */
public class AdFragment extends Fragment {
    AdController adHelper;

    public static AdFragment newInstance() {
        return new AdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout adContainer = new RelativeLayout(getContext());
        adContainer.setGravity(Gravity.CENTER);
        // The controller is made once per fragment instance and reused whenever the view is
        // rebuilt; requireActivity throws if the fragment is not attached.
        if (adHelper == null) {
            adHelper = new AdController(requireActivity());
        }
        adHelper.showBannerAd(getContext(), adContainer);
        return adContainer;
    }
}
