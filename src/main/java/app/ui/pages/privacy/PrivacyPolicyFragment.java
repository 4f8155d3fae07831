/*
 * Builds the privacy-policy page in code, without a layout: a ScrollView holding one padded
 * TextView filled from the privacy_policy string, so text longer than the screen can scroll.
 */
package app.ui.pages.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garraTo.TikTok.R;

/**
 * Shows the app's privacy policy text.
 */
public class PrivacyPolicyFragment extends Fragment {

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        TextView policy = new TextView(getContext());
        policy.setText(R.string.privacy_policy);
        // Converts 16 dp to pixels by the screen density; at a density of 2.0 the padding is 32
        // px, and the cast truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        policy.setPadding(padding, padding, padding, padding);
        scrollView.addView(policy);
        return scrollView;
    }
}
