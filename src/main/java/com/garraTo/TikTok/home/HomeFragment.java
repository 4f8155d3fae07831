/*
 * Builds the home screen: a toolbar with a drawer toggle, a three-page ViewPager and a navigation
 * drawer. The host must implement HomeListener, which is checked in onAttach. Drawer items either
 * call back showPage(0) or showPage(1) so the host can show the rate dialog or the privacy page,
 * or start a VIEW intent here for a store page. The tab fragments are created once in onCreate, so
 * they outlive view recreation. drawerLayout is also read by the activity to handle Back.
 */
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

import androidx.appcompat.app.ActionBarDrawerToggle;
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

public class HomeFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, Toolbar.OnMenuItemClickListener {
    /**
     * This field is read by ActivityMain.onBackPressed. It is set only in onCreateView, so it is
     * null until the view exists.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    PictureFragment pictureFragment;
    RingtoneFragment audioFragment;
    AdFragment adFragment;
    private HomeListener listener;

    /**
     * The position in this list is the tab index, because TabPagerAdapter.getItem returns
     * fragments.get(position).
     */
    List<Fragment> fragments;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing at attach time makes a host without HomeListener fail at once, not later at the
        // first click.
        if(context instanceof HomeListener){
            listener = (HomeListener)context;
        }
        else
            throw new RuntimeException(context.toString() + " must implement HomeListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab fragments are built in this order, which must match the tab and title order in onCreateView.
        fragments = new ArrayList<Fragment>();
        audioFragment = RingtoneFragment.newInstance();
        pictureFragment = PictureFragment.newInstance();
        adFragment = AdFragment.newInstance();

        fragments.add(audioFragment);
        fragments.add(pictureFragment);
        fragments.add(adFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the host activity once the fragment is
        // detached.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dmdooxjbc_founhvvhf_tok, container, false);
        toolbar = root.findViewById(R.id.home_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The toolbar becomes the activity's action bar, and this fragment asks to take part in
        // its options menu.
        setHasOptionsMenu(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPage(0);
            }
        });

        TabLayout tabLayout = root.findViewById(R.id.home_tab);
        ViewPager viewPager = root.findViewById(R.id.home_vp);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.xtrcpks_acltwhc_tik));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.svkzbna_vafvkyx_tik));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.edcj_kajk_tik));
        // The adapter gets the same three titles in the same order. Its page count is the number
        // of titles, so the fragments list needs at least three entries. The child fragment
        // manager is used because the pages are nested inside this fragment.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments,
                getString(R.string.xtrcpks_acltwhc_tik),
                getString(R.string.svkzbna_vafvkyx_tik),
                getString(R.string.edcj_kajk_tik));
        viewPager.setAdapter(tabPagerAdapter);
        // Linking the tabs to the pager keeps the selected tab and the current page in step in
        // both directions.
        tabLayout.setupWithViewPager(viewPager);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        navigationView = root.findViewById(R.id.nav_view);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toggle is built here, after the view exists, because it needs both drawerLayout and
        // toolbar. syncState matches the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.qfnqeb_egcvpe_tik, R.string.dknzxh_rjcbtn_tik);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * One intent is created lazily and reused, with its data replaced on each call.
     */
    private Intent viewIntent;

    // opens this app's store page, or the developer's page when openStore is false
    void openStoreOrDeveloper(boolean openStore, String pkgName){
        if(viewIntent == null){
            viewIntent = new Intent(Intent.ACTION_VIEW);
        }

        if(openStore)
            viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+pkgName));
        else
            viewIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + AdController.developerId));
        // The resolve check skips the launch when no app can handle the URL.
        if (viewIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(viewIntent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Drawer items map as follows: nav_finish goes to page 0 (the rate dialog), nav_google
        // opens the developer page, nav_prvacypolice goes to page 1 and nav_review opens this
        // app's store page.
        int menuItemId = menuItem.getItemId();
        if(menuItemId == R.id.nav_finish){
            listener.showPage(0);
        }
        else if(menuItemId == R.id.nav_google){
            openStoreOrDeveloper(false, null);
        }
        else if(menuItemId == R.id.nav_prvacypolice){
            listener.showPage(1);
        }
        else if(menuItemId == R.id.nav_review){
            openStoreOrDeveloper(true, getActivity().getPackageName());
        }

        drawerLayout.closeDrawer(Gravity.START);
        // The drawer closes after any item. Returning false leaves the tapped item unmarked as
        // selected.
        return false;
    }
}
