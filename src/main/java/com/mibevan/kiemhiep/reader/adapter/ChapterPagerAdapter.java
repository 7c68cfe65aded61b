/*
 * Pages through chapters, creating each page fragment on demand from PageFragmentFactory with its
 * position, the whole chapter list and the title. Neither setter notifies the pager, so both
 * should be called before the pager first asks for items.
 */
package com.mibevan.kiemhiep.reader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mibevan.kiemhiep.reader.fragment.PageFragmentFactory;
import com.mibevan.kiemhiep.reader.screen.TextTriple;

import java.util.List;

public class ChapterPagerAdapter extends FragmentPagerAdapter {

    private List<TextTriple> chapters;
    private String title;

    public ChapterPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i)
    {
        // FragmentPagerAdapter calls this only when no fragment exists yet for position i. Later
        // changes to chapters or title therefore do not reach pages that are already built.
        return PageFragmentFactory.newInstance(i, chapters, title);
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    public void setChapters(List<TextTriple> chapters) {
        this.chapters = chapters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
