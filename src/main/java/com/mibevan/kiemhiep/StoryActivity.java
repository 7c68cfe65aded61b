/*
 * Shows one story's details, fetched from the server by its id, and offers buttons to download it,
 * list its chapters or continue reading. onCreate reads the story name and id from the launching
 * intent's bundle, sets up banner and interstitial ads according to AppSettings.adsEnabled, and
 * starts loadStoryInfo, which keeps retrying until a story arrives. The fetched story is kept in
 * storyInfo and chapters and handed to the list adapter. A swipe to refresh clears both and
 * reloads. The fab buttons pass the story name and id to the next screen in a bundle, and two of
 * them also pass the author and image from storyInfo.
 */
package com.mibevan.kiemhiep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.mibevan.kiemhiep.adapter.StoryDetailAdapter;
import com.mibevan.kiemhiep.crypto.KeyLoader;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.request.StoryInfoRequest;
import com.mibevan.kiemhiep.rest.response.ChapterInfo;
import com.mibevan.kiemhiep.rest.response.Story;
import com.mibevan.kiemhiep.rest.response.StoryInfoResponse;
import com.mibevan.kiemhiep.storage.AppSettings;
import com.mibevan.kiemhiep.storage.StoryDatabaseHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private StoryDetailAdapter adapter;
    private String storyName;
    private String storyId;
    /**
     * Null until a response with a body arrives, and set back to null on each swipe refresh; the
     * chapter-list and read buttons read its author and image.
     */
    private Story storyInfo;
    /**
     * Taken from storyInfo on each successful response and cleared together with it on refresh.
     */
    private List<ChapterInfo> chapters = null;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabDownload;
    private FloatingActionButton fabChapterList;
    private FloatingActionButton fabReadCont;
    /**
     * The banner is shown or hidden by its ad listener below, apart from the ads-disabled case
     * handled in onCreate.
     */
    AdView adView;
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Called before AppSettings.adsEnabled is read below.
        KeyLoader.loadSettings(this);
        adView = findViewById(R.id.ad_view);
        // When ads are off the banner is set to GONE, so it takes no space in the layout rather
        // than leaving an empty gap.
        if (AppSettings.adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else
            adView.setVisibility(View.GONE);

        // The listener is attached even when ads are disabled; it hides the banner when an ad
        // closes or fails to load and shows it again when one loads or opens.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The interstitial is created whatever the ads setting, but loadAd only requests an ad for
        // it when ads are enabled.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(StoryDatabaseHelper.bannerAdUnitId);
        // When the interstitial is closed, the next one is requested and the downloader screen
        // opens with the same name and id bundle that the download button builds.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
                Intent intent = new Intent(StoryActivity.this, StoryDownloaderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.reader_activity_story_name), storyName);
                bundle.putString(getString(R.string.reader_activity_story_id), storyId);
                intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                startActivity(intent);
            }
        });
        loadAd();

        // The toolbar background tiles the bg_bmp bitmap in both directions instead of stretching
        // it.
        Bitmap bmWallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bmp);
        BitmapDrawable tileBm = new BitmapDrawable(getResources(), bmWallpaper);
        tileBm.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        toolbar.setBackground(tileBm);

        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.swipe_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new StoryDetailAdapter(this, storyId);
        recyclerView.setAdapter(adapter);

        // Without this bundle storyName and storyId stay null and no request is made here.
        Bundle b = getIntent().getBundleExtra(getString(R.string.reader_bundle_name));
        if (b != null) {
            storyName = b.getString(getString(R.string.reader_bundle_storyname));
            storyId = b.getString(getString(R.string.reader_bundle_storyid));
            // The toolbar title is set empty rather than to storyName.
            getSupportActionBar().setTitle("");
            loadStoryInfo(storyId);
        }

        setupSwipeRefresh(recyclerView);
        // Starts with the refresh indicator off; onResponse turns it off again after each reply.
        refreshLayout.setRefreshing(false);

        // fab button
        fabMenu = findViewById(R.id.fabMenu);
        fabMenu.setClosedOnTouchOutside(true);
        // The menu stays hidden until a response brings the story.
        fabMenu.setVisibility(View.INVISIBLE);

        fabDownload = findViewById(R.id.fab_download);
        fabChapterList = findViewById(R.id.fab_chapterlist);
        fabReadCont = findViewById(R.id.fab_readcont);

        fabDownload.setOnClickListener(clickListener);
        fabChapterList.setOnClickListener(clickListener);
        fabReadCont.setOnClickListener(clickListener);

    }

    /**
     * Requests a new interstitial, and only when ads are enabled; it is called at start-up and
     * again each time an interstitial closes, so one is ready for the next showing.
     */
    private void loadAd() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        if (AppSettings.adsEnabled)
            interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The banner is paused and resumed only when ads are enabled.
        if (adView != null && AppSettings.adsEnabled) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            if (AppSettings.adsEnabled)
                adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass call whether or not ads were enabled.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fetches the story for storyId through Retrofit, sending AppSettings.userName with the
     * request; Retrofit on Android delivers the callback on the main thread, so views are touched
     * directly there.
     */
    private void loadStoryInfo(final String storyId) {
        // Checked on every call, including each delayed retry, so the retry chain ends once the
        // activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        // A new service proxy is created for every attempt, retries included.
        ApiInterface service = RetrofitClient.getRetrofit().create(ApiInterface.class);
        Call<StoryInfoResponse> storyResponseCall = service.getStoryInfo(new StoryInfoRequest(storyId),
                AppSettings.userName);
        // Any unsuccessful reply, empty body or exception while applying it schedules another
        // request 200 ms later with no retry limit. The loop stops once a usable story arrives or
        // the screen is destroyed.
        storyResponseCall.enqueue(new Callback<StoryInfoResponse>() {
            @Override
            public void onResponse(Call<StoryInfoResponse> call, Response<StoryInfoResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // storyInfo is assigned before getChapters is called, so if getStory
                        // returns null the NullPointerException lands in the catch below and leads
                        // to a retry, with storyInfo left null and the fab menu hidden.
                        storyInfo = response.body().getStory();
                        chapters = storyInfo.getChapters();
                        // The adapter gets the whole story and is told to redraw all rows.
                        adapter.setDetail(storyInfo);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A no-argument Handler binds to the calling thread's looper, here the
                        // main thread, so the retry runs there 200 ms later.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadStoryInfo(storyId);
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadStoryInfo(storyId);
                        }
                    }, 200);

                }
                // This runs on every response, including the retry paths; the fab menu shows only
                // once storyInfo is set, since two of its buttons read it.
                progressBar.setVisibility(View.GONE);
                if (storyInfo != null) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<StoryInfoResponse> call, Throwable t) {
                // On a network failure only the progress bar is hidden before the retry is
                // scheduled; storyInfo, the fab menu and the refresh indicator are left as they
                // were.
                progressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadStoryInfo(storyId);
                    }
                }, 200);
            }
        });
    }

    /**
     * Installs the pull-to-refresh handler, which restarts the story load from scratch.
     */
    private void setupSwipeRefresh(View view) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // storyInfo is cleared, so the fab menu is hidden until the reload brings it back.
                storyInfo = null;
                chapters = null;
                fabMenu.setVisibility(View.INVISIBLE);
                // The adapter is not given new data here, so it keeps the previous story until the
                // reload calls setDetail.
                adapter.notifyDataSetChanged();
                loadStoryInfo(storyId);
                // The progress bar shows during the reload; onResponse hides it and stops the
                // swipe indicator.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow just closes this screen, returning to whatever launched it; the item is
        // still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One listener serves all three fab buttons and picks the action by the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears any running animation on the menu before it is closed below.
            fabMenu.clearAnimation();
            switch (view.getId()) {
                case R.id.fab_download:
                    // Only this case closes the menu with animation; the other two close it
                    // instantly before leaving the screen.
                    fabMenu.close(true);
                    Intent intent = new Intent(StoryActivity.this, StoryDownloaderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.reader_activity_story_name), storyName);
                    bundle.putString(getString(R.string.reader_activity_story_id), storyId);
                    intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                    startActivity(intent);
                    break;

                case R.id.fab_chapterlist:
                    fabMenu.close(false);
                    Intent chapterListIntent = new Intent(StoryActivity.this, ChapterListActivity.class);
                    Bundle chapterListBundle = new Bundle();
                    chapterListBundle.putString(getString(R.string.reader_activity_story_name), storyName);
                    chapterListBundle.putString(getString(R.string.reader_activity_story_id), storyId);
                    // Both the chapter list and reader bundles set the offline flag to false and
                    // add author and image from storyInfo on top of name and id.
                    chapterListBundle.putBoolean(getString(R.string.reader_activity_is_read_offline), false);
                    // storyInfo is only set by a successful response; the menu is hidden until then.
                    chapterListBundle.putString(getString(R.string.reader_activity_story_author), storyInfo.getAuthor());
                    chapterListBundle.putString(getString(R.string.reader_activity_story_imgurl), storyInfo.getImage());
                    chapterListIntent.putExtra(getString(R.string.reader_activity_bundle), chapterListBundle);
                    startActivity(chapterListIntent);
                    break;
                case R.id.fab_readcont:
                    fabMenu.close(false);
                    // Starts the reader with the same keys as the chapter list, in a different
                    // order; no chapter is passed.
                    Intent readerIntent = new Intent(StoryActivity.this, ReaderActivity.class);
                    Bundle readerBundle = new Bundle();
                    readerBundle.putString(getString(R.string.reader_activity_story_name), storyName);
                    readerBundle.putString(getString(R.string.reader_activity_story_id), storyId);
                    readerBundle.putString(getString(R.string.reader_activity_story_author), storyInfo.getAuthor());
                    readerBundle.putString(getString(R.string.reader_activity_story_imgurl), storyInfo.getImage());
                    readerBundle.putBoolean(getString(R.string.reader_activity_is_read_offline), false);
                    readerIntent.putExtra(getString(R.string.reader_activity_bundle), readerBundle);
                    startActivity(readerIntent);
                    break;
            }
        }
    };
}
