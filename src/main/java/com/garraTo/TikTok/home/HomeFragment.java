package com.garraTo.TikTok.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.adm.AdFragment;
import com.garraTo.TikTok.audio.RingtoneFragment;
import com.garraTo.TikTok.picture.PictureFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a tabbed pager of ringtones, pictures and an ad page inside a navigation
 * drawer.
 */
public class HomeFragment extends Fragment implements NavigationView.c_2, Toolbar.f_2 {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    PictureFragment pictureFragment;
    RingtoneFragment audioFragment;
    AdFragment adFragment;
    private HomeListener listener;

    List<Fragment> fragments;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void s0(Context context) {
        super.s0(context);
        // The host activity must implement HomeListener; any other host fails at attach time.
        if(context instanceof HomeListener){
            listener = (HomeListener)context;
        }
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);
        // Tab fragments are built in this order, which must match the tab and title order in z0.
        fragments = new ArrayList<Fragment>();
        audioFragment = RingtoneFragment.newInstance();
        pictureFragment = PictureFragment.newInstance();
        adFragment = AdFragment.newInstance();

        fragments.add(audioFragment);
        fragments.add(pictureFragment);
        fragments.add(adFragment);
    }

    @Override
    public void S0() {
        super.S0();
    }

    @Override
    public void Q0() {
        super.Q0();
    }

    @Override
    public void D0() {
        super.D0();
        // Cleared on detach so a detached fragment does not hold the activity.
        listener = null;
    }

    @Override
    public void L0() {
        super.L0();
    }

    @Override
    public void T0() {
        super.T0();
    }

    @Override
    public void C0() {
        super.C0();

    }

    @Override
    public void A0() {
        super.A0();

    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dmdooxjbc_founhvvhf_tok, container, false);
        toolbar = (Toolbar) root.findViewById(R.id.home_toolbar);
        ((AppCompatActivity)q()).M(toolbar);
        // The toolbar's navigation click is overridden to open the rate dialog instead of the
        // drawer.
        G1(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPage(0);
            }
        });

        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.home_tab);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.home_vp);
        tabLayout.d(tabLayout.y().r(R.string.xtrcpks_acltwhc_tik));
        tabLayout.d(tabLayout.y().r(R.string.svkzbna_vafvkyx_tik));
        tabLayout.d(tabLayout.y().r(R.string.edcj_kajk_tik));
        // The child fragment manager is used because the pages belong to this fragment, not to the
        // activity.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(w(), fragments,
                X(R.string.xtrcpks_acltwhc_tik),
                X(R.string.svkzbna_vafvkyx_tik),
                X(R.string.edcj_kajk_tik));
        viewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager takes its tabs from the adapter titles, so the tabs added just above
        // are rebuilt from them.
        tabLayout.setupWithViewPager(viewPager);
        drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) root.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        return root;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public interface HomeListener {
        void showPage(int pageIdx);
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
        androidx.appcompat.app.b_2 toggle =
                new androidx.appcompat.app.b_2(q(), drawerLayout, toolbar, R.string.qfnqeb_egcvpe_tik, R.string.dknzxh_rjcbtn_tik);
        // The drawer toggle is set up here because drawerLayout and toolbar exist only after the
        // view is created.
        drawerLayout.a(toggle);
        toggle.i();
    }

    private Intent viewIntent;

    // opens this app's store page, or the developer's page when openStore is false
    void openStoreOrDeveloper(boolean openStore, String pkgName){
        // One intent is reused; only its data changes between calls.
        if(viewIntent == null){
            viewIntent = new Intent(Intent.ACTION_VIEW);
        }

        if(openStore)
            viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+pkgName));
        else
            viewIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + AdController.developerId));
        if (viewIntent.resolveActivity(q().getPackageManager()) != null) {
            P1(viewIntent);
        }
    }

    @Override
    public boolean f(MenuItem menuItem) {

        int MenuItemId = menuItem.getItemId();
        if(MenuItemId == R.id.nav_finish){
            listener.showPage(0);
        }
        else if(MenuItemId == R.id.nav_google){
            // No package name is needed here, since this opens the developer page.
            openStoreOrDeveloper(false, null);
        }
        else if(MenuItemId == R.id.nav_prvacypolice){
            listener.showPage(1);
        }
        else if(MenuItemId == R.id.nav_review){
            openStoreOrDeveloper(true, q().getPackageName());
        }

        // The drawer is closed after any item, including those not matched above.
        drawerLayout.d(Gravity.START);
        return false;
    }
}
