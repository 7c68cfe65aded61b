package com.mibevan.kiemhiep;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mibevan.kiemhiep.crypto.KeyLoader;
import com.mibevan.kiemhiep.pager.PagerFragmentAdapter;
import com.mibevan.kiemhiep.screen.AccountFragment;
import com.mibevan.kiemhiep.screen.CategoryFragment;
import com.mibevan.kiemhiep.screen.HomeFragment;
import com.mibevan.kiemhiep.screen.LibraryFragment;

/**
 * The app's start: a toolbar over four tabs (Home, Categories, Library, Account). The options
 * menu reloads the home list or jumps to one of its pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * What the options menu asks of the home tab.
     */
    public interface StoryPageListener {
        /**
         * Called from the reload menu item.
         */
        void reloadStories();

        /**
         * Called from the go-to-page menu item.
         */
        void showPageDialog();
    }

    private StoryPageListener storyPageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences and screen sizes must be in AppSettings before any tab or the reader
        // reads them, so this runs before the layout and fragments are made.
        KeyLoader.loadSettings(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        HomeFragment homeFragment = new HomeFragment();
        // Only the home tab answers the options menu, and it is held here directly rather than
        // looked up through the pager.
        storyPageListener = homeFragment;
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets the tab order, and it must match the order of
        // R.array.main_tabs.
        adapter.addFragment(homeFragment);
        adapter.addFragment(new CategoryFragment());
        adapter.addFragment(new LibraryFragment());
        adapter.addFragment(new AccountFragment());

        ViewPager viewPager = findViewById(R.id.viewpager);
        // All four tabs stay alive, so a tab keeps its list when the user comes back to it.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The pager adapter has no page titles, so the tabs are named here.
        String[] titles = getResources().getStringArray(R.array.main_tabs);
        // The array must not hold more titles than there are tabs, or getTabAt returns null.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_reload) {
            storyPageListener.reloadStories();
            return true;
        } else if (id == R.id.action_goto_page) {
            storyPageListener.showPageDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
