/*
 * Shows a story's chapters, marks those already saved in Realm, and downloads the rest in order
 * when the button is pressed. loadStory fetches the story and builds two parallel lists: chapters
 * and their downloaded flags. startDownload writes or refreshes the story's Chapter row.
 * downloadNext then runs a chain with one request in flight: it finds the first unmarked chapter,
 * fetches it, stores a type-1 Bookmark, marks it, and calls itself again. Failed requests go
 * through retry, which repeats either the list load or the current download step after 200 ms
 * while the activity lives.
 */
package com.mibevan.kiemhiep;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.mibevan.kiemhiep.adapter.ChapterDownloadAdapter;
import com.mibevan.kiemhiep.flag.BooleanFlag;
import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.model.Chapter;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.request.ChapterRequest;
import com.mibevan.kiemhiep.rest.request.StoryInfoRequest;
import com.mibevan.kiemhiep.rest.response.ChapterContent;
import com.mibevan.kiemhiep.rest.response.ChapterInfo;
import com.mibevan.kiemhiep.rest.response.ChapterResponse;
import com.mibevan.kiemhiep.rest.response.Story;
import com.mibevan.kiemhiep.rest.response.StoryInfoResponse;
import com.mibevan.kiemhiep.storage.AppSettings;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A story's chapters, each marked once it is downloaded (a Bookmark of type 1). The download
 * button fetches the rest one by one and lists the story under Downloads (its Chapter row).
 */
public class StoryDownloaderActivity extends AppCompatActivity {

    private String storyId;
    /**
     * Null until loadStory succeeds; the button stays disabled until then, so startDownload can
     * read it.
     */
    private Story story;
    /**
     * Entry i of this list and entry i of downloaded describe the same chapter; loadStory appends
     * to both in one loop, and the adapter reads both.
     */
    private final List<ChapterInfo> chapters = new ArrayList<>();
    /**
     * A flag that is enabled means the chapter is stored; downloadNext both reads and sets these
     * flags.
     */
    private final List<BooleanFlag> downloaded = new ArrayList<>();
    private ChapterDownloadAdapter adapter;
    private ProgressBar progressBar;
    private Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_downloader);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getBundleExtra(getString(R.string.reader_activity_bundle));
        storyId = bundle.getString(getString(R.string.reader_activity_story_id));
        getSupportActionBar().setTitle(bundle.getString(getString(R.string.reader_activity_story_name)));
        // Realm must be initialised before any Realm.getDefaultInstance call in this class.
        Realm.init(this);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChapterDownloadAdapter(this, chapters, downloaded);
        recyclerView.setAdapter(adapter);
        downloadButton = findViewById(R.id.btn_download);
        // Kept disabled until the chapter list and story are loaded.
        downloadButton.setEnabled(false);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
        loadStory();
    }

    private ApiInterface api() {
        return RetrofitClient.getRetrofit().create(ApiInterface.class);
    }

    /**
     * Lists the story's chapters with their marks; a failure retries after 200 ms while the
     * screen lives.
     */
    private void loadStory() {
        api().getStoryInfo(new StoryInfoRequest(storyId), AppSettings.userName).enqueue(new Callback<StoryInfoResponse>() {
            @Override
            public void onResponse(Call<StoryInfoResponse> call, Response<StoryInfoResponse> response) {
                Story loaded = response.body() == null ? null : response.body().getStory();
                if (!response.isSuccessful() || loaded == null || loaded.getChapters() == null) {
                    retry(false);
                    return;
                }
                story = loaded;
                Realm realm = Realm.getDefaultInstance();
                for (ChapterInfo chapter : story.getChapters()) {
                    // A chapter counts as downloaded only if a type-1 record exists for this story
                    // and chapter id; a type-0 read-cache record does not count.
                    Bookmark stored = realm.where(Bookmark.class).equalTo("storyID", storyId)
                            .equalTo("chapterID", chapter.getId()).equalTo("type", 1).findFirst();
                    chapters.add(chapter);
                    downloaded.add(new BooleanFlag(stored != null));
                }
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                // Enabled only here, after story is set and both lists are filled.
                downloadButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<StoryInfoResponse> call, Throwable t) {
                retry(false);
            }
        });
    }

    /**
     * Keeps the story's one Chapter row up to date, then fetches the chapters not yet stored.
     */
    private void startDownload() {
        // Disabled while the chain runs so a second press cannot start a parallel chain;
        // downloadNext re-enables it once every chapter is marked.
        downloadButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // There is one Chapter row per story id. An existing row keeps its reading position and
        // gets only new metadata; a new row starts at chapter index 0.
        Chapter row = realm.where(Chapter.class).equalTo("storyID", storyId).findFirst();
        if (row == null) {
            row = realm.createObject(Chapter.class);
            row.setStoryID(storyId);
            row.setChapterIndex(0);
        }
        row.setBookTitle(story.getName());
        row.setCover(story.getImage());
        row.setAuthor(story.getAuthor());
        // Stamped on each download start, not once per chapter.
        row.setUpdatedAt(new Date());
        realm.commitTransaction();
        downloadNext();
    }

    private void downloadNext() {
        // Scans from the start for the first unmarked chapter: flags [true, true, false, true]
        // give next = 2.
        int next = 0;
        while (next < downloaded.size() && downloaded.get(next).getEnabled()) {
            next++;
        }
        // No unmarked chapter is left, so the chain ends, including the case of an empty chapter
        // list.
        if (next == downloaded.size()) {
            progressBar.setVisibility(View.GONE);
            downloadButton.setEnabled(true);
            return;
        }
        // Final copies, because the callback below reads them after this method has returned.
        final int index = next;
        final ChapterInfo chapter = chapters.get(index);
        // The position is sent as decimal text together with the chapter id: index 2 sends "2".
        api().getChapterData(new ChapterRequest(storyId, "" + index, chapter.getId()), AppSettings.userName)
                .enqueue(new Callback<ChapterResponse>() {
                    @Override
                    public void onResponse(Call<ChapterResponse> call, Response<ChapterResponse> response) {
                        ChapterContent content = response.body() == null ? null : response.body().getChapter();
                        // A response with no content is treated like a network failure, and the
                        // same chapter is tried again.
                        if (!response.isSuccessful() || content == null || content.getContent() == null) {
                            retry(true);
                            return;
                        }
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // Writes the type-1 record that loadStory's query looks for, so the
                        // chapter shows as downloaded the next time the screen opens.
                        Bookmark bookmark = realm.createObject(Bookmark.class);
                        bookmark.setStoryID(storyId);
                        bookmark.setChapterID(chapter.getId());
                        bookmark.setChapterName(chapter.getName());
                        bookmark.setChapter(index);
                        bookmark.setContent(content.getContent());
                        bookmark.setFavorite(false);
                        bookmark.setSavedAt(new Date());
                        bookmark.setType(1);
                        realm.commitTransaction();
                        // The chapter is marked before the next scan; otherwise downloadNext would
                        // pick this chapter again and fetch it without end.
                        downloaded.get(index).setEnabled(true);
                        adapter.notifyItemChanged(index);
                        // The next request starts only after this one is stored, which keeps the
                        // downloads sequential.
                        downloadNext();
                    }

                    @Override
                    public void onFailure(Call<ChapterResponse> call, Throwable t) {
                        retry(true);
                    }
                });
    }

    /**
     * true repeats downloadNext, which picks the same unmarked chapter again; false reloads the
     * chapter list.
     */
    private void retry(final boolean downloading) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops both retry loops once the activity is gone.
                if (isDestroyed()) {
                    return;
                }
                if (downloading) {
                    downloadNext();
                } else {
                    loadStory();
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
