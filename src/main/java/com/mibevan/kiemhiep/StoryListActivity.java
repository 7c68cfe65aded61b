/*
 * Shows one category's stories, loaded one page at a time from the server. The category id and
 * name come from the bundle that started the screen. loadStories appends each page to the list
 * shared with PagedStoryAdapter, then uses pageIndex and totalPages to decide whether to add a
 * trailing loading row and tell the adapter that more pages exist. The adapter's load-more
 * callback calls loadStories again, and failures retry the same page after 200 ms.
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

import com.mibevan.kiemhiep.adapter.PagedStoryAdapter;
import com.mibevan.kiemhiep.flag.StoryBrief;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.request.StoryListRequest;
import com.mibevan.kiemhiep.rest.response.StoryItem;
import com.mibevan.kiemhiep.rest.response.StoryListResponse;
import com.mibevan.kiemhiep.storage.AppSettings;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One category's stories, a page at a time as on the home tab; a tap opens the story.
 */
public class StoryListActivity extends AppCompatActivity {

    private List<StoryBrief> stories;
    private PagedStoryAdapter adapter;
    private ProgressBar progressBar;
    private String cateId;
    /**
     * The next page to request, starting at 1; it advances only after a page has been added.
     */
    private int pageIndex = 1;
    /**
     * 0 means not yet known; the first successful response sets it.
     */
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getBundleExtra(getString(R.string.story_list_bundle_name));
        // The caller must supply this bundle under the story_list keys; without it this line
        // throws a NullPointerException.
        cateId = bundle.getString(getString(R.string.story_list_bundle_cateid));
        getSupportActionBar().setTitle(bundle.getString(getString(R.string.story_list_bundle_catename)));

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        stories = new ArrayList<>();
        adapter = new PagedStoryAdapter(this, stories);
        // Each load-more request from the adapter fetches the page at pageIndex.
        adapter.setOnLoadMoreListener(new PagedStoryAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadStories();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A negative position means no row was under the touch, and type 1 is the
                        // loading row; neither opens a story.
                        if (position < 0 || stories.get(position).getType() != 0) {
                            return;
                        }
                        StoryBrief story = stories.get(position);
                        Intent intent = new Intent(StoryListActivity.this, StoryActivity.class);
                        // StoryActivity reads the id, name and image under the reader_bundle keys.
                        Bundle data = new Bundle();
                        data.putString(getString(R.string.reader_bundle_storyid), story.getStoryId());
                        data.putString(getString(R.string.reader_bundle_storyname), story.getName());
                        data.putString(getString(R.string.reader_bundle_storyimg), story.getImage());
                        intent.putExtra(getString(R.string.reader_bundle_name), data);
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
        loadStories();
    }

    /**
     * Requests page pageIndex; a failure retries it after 200 ms while the screen lives, as the
     * home list does.
     */
    private void loadStories() {
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // The category id and page number are sent as text; the third field is left null.
        StoryListRequest body = new StoryListRequest(cateId, String.valueOf(pageIndex), null);
        apiService.getStories(body, AppSettings.userName).enqueue(new Callback<StoryListResponse>() {
            @Override
            public void onResponse(Call<StoryListResponse> call, Response<StoryListResponse> response) {
                // Hidden after the first response, so later pages show only the loading row.
                progressBar.setVisibility(View.GONE);
                if (!response.isSuccessful() || response.body() == null || response.body().getStories() == null) {
                    retry();
                    return;
                }
                // Only the first successful response sets the page count; later values are
                // ignored.
                if (totalPages <= 0) {
                    totalPages = response.body().getTotalPage();
                }
                // The trailing loading row goes before the next page is appended.
                if (stories.size() > 0 && stories.get(stories.size() - 1).getType() == 1) {
                    stories.remove(stories.size() - 1);
                }
                // Each item becomes a type 0 row, which the tap handler treats as openable.
                for (StoryItem story : response.body().getStories()) {
                    stories.add(new StoryBrief(story.getName(), story.getStoryId(),
                            story.getImage(), story.getDateUpdate(), story.getStatus(), 0));
                }
                // With totalPages 3, pages 1 and 2 end with a loading row and hasMore true, while
                // page 3 ends with neither. A reported total of 0 ends paging after the first
                // page.
                if (pageIndex >= totalPages) {
                    adapter.setHasMore(false);
                } else {
                    // Blank strings are enough here, because type 1 rows are never opened.
                    stories.add(new StoryBrief("", "", "", "", "", 1));
                    adapter.setHasMore(true);
                }
                adapter.onLoadFinished();
                // Incremented only on success, so a retry asks for the same page again.
                pageIndex++;
            }

            @Override
            public void onFailure(Call<StoryListResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                retry();
            }
        });
    }

    /**
     * Repeats the page that failed, while the screen still exists.
     */
    private void retry() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    loadStories();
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
