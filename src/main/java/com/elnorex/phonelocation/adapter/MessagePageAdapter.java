/*
 * Supplies the pages of a FragmentPagerAdapter, with FriendFragment at position 0 and
 * FriendMessageFragment at position 1. The page count comes from the constructor, and each
 * fragment is built once per position and then reused from a map.
 */
package com.elnorex.phonelocation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.FriendMessageFragment;

import java.util.HashMap;

public class MessagePageAdapter extends FragmentPagerAdapter {

    /**
     * Cache keyed by page position, so repeated getItem calls return the same instance.
     */
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    /**
     * The page count returned by getCount, as passed in; createFragment builds pages only for
     * positions 0 and 1.
     */
    private int num = 0;

    public MessagePageAdapter(FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return num;
    }

    /**
     * Example: the first call for 1 creates FriendMessageFragment and stores it, and a second call
     * for 1 returns that stored object. Any position other than 0 or 1 returns null.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = mFragmentHashMap.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new FriendFragment();
                    break;
                case 1:
                    fragment = FriendMessageFragment.newInstance("", "");
                    break;
                default:
                    break;
            }
            mFragmentHashMap.put(position, fragment);
        }
        return fragment;
    }
}
