/*
 * Hosts the story reader: it reads a story id and start chapter from the launching intent, loads
 * the chapter list from the network or from downloaded Bookmark rows, and shows one chapter per
 * page in either a horizontal or a vertical pager, next to a chapter menu list. The field
 * currentChapter is the shared position: pager swipes, menu taps and the go-to dialog all set it
 * and then call saveProgress, which writes it to a Realm ChapterDraft row when reading online or a
 * Chapter row when reading offline. onCreate builds the views without data, and only onPostCreate
 * loads and positions them, so chapters stays null until a load finishes. Banner and interstitial
 * ads are requested only when AppSettings.adsEnabled is set, and a loaded interstitial is shown
 * when the pager changes page.
 */
package com.mibevan.kiemhiep.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.model.Chapter;
import com.mibevan.kiemhiep.model.ChapterDraft;
import com.mibevan.kiemhiep.reader.adapter.ChapterAdapter;
import com.mibevan.kiemhiep.reader.adapter.ChapterPagerAdapter;
import com.mibevan.kiemhiep.reader.fragment.PageFragmentFactory;
import com.mibevan.kiemhiep.reader.screen.TextTriple;
import com.mibevan.kiemhiep.reader.view.ConfigView;
import com.mibevan.kiemhiep.reader.view.HorizontalViewPager;
import com.mibevan.kiemhiep.reader.view.ReaderListener;
import com.mibevan.kiemhiep.reader.view.ReaderView;
import com.mibevan.kiemhiep.reader.view.ReaderViewCallback;
import com.mibevan.kiemhiep.reader.view.VerticalViewPager;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.request.StoryInfoRequest;
import com.mibevan.kiemhiep.rest.response.ChapterInfo;
import com.mibevan.kiemhiep.rest.response.Story;
import com.mibevan.kiemhiep.rest.response.StoryInfoResponse;
import com.mibevan.kiemhiep.storage.AppSettings;
import com.mibevan.kiemhiep.storage.StoryDatabaseHelper;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the callback target for the reader view and the config panel, which are registered in
 * initReaderView and initViews; a single instance handles both.
 */
public class ReaderActivity extends AppCompatActivity implements PageFragmentFactory.PageCallback, ReaderListener, ReaderViewCallback {
    private ReaderView readerView;
    private FrameLayout contentContainer;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView centerLabel;
    private ConfigView configView;
    private RecyclerView menuRecyclerView;
    private VerticalViewPager verticalViewPager;
    private HorizontalViewPager horizontalViewPager;
    private ChapterPagerAdapter verticalAdapter;
    private ChapterPagerAdapter horizontalAdapter;
    private ChapterAdapter menuAdapter;
    private String storyId;
    private String storyName;
    private String storyImageUrl;
    private String storyAuthor;
    /**
     * Chapter entries shared by the active pager adapter and the menu adapter; null until
     * loadChapters or fetchStoryInfo builds it, and replaced by a new list on each load.
     */
    private List<TextTriple> chapters;
    /**
     * Tracks whether the toolbar is meant to be shown; it flips when an animation starts, not when
     * it ends, so quick touches toggle on the intended state.
     */
    public boolean controlsVisible = true;
    /**
     * Picks where progress lives: false uses ChapterDraft rows and the network chapter list, true
     * uses Chapter rows and downloaded Bookmark rows.
     */
    private boolean isOfflineReading = false;
    /**
     * Zero-based index of the open chapter, used as the pager item, the menu position and the
     * index into chapters; the go-to dialog turns the user's one-based number 5 into 4.
     */
    private int currentChapter = 0;
    /**
     * Size of the last loaded chapter list; saveProgress writes it as the read count.
     */
    private int chapterCount = 0;
    AdView bannerAdView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen without story data: window setup, ads, views, pagers and menu.
        // Data loading waits for onPostCreate.
        super.onCreate(savedInstanceState);
        try {
            Config.reset();
            // Window features have to be requested before setContentView, so the no-title and
            // fullscreen settings come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_reader);
            bannerAdView = findViewById(R.id.ad_view);
            // With ads disabled the banner is hidden and never requested, though its listener
            // below is still attached.
            if (AppSettings.adsEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
            } else {
                bannerAdView.setVisibility(View.GONE);
            }

            // The banner is visible only while an ad is loaded or opened; closing it or a failed
            // load hides it so it takes no space.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    bannerAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    bannerAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAdView.setVisibility(View.VISIBLE);
                }
            });
            // The interstitial is created even with ads off; reloadInterstitialAd checks the flag,
            // so with ads off it never loads and the pager listeners never show it.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(StoryDatabaseHelper.bannerAdUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After the user closes an interstitial, the next request is delayed by
                    // 500,000 ms, about 8.3 minutes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            reloadInterstitialAd();
                        }
                    }, 500000);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            // The first interstitial request waits 50,000 ms, 50 seconds, after creation, so none
            // can appear on page changes before then.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    reloadInterstitialAd();
                }
            }, 50000);
            // The init calls run in this order because initViewPagers looks up the vertical pager
            // inside readerView, which initReaderView assigns, and the theme callbacks need the
            // menu fields that initMenuRecycler sets.
            contentContainer = findViewById(R.id.main);
            initViews();
            initReaderView();
            initViewPagers();
            initMenuRecycler();
        } catch (Exception e) {
            // Any failure while building the screen ends the reader with a long error toast
            // instead of leaving a half-built screen; Config is reset here as on the other exit
            // paths.
            Toast.makeText(this, "Không thể đọc truyện, xảy ra lỗi không xác định, bạn vui lòng chạy lại trình đọc truyện", Toast.LENGTH_LONG).show();
            Config.reset();
            finish();
        }
    }

    @Override
    public void onReaderTouch(MotionEvent event) {
        // A touch toggles the toolbar based on controlsVisible, not on the toolbar's actual
        // position.
        if (controlsVisible) {
            hideToolbar();
        } else {
            showToolbar(1);
        }
    }

    @Override
    public void onContentScrolled() {
        // Scrolling only hides the toolbar and never shows it, so after a scroll only a touch
        // brings it back.
        if (controlsVisible) {
            hideToolbar();
        }
    }

    private void showToolbar(int duration) {
        // Slides the toolbar back to its laid-out position with a decelerating curve.
        toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
        controlsVisible = true;
    }

    private void hideToolbar() {
        // Moves the toolbar up by its own height so it slides fully off the top; before layout its
        // height is 0 and it stays in place.
        toolbar.animate()
                .translationY(-toolbar.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
        controlsVisible = false;
    }

    @Override
    public void onShadowClicked() {
        // A tap on the reader view's shadow opens the config panel.
        configView.show();
    }

    @Override
    public void onStateChanged(int state) {
        // Colors come only from Config's theme mode, so onPostCreate's call with 0 just applies
        // the current theme. Mode 0 uses white, mode 1 one fixed color and every other mode a
        // second one; the menu adapter is notified so its rows redraw.
        if (Config.getInstance().getThemeMode() == 0) {
            contentContainer.setBackgroundColor(Color.WHITE);
            menuRecyclerView.setBackgroundColor(Color.WHITE);
            menuAdapter.notifyDataSetChanged();
        } else if (Config.getInstance().getThemeMode() == 1) {
            contentContainer.setBackgroundColor(Color.parseColor("#FBF0D9"));
            menuRecyclerView.setBackgroundColor(Color.parseColor("#FBF0D9"));
            menuAdapter.notifyDataSetChanged();
        } else {
            contentContainer.setBackgroundColor(Color.parseColor("#131313"));
            menuRecyclerView.setBackgroundColor(Color.parseColor("#131313"));
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onProgress(float progress) {
        // Fades the reader view's shadow in step with the reported progress value, passed through
        // unchanged.
        readerView.setShadowAlpha(progress);
    }

    @Override
    public void onClose() {
        // Shows the reader view's shadow again when the panel closes.
        readerView.showShadow();
    }

    @Override
    public void onExpand() {
        // Expanding applies the current theme and reloads the open chapter's fragment so its page
        // redraws with the settings.
        applyTheme();
    }

    @Override
    public void onCollapse() {
        // Collapsing ends the reader: Config is reset and the activity finishes, so changed
        // settings apply the next time the reader opens; unlike closeReader, this path calls no
        // saveProgress.
        Toast.makeText(this, "Bạn cần thoát đọc truyện để các thay đổi được áp dụng!", Toast.LENGTH_LONG).show();
        Config.reset();
        finish();
    }

    /**
     * Finds the attached page fragment for a position in whichever pager is visible, using the tag
     * format FragmentPagerAdapter gives the fragments it adds (pager view id plus item position).
     * Returns null when no fragment with that tag is attached, such as a page not created yet.
     */
    private Fragment currentFragment(int position) {
        return (verticalViewPager.getVisibility() == View.VISIBLE) ? getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vertical_reader_viewpager + ":" + position)
                : getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.horizontal_reader_viewpager + ":" + position);
    }

    public void applyTheme() {
        // Same background logic as onStateChanged, plus a reload of the fragment at
        // currentChapter. Menu taps and the go-to dialog call this after changing currentChapter,
        // so the fragment looked up is the newly chosen one if it is already attached.
        if (Config.getInstance().getThemeMode() == 0) {
            contentContainer.setBackgroundColor(Color.WHITE);
            menuRecyclerView.setBackgroundColor(Color.WHITE);
            menuAdapter.notifyDataSetChanged();
        } else if (Config.getInstance().getThemeMode() == 1) {
            contentContainer.setBackgroundColor(Color.parseColor("#FBF0D9"));
            menuRecyclerView.setBackgroundColor(Color.parseColor("#FBF0D9"));
            menuAdapter.notifyDataSetChanged();
        } else {
            contentContainer.setBackgroundColor(Color.parseColor("#131313"));
            menuRecyclerView.setBackgroundColor(Color.parseColor("#131313"));
            menuAdapter.notifyDataSetChanged();
        }
        // The lookup result is cast to PageFragmentFactory, so pager pages are expected to be of
        // that type; null means no attached fragment and nothing is reloaded.
        PageFragmentFactory f = (PageFragmentFactory) currentFragment(currentChapter);
        if (f != null) {
            f.reloadChapter();
        }
    }

    private void reloadInterstitialAd() {
        // A new request is built on each call; with ads disabled nothing is loaded, so
        // interstitialAd.isLoaded stays false and the pager listeners never show an ad.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (AppSettings.adsEnabled) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onPause() {
        // Banner pause and resume follow the activity lifecycle and are skipped with ads disabled,
        // since no banner was requested then.
        if (bannerAdView != null && AppSettings.adsEnabled) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            if (AppSettings.adsEnabled) {
                bannerAdView.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed whatever the ads flag, before the superclass teardown.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Data loading runs here, after onCreate has created every view and adapter. Without the
        // bundle, loading and positioning are skipped and only the theme is applied at the end.
        Intent intent = getIntent();
        final Bundle bundle = intent.getBundleExtra(getString(R.string.reader_activity_bundle));
        if (bundle != null) {
            storyName = bundle.getString(getString(R.string.reader_activity_story_name));
            storyId = bundle.getString(getString(R.string.reader_activity_story_id));
            storyImageUrl = bundle.getString(getString(R.string.reader_activity_story_imgurl));
            storyAuthor = bundle.getString(getString(R.string.reader_activity_story_author));
            isOfflineReading = bundle.getBoolean(getString(R.string.reader_activity_is_read_offline));
            // The intent's chapter is used only when positive; 0, a negative value or a missing
            // key (getInt gives 0) keeps the default 0.
            int currentChapter = bundle.getInt(getString(R.string.reader_activity_current_chapter));
            if (currentChapter > 0) {
                this.currentChapter = currentChapter;
            }
            centerLabel.setText(storyName);
            // This Realm instance serves only the lookup or creation below and is closed before
            // the pagers are positioned; loadChapters and saveProgress open their own.
            Realm.init(this);
            final Realm realm = Realm.getDefaultInstance();
            // Check if this is a offline reading story
            if (!isOfflineReading) {
                // A saved draft for this story wins over the intent's chapter, so reopening
                // resumes where the last saveProgress left off. Without one, a new draft starts at
                // the chosen chapter with page, line and word counts at 0, giving saveProgress a
                // row to update.
                RealmResults<ChapterDraft> finalResults = realm.where(ChapterDraft.class).equalTo("storyID", storyId).findAll();
                if (finalResults.size() > 0) {
                    ChapterDraft draft = finalResults.first();
                    this.currentChapter = draft.getChapterIndex();
                } else {
                    // On failure the transaction is cancelled and no draft exists, so saveProgress
                    // finds no row and saves nothing for this session.
                    try {
                        realm.beginTransaction();
                        ChapterDraft chapterDraft = realm.createObject(ChapterDraft.class);
                        chapterDraft.setStoryID(storyId);
                        chapterDraft.setBookTitle(storyName);
                        chapterDraft.setCover(storyImageUrl);
                        chapterDraft.setChapterIndex(this.currentChapter);
                        chapterDraft.setWordCount(0);
                        chapterDraft.setPageIndex(0);
                        chapterDraft.setLineCount(0);
                        chapterDraft.setAuthor(storyAuthor);
                        chapterDraft.setUpdatedAt(new Date());
                        realm.commitTransaction();
                    } catch (Exception ex) {
                        realm.cancelTransaction();
                    }
                }
                // Online chapters arrive asynchronously; fetchStoryInfo moves the pager and menu
                // again once they do.
                fetchStoryInfo(storyId);
            } else {
                // Offline progress lives in Chapter rows, with the same resume-or-create logic as
                // the online branch.
                RealmResults<Chapter> finalResults = realm.where(Chapter.class).equalTo("storyID", storyId).findAll();
                if (finalResults.size() > 0) {
                    Chapter draft = finalResults.first();
                    this.currentChapter = draft.getChapterIndex();
                } else {
                    try {
                        realm.beginTransaction();
                        Chapter chapterDraft = realm.createObject(Chapter.class);
                        chapterDraft.setStoryID(storyId);
                        chapterDraft.setBookTitle(storyName);
                        chapterDraft.setCover(storyImageUrl);
                        chapterDraft.setChapterIndex(this.currentChapter);
                        chapterDraft.setWordCount(0);
                        chapterDraft.setPageIndex(0);
                        chapterDraft.setLineCount(0);
                        chapterDraft.setAuthor(storyAuthor);
                        chapterDraft.setUpdatedAt(new Date());
                        realm.commitTransaction();
                    } catch (Exception ex) {
                        realm.cancelTransaction();
                    }
                }
                // loadChapters fills the adapters at once and positions the views 200 ms later.
                loadChapters();
            }
            realm.close();
            // Reader modes 0 and 2 use the horizontal pager and every other mode the vertical one,
            // matching initViewPagers, so the visible pager is the one moved. Online, the list may
            // still be empty here, which is why fetchStoryInfo repeats this.
            if (Config.getInstance().getReaderMode() == 0
                    || Config.getInstance().getReaderMode() == 2) {
                horizontalViewPager.setCurrentItem(this.currentChapter);
            } else {
                verticalViewPager.setCurrentItem(this.currentChapter);
            }
            // The menu is scrolled so the current chapter sits at the top and is marked selected;
            // this same sync follows every chapter change.
            if (menuRecyclerView != null) {
                ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(this.currentChapter, 0);
                menuAdapter.setSelected(this.currentChapter);
            }
        }
        // Applies the theme colors even when no bundle was passed.
        onStateChanged(0);
    }

    /**
     * Writes the current chapter, its title, the given page and line, the chapter count and the
     * time to this story's progress row: ChapterDraft online, Chapter offline. It runs
     * synchronously on the caller's thread. Chapter changes pass 0, 0 so the new chapter starts at
     * its top; closeReader passes the fragment's saved scroll values. If chapters is null or has
     * no entry at currentChapter, the title lookup throws, the transaction is cancelled and
     * nothing is written; the outer catch keeps any failure from the caller.
     */
    private void saveProgress(int pageIndex, int lineCount) {
        try {
            // Put in realm database synchronously
            if (!isOfflineReading) {
                Realm realm = Realm.getDefaultInstance();
                // Only an existing row is updated and none is created here, so progress is saved
                // only if onPostCreate found or created one.
                ChapterDraft chapterDraft = realm.where(ChapterDraft.class).equalTo("storyID", storyId).findFirst();
                if (chapterDraft != null) {
                    try {
                        realm.beginTransaction();
                        chapterDraft.setAuthor(storyAuthor);
                        chapterDraft.setChapterIndex(currentChapter);
                        chapterDraft.setTitle(chapters.get(currentChapter).title);
                        chapterDraft.setWordCount(0);
                        chapterDraft.setPageIndex(pageIndex);
                        chapterDraft.setLineCount(lineCount);
                        // The read count stores the size of the chapter list, not the chapter
                        // index.
                        chapterDraft.setReadCount(chapterCount);
                        chapterDraft.setUpdatedAt(new Date());
                        realm.commitTransaction();
                    } catch (Exception ex) {
                        realm.cancelTransaction();
                    }
                }
                realm.close();
            } else {
                // Same update for the Chapter row; here the try also covers the lookup, and the
                // instance is closed after the catch.
                Realm realm = Realm.getDefaultInstance();
                try {
                    Chapter chapterDraft = realm.where(Chapter.class).equalTo("storyID", storyId).findFirst();
                    if (chapterDraft != null) {
                        realm.beginTransaction();
                        chapterDraft.setAuthor(storyAuthor);
                        chapterDraft.setChapterIndex(currentChapter);
                        chapterDraft.setTitle(chapters.get(currentChapter).title);
                        chapterDraft.setWordCount(0);
                        chapterDraft.setPageIndex(pageIndex);
                        chapterDraft.setLineCount(lineCount);
                        chapterDraft.setReadCount(chapterCount);
                        chapterDraft.setUpdatedAt(new Date());
                        realm.commitTransaction();
                    }
                } catch (Exception ex) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Wires the toolbar buttons to the reader actions and prepares the config panel; every button
     * is tinted with the app theme color.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        centerLabel = findViewById(R.id.lbl_center);
        progressBar = findViewById(R.id.progress_bar);
        ((ImageView) findViewById(R.id.nav_btn_close)).setColorFilter(getResources().getColor(R.color.app_theme));
        findViewById(R.id.nav_btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeReader();
            }
        });
        ((ImageView) findViewById(R.id.btn_drawer)).setColorFilter(getResources().getColor(R.color.app_theme));
        findViewById(R.id.btn_drawer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The drawer button only opens the menu; it is closed by picking a chapter or by
                // closeReader.
                if (menuRecyclerView.getVisibility() != View.VISIBLE) {
                    menuRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        ((ImageView) findViewById(R.id.btn_setting)).setColorFilter(getResources().getColor(R.color.app_theme));
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The settings button toggles the config panel based on its isShowing state.
                if (configView.isShowing()) {
                    configView.hide();
                } else {
                    configView.show();
                }
            }
        });
        ((ImageView) findViewById(R.id.btn_goto_chap)).setColorFilter(getResources().getColor(R.color.app_theme));
        findViewById(R.id.btn_goto_chap).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReaderActivity.this);
                // The title shows the accepted range, 1 up to the menu adapter's item count.
                builder.setTitle("Nhảy đến chương (1 - " + menuAdapter.getItemCount() + ")");
                View dialogView = getLayoutInflater().inflate(R.layout.input_page, null);
                final EditText input = dialogView.findViewById(R.id.input);
                builder.setView(dialogView);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int chapIndex;
                        try {
                            chapIndex = Integer.valueOf(input.getText().toString());
                        } catch (NumberFormatException e) {
                            // Not a number: treated as an invalid chapter
                            chapIndex = 0;
                        }
                        // Input is one-based: with 120 menu items, 1 to 120 pass and become
                        // indexes 0 to 119, while 0, 121, negatives, empty or non-numeric text are
                        // rejected with a toast and nothing moves.
                        if (chapIndex < 1 || chapIndex > menuAdapter.getItemCount()) {
                            Toast.makeText(ReaderActivity.this, "Bạn đã nhập chương không đúng...", Toast.LENGTH_LONG).show();
                        } else {
                            currentChapter = chapIndex - 1;
                            saveProgress(0, 0);
                            menuRecyclerView.scrollToPosition(chapIndex - 1);
                            applyTheme();
                            if (menuRecyclerView.getVisibility() == View.VISIBLE) {
                                menuRecyclerView.setVisibility(View.INVISIBLE);
                            }
                            // Moving the pager can also trigger its onPageSelected listener, which
                            // saves again and may show the interstitial.
                            if (Config.getInstance().getReaderMode() == 0
                                    || Config.getInstance().getReaderMode() == 2) {
                                horizontalViewPager.setCurrentItem(currentChapter);
                            } else {
                                verticalViewPager.setCurrentItem(currentChapter);
                            }

                            if (menuRecyclerView != null) {
                                ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentChapter, 0);
                                menuAdapter.setSelected(currentChapter);
                            }
                            // Hides the toolbar if it is showing, returning the reader to the page
                            // view.
                            onContentScrolled();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        configView = findViewById(R.id.config_view);
        // The panel stays invisible until the delayed task below calls show() and only then makes
        // it visible.
        configView.setVisibility(View.INVISIBLE);
        configView.setConfigViewCallback(this);
        // Show the config view once after it has been laid out
        configView.postDelayed(new Runnable() {
            @Override
            public void run() {
                configView.show();
                configView.setVisibility(View.VISIBLE);
            }
        }, 1);
    }

    private void initReaderView() {
        // Registers the activity for reader view callbacks and sets a fixed background color on
        // the reader view, which the theme mode does not change.
        readerView = findViewById(R.id.reader_view);
        readerView.setReaderViewCallback(this);
        readerView.setBackgroundColor(Color.parseColor("#FBF0D9"));
    }

    private void initViewPagers() {
        // Each pager gets its own ChapterPagerAdapter on the same fragment manager, but only the
        // one matching the reader mode becomes visible and later receives chapters. Both listeners
        // treat a selected page as a chapter change.
        verticalViewPager = readerView.findViewById(R.id.vertical_reader_viewpager);
        verticalAdapter = new ChapterPagerAdapter(getSupportFragmentManager());
        verticalViewPager.setAdapter(verticalAdapter);
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A newly selected page becomes the current chapter: progress is saved at its top,
                // the menu syncs, and a loaded interstitial is shown, so ads appear only on pager
                // changes.
                currentChapter = position;
                saveProgress(0, 0);
                if (menuRecyclerView != null) {
                    ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentChapter, 0);
                    menuAdapter.setSelected(currentChapter);
                }
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        horizontalAdapter = new ChapterPagerAdapter(getSupportFragmentManager());
        horizontalViewPager = findViewById(R.id.horizontal_reader_viewpager);
        horizontalViewPager.setAdapter(horizontalAdapter);
        horizontalViewPager.setOnPageChangeListener(new HorizontalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same handling as the vertical pager, so both modes save and show ads the same
                // way.
                currentChapter = position;
                saveProgress(0, 0);
                if (menuRecyclerView != null) {
                    ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentChapter, 0);
                    menuAdapter.setSelected(currentChapter);
                }
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This visibility decides which pager currentFragment searches, and it must agree with the
        // mode checks used when loading chapters and positioning.
        if (Config.getInstance().getReaderMode() == 0
                || Config.getInstance().getReaderMode() == 2) {
            verticalViewPager.setVisibility(View.INVISIBLE);
            horizontalViewPager.setVisibility(View.VISIBLE);
        } else {
            horizontalViewPager.setVisibility(View.INVISIBLE);
            verticalViewPager.setVisibility(View.VISIBLE);
        }

    }

    public void initMenuRecycler() {
        // Runs from onCreate, before onPostCreate, so chapters is still null when handed to the
        // menu adapter; the load methods later hand it the built list.
        menuRecyclerView = findViewById(R.id.recycler_view_menu);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new ChapterAdapter(this);
        menuAdapter.setChapters(chapters);
        menuRecyclerView.setAdapter(menuAdapter);
        menuRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, menuRecyclerView, new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tap follows the same steps as the go-to dialog, except the toolbar is
                        // hidden before the pager moves rather than after.
                        currentChapter = position;
                        saveProgress(0, 0);
                        menuRecyclerView.scrollToPosition(position);
                        applyTheme();
                        if (menuRecyclerView.getVisibility() == View.VISIBLE) {
                            menuRecyclerView.setVisibility(View.INVISIBLE);
                        }
                        onContentScrolled();
                        if (Config.getInstance().getReaderMode() == 0
                                || Config.getInstance().getReaderMode() == 2) {
                            horizontalViewPager.setCurrentItem(currentChapter);
                        } else {
                            verticalViewPager.setCurrentItem(currentChapter);
                        }
                        if (menuRecyclerView != null) {
                            ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentChapter, 0);
                            menuAdapter.setSelected(currentChapter);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
        // Colors only the menu here; the page container gets its color from onStateChanged at the
        // end of onPostCreate.
        if (Config.getInstance().getThemeMode() == 0) {
            menuRecyclerView.setBackgroundColor(Color.WHITE);
            menuAdapter.notifyDataSetChanged();
        } else if (Config.getInstance().getThemeMode() == 1) {
            menuRecyclerView.setBackgroundColor(Color.parseColor("#FBF0D9"));
            menuAdapter.notifyDataSetChanged();
        } else {
            menuRecyclerView.setBackgroundColor(Color.parseColor("#131313"));
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void closeReader() {
        // Works in two steps: with the chapter menu open it only closes the menu; otherwise it
        // saves the position and leaves.
        if (menuRecyclerView.getVisibility() == View.VISIBLE) {
            menuRecyclerView.setVisibility(View.INVISIBLE);
            onContentScrolled();
        } else {
            toolbar.dismissPopupMenus();
            // Any exception in this block is swallowed, and since finish is then never reached the
            // reader stays open.
            try {
                // Page and line come from the visible fragment's saved scroll values; with no
                // attached fragment both stay 0 and the chapter reopens at its top.
                PageFragmentFactory fragment = (PageFragmentFactory) currentFragment(currentChapter);
                int currentPage = 0;
                int currentLine = 0;
                if (fragment != null) {
                    currentPage = fragment.getSavedScrollX();
                    currentLine = fragment.getSavedScrollY();
                }
                Log.d("ahihi", currentPage + ", " + currentLine);
                saveProgress(currentPage, currentLine);
                Config.reset();
                finish();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the chapter list from the downloaded (type 1) Bookmark rows for offline reading. It then fills the
     * active pager and the menu, and moves both to currentChapter.
     */
    private void loadChapters() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Rows are filtered to this story and type 1 and sorted by chapter number ascending,
            // so list position i, which currentChapter indexes, is the i-th downloaded chapter.
            // Each entry keeps the chapter name, its id and the chapter number as text, so a row
            // with chapter 7 gives "7".
            RealmResults<Bookmark> finalResults = realm.where(Bookmark.class).equalTo("storyID", storyId).equalTo("type", 1).findAll().sort("chapter", Sort.ASCENDING);
            if (finalResults != null) {
                chapters = new ArrayList<>();
                for (Bookmark result : finalResults) {
                    chapters.add(new TextTriple(result.getChapterName(), result.getChapterID(), "" + result.getChapter()));
                }
                chapterCount = chapters.size();

                // With no matching rows the list is empty and chapterCount is 0. Only the pager
                // for the current reader mode receives the list; the hidden pager's adapter stays
                // without chapters.
                if (Config.getInstance().getReaderMode() == 0
                        || Config.getInstance().getReaderMode() == 2) {
                    horizontalAdapter.setChapters(chapters);
                    horizontalAdapter.setTitle(storyId);
                    horizontalAdapter.notifyDataSetChanged();
                } else {
                    verticalAdapter.setChapters(chapters);
                    verticalAdapter.setTitle(storyId);
                    verticalAdapter.notifyDataSetChanged();
                }
                // The menu adapter is handed the new list only when it holds a different object,
                // and it is notified either way.
                if (menuAdapter.getChapters() != chapters) {
                    menuAdapter.setChapters(chapters);
                }
                menuAdapter.notifyDataSetChanged();

                // Positioning is posted 200 ms later on the main thread, after the adapter updates
                // above; currentChapter is read when the task runs, so a change made in that
                // window is used.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (Config.getInstance().getReaderMode() == 0
                                || Config.getInstance().getReaderMode() == 2) {
                            horizontalViewPager.setCurrentItem(currentChapter);
                        } else {
                            verticalViewPager.setCurrentItem(currentChapter);
                        }
                        if (menuRecyclerView != null) {
                            ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentChapter, 0);
                            menuAdapter.setSelected(currentChapter);
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
        }
        // The Realm instance is closed even when building the list failed, because the empty catch
        // falls through to here.
        realm.close();
    }

    private void fetchStoryInfo(final String storyId) {
        // Checked on every call, retries included, so the retry loop ends once the activity is
        // destroyed.
        if (isDestroyed()) {
            return;
        }
        // The request passes AppSettings.userName along with the story id, and the progress bar
        // spins until a response or failure arrives.
        Call<StoryInfoResponse> call = RetrofitClient.getRetrofit().create(ApiInterface.class).getStoryInfo(new StoryInfoRequest(storyId), AppSettings.userName);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        call.enqueue(new Callback<StoryInfoResponse>() {
            @Override
            public void onResponse(Call<StoryInfoResponse> call, Response<StoryInfoResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // A successful body refreshes storyImageUrl and rebuilds chapters from
                        // scratch in the order the server returns them.
                        final Story story = response.body().getStory();
                        storyImageUrl = story.getImage();
                        chapters = new ArrayList<>();
                        // For a story with three chapters the entries get "0", "1" and "2" as
                        // third values, and chapterCount becomes 3.
                        for (int i = 0; i < story.getChapters().size(); i++) {
                            ChapterInfo item = story.getChapters().get(i);
                            // The third value is the chapter's position as text, as in
                            // loadChapters.
                            chapters.add(new TextTriple(item.getName(), item.getId(), "" + i));
                        }
                        chapterCount = chapters.size();

                        // As in loadChapters, only the adapter for the current reader mode is
                        // filled, and the menu gets the same list object.
                        if (Config.getInstance().getReaderMode() == 0
                                || Config.getInstance().getReaderMode() == 2) {
                            horizontalAdapter.setChapters(chapters);
                            horizontalAdapter.setTitle(storyId);
                            horizontalAdapter.notifyDataSetChanged();
                        } else {
                            verticalAdapter.setChapters(chapters);
                            verticalAdapter.setTitle(storyId);
                            verticalAdapter.notifyDataSetChanged();
                        }
                        if (menuAdapter.getChapters() != chapters) {
                            menuAdapter.setChapters(chapters);
                        }
                        menuAdapter.notifyDataSetChanged();

                        // Repeats onPostCreate's positioning now that the list is filled, 200 ms
                        // after the adapters were notified.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (Config.getInstance().getReaderMode() == 0
                                        || Config.getInstance().getReaderMode() == 2) {
                                    horizontalViewPager.setCurrentItem(currentChapter);
                                } else {
                                    verticalViewPager.setCurrentItem(currentChapter);
                                }
                                if (menuRecyclerView != null) {
                                    ((LinearLayoutManager) menuRecyclerView.getLayoutManager()).scrollToPositionWithOffset(currentChapter, 0);
                                    menuAdapter.setSelected(currentChapter);
                                }
                            }
                        }, 200);

                        // An empty chapter list, an unsuccessful response, an exception and a
                        // network failure all schedule another request after 200 ms. Retries
                        // continue with no limit until chapters arrive or the reader is destroyed.
                        if (chapters.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    fetchStoryInfo(storyId);
                                }
                            }, 200);
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                fetchStoryInfo(storyId);
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fetchStoryInfo(storyId);
                        }
                    }, 200);
                }
                // The progress bar is hidden after every response, including ones that scheduled a
                // retry; the next attempt shows it again.
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<StoryInfoResponse> call, Throwable t) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        fetchStoryInfo(storyId);
                    }
                }, 200);
            }
        });
    }
}
