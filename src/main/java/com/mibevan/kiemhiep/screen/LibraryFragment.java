/*
 * Shows the library as two swipeable tabs, reading history and downloads, with tab titles taken
 * from the pager adapter. It also passes its own visibility hint on to whichever tab is currently
 * shown.
 */
package com.mibevan.kiemhiep.screen;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibevan.kiemhiep.R;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends Fragment {

  private View rootView;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private HistoryFragment historyFragment;
  private DownloadFragment downloadFragment;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_library, container, false);
    viewPager = rootView.findViewById(R.id.viewpager);
    // With only two tabs, this limit keeps both tab fragments alive while the user switches
    // between them.
    viewPager.setOffscreenPageLimit(2);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {

      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    // The adapter is set before setupWithViewPager, so the tabs pick up their titles from
    // getPageTitle.
    setupPager(viewPager);
    tabLayout = rootView.findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);
    return rootView;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The main pager keeps this tab alive, so the shown list learns here that the tab was shown
    // or left, and refreshes as it does on its own tab switches.
    if (viewPager != null) {
      ((TabPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
    }
  }

  private void setupPager(ViewPager viewPager) {
    // The child fragment manager is used because these tab fragments live inside this fragment.
    TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
    historyFragment = new HistoryFragment();
    downloadFragment = new DownloadFragment();
    // The order of addFragment calls fixes the tab positions: 0 is history and 1 is downloads.
    adapter.addFragment(historyFragment, "Lịch sử");
    adapter.addFragment(downloadFragment, "Tải về");
    viewPager.setAdapter(adapter);
  }

  class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel lists in which the title at index i belongs to the fragment at index i.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
