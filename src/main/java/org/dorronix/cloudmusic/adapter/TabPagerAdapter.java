/*
 * Pager adapter that builds one fragment per TabInfo from its class name and arguments, and uses
 * the tab's title as the page title. The list passed to the constructor is used as it is, and its
 * size is the page count.
 */
package org.dorronix.cloudmusic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<TabInfo> tabs;
    private Context context;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, List<TabInfo> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabs.get(position);
        // FragmentPagerAdapter calls getItem only for positions that have no fragment yet.
        // Fragment.instantiate creates the fragment by reflection, so each fragment class needs a
        // public no-argument constructor.
        return Fragment.instantiate(context, tabInfo.fragmentClass.getName(), tabInfo.arguments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    /**
     * Holds the fragment class, arguments and title for one tab; the fields are final.
     */
    public static class TabInfo {
        private final Class<?> fragmentClass;
        private final Bundle arguments;
        private final String title;

        public TabInfo(final Class<?> fragmentClass, Bundle arguments, String title) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.title = title;
        }
    }
}
