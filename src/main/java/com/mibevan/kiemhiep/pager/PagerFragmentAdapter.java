/*
 * Backs a view pager with a caller-built list of fragments. addFragment appends pages in display
 * order, and getItem and getCount read that same list. Since addFragment never notifies the pager,
 * pages should all be added before the pager is attached.
 */
package com.mibevan.kiemhiep.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> fragments = new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i)
    {
        return fragments.get(i);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    public void addFragment(Fragment fragment)
    {
        fragments.add(fragment);
    }
}
