/*
 * Serves fixed fragment instances to a ViewPager. The page count is the number of titles, and page
 * i returns fragments.get(i) titled titles[i]. The two lists are therefore parallel, and the
 * fragments list must be at least as long as the titles.
 */
package com.garraTo.TikTok.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    String[] titles;
    List<Fragment> fragments;
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String... titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
