/*
 * Shows one story's chapter list, fetched from the server, and opens the reader at whichever
 * chapter is tapped. The story id and name come from the bundle extra that started the screen.
 * That same bundle is copied, given the tapped position, and passed on to ReaderActivity. Loading
 * starts at the end of onCreate, and loadChapters and retry call each other until a usable
 * response arrives or the activity is destroyed. The chapters list belongs to this activity and is
 * shared with the adapter, which redraws from it.
 */
package com.mibevan.kiemhiep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.mibevan.kiemhiep.adapter.ChapterAdapter;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.request.StoryInfoRequest;
import com.mibevan.kiemhiep.rest.response.ChapterInfo;
import com.mibevan.kiemhiep.rest.response.Story;
import com.mibevan.kiemhiep.rest.response.StoryInfoResponse;
import com.mibevan.kiemhiep.storage.AppSettings;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A story's chapters; a tap opens the reader at that chapter with the keys this screen was
 * opened with.
 */
public class ChapterListActivity extends AppCompatActivity {

    /**
     * Kept whole so every key the caller sent, not just the id and name, reaches the reader.
     */
    private Bundle storyBundle;
    private String storyId;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private ChapterAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must put this bundle in the intent; getBundleExtra returns null otherwise,
        // and the next line would throw a NullPointerException.
        storyBundle = getIntent().getBundleExtra(getString(R.string.reader_activity_bundle));
        storyId = storyBundle.getString(getString(R.string.reader_activity_story_id));
        getSupportActionBar().setTitle(storyBundle.getString(getString(R.string.reader_activity_story_name)));

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChapterAdapter(this, chapters);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ChapterListActivity.this, ReaderActivity.class);
                        // A copy is made so each tap starts from the caller's keys, and the stored
                        // bundle never carries a chapter from an earlier tap.
                        Bundle bundle = new Bundle(storyBundle);
                        // The adapter position is the chapter index: tapping the third row sends
                        // 2.
                        bundle.putInt(getString(R.string.reader_activity_current_chapter), position);
                        intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        loadChapters();
    }

    /**
     * Lists the chapters of getStoryDescrition; a failure retries after 200 ms while the screen
     * lives.
     */
    private void loadChapters() {
        // A fresh service proxy is built on each attempt, including every retry.
        ApiInterface service = RetrofitClient.getRetrofit().create(ApiInterface.class);
        service.getStoryInfo(new StoryInfoRequest(storyId), AppSettings.userName).enqueue(new Callback<StoryInfoResponse>() {
            @Override
            public void onResponse(Call<StoryInfoResponse> call, Response<StoryInfoResponse> response) {
                // The spinner is hidden on success and failure alike, so it stays hidden while
                // retries run.
                progressBar.setVisibility(View.GONE);
                Story story = response.body() == null ? null : response.body().getStory();
                // An HTTP error, an empty body, a missing story and a missing chapter list are all
                // handled the same way: try again.
                if (!response.isSuccessful() || story == null || story.getChapters() == null) {
                    retry();
                    return;
                }
                // Clearing first means a later successful load replaces the rows instead of
                // appending duplicates.
                chapters.clear();
                chapters.addAll(story.getChapters());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<StoryInfoResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                retry();
            }
        });
    }

    private void retry() {
        // The Handler posts to the looper of the thread calling retry, so the next attempt is
        // enqueued from that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without this check the 200 ms loop would keep requesting after the screen has
                // closed.
                if (!isDestroyed()) {
                    loadChapters();
                }
            }
        }, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
