/*
 * Lists the chapters stored in the local Realm database, newest dateupdate first, and reads them
 * offline on tap. A long press opens an action sheet to show the story's info, sync it through the
 * downloader screen, or delete its stored chapters and type 1 bookmarks. The stories list is
 * created in onCreateView and shared with the adapter. loadStories appends to it, refreshStories
 * clears it first, and the delete action shrinks it. onCreateView must therefore run before the
 * onActivityCreated load. Reloads come from activity creation, pull-to-refresh and every
 * visibility change.
 */
package com.mibevan.kiemhiep.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.StoryActivity;
import com.mibevan.kiemhiep.StoryDownloaderActivity;
import com.mibevan.kiemhiep.adapter.StoryAdapter;
import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.model.Chapter;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends Fragment {

    /**
     * Reads straight from the stories list, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private StoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds Chapter objects taken from a Realm query, one entry per stored chapter row, so one
     * story can appear several times.
     */
    private List<Chapter> stories;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_download, container, false);
        this.emptyView = rootView.findViewById(R.id.no_data);
        this.swipeRefresh = rootView.findViewById(R.id.swipe_container);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        // The spinner shows while loading and is hidden at the end of loadStories.
        this.progressBar.setIndeterminate(true);
        this.recyclerView = rootView.findViewById(R.id.recyclerview_history);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));

        // Routes taps and long presses to the callback with the row position, which indexes
        // straight into stories.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // If the position is no longer inside stories, get throws and the empty catch
                // drops it, so the tap does nothing.
                try {
                    Chapter story = stories.get(position);
                    if (story != null) {
                        Intent intent = new Intent(getContext(), ReaderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.reader_activity_story_name), story.getTitle());
                        bundle.putString(getString(R.string.reader_activity_story_id), story.getStoryID());
                        bundle.putString(getString(R.string.reader_activity_story_author), story.getAuthor());
                        bundle.putString(getString(R.string.reader_activity_story_imgurl), story.getCover());
                        // The offline-reading flag is true here and false in HistoryFragment,
                        // which is the main difference between the two tap handlers.
                        bundle.putBoolean(getString(R.string.reader_activity_is_read_offline), true);
                        intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                        getContext().startActivity(intent);
                    }
                }catch (Exception ex){

                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {

                // The three titles below arrive in onOtherButtonClick as indexes 0, 1 and 2 in
                // this order.
                ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getString(R.string.history_viewinfo),
                                getString(R.string.downloaded_sync),
                                getString(R.string.download_delete))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index){
                                // Index 0 opens the story info screen. It passes the book title,
                                // while the tap handler passes the chapter title.
                                if (index == 0){
                                    Chapter story = stories.get(position);
                                    Intent intent = new Intent(getActivity(), StoryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getString(R.string.reader_bundle_storyid),story.getStoryID());
                                    bundle.putString(getString(R.string.reader_bundle_storyname), story.getBookTitle());

                                    intent.putExtra(getString(R.string.reader_bundle_name),bundle);
                                    getActivity().startActivity(intent);
                                }else if (index == 1){
                                    Chapter story = stories.get(position);
                                    Intent intent = new Intent(getActivity(), StoryDownloaderActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getString(R.string.reader_activity_story_name), story.getBookTitle());
                                    bundle.putString(getString(R.string.reader_activity_story_id), story.getStoryID());
                                    intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                                    getActivity().startActivity(intent);
                                }else if (index == 2){
                                    Chapter story = stories.get(position);

                                    // Realm is initialised again before each use, as in
                                    // loadStories.
                                    Realm.init(getContext());
                                    Realm realm = Realm.getDefaultInstance();

                                    // remove the story's type 1 bookmarks, then its stored chapters
                                    try {
                                        // Only bookmarks of type 1 for this story id are removed.
                                        // Bookmarks of other types stay.
                                        RealmResults<Bookmark> bookMarks = realm.where(Bookmark.class).equalTo("storyID",story.getStoryID()).equalTo("type",1).findAll();
                                        if (bookMarks != null){
                                            // Realm needs deleteFromRealm to run inside a write
                                            // transaction. All matches are removed, then committed
                                            // once.
                                            realm.beginTransaction();
                                            for (Bookmark bookMark : bookMarks){
                                                bookMark.deleteFromRealm();
                                            }
                                            realm.commitTransaction();
                                        }

                                        // Every stored Chapter with this storyID is removed, not
                                        // just the row that was pressed.
                                        RealmResults<Chapter> chapters = realm.where(Chapter.class).equalTo("storyID",story.getStoryID()).findAll();
                                        if (chapters != null){
                                            realm.beginTransaction();
                                            for (final Chapter chapter :chapters){
                                                chapter.deleteFromRealm();
                                            }
                                            realm.commitTransaction();
                                        }
                                    }catch (Exception ex){}

                                    // Only the pressed entry leaves the list. Other entries of the
                                    // same story stay shown until the next reload. Removal and
                                    // toast happen even if the Realm steps threw.
                                    stories.remove(position);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(getActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();
            }
        }));

        // The click listener reads stories only when a click happens, so creating the list after
        // the listener is fine.
        this.stories = new ArrayList<>();
        this.adapter = new StoryAdapter(this.getActivity(),stories);
        recyclerView.setAdapter(adapter);

        setupSwipeRefresh();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already built the list and adapter, so the first load can fill them.
        loadStories();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This fires on every visibility change, hidden as well as shown, and refreshes 500 ms
        // later if the view is there by then.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                if (getView() != null) {
                    // refreshStories clears before loading, so these repeated calls do not
                    // duplicate rows.
                    refreshStories();
                }
            }
        }, 500);
    }

    /**
     * Appends to stories without clearing. Two calls in a row would show each chapter twice, so
     * reloads go through refreshStories. Sorting descending puts rows updated at 7 before rows
     * updated at 3.
     */
    private void loadStories(){

        Realm.init(getContext());
        Realm realm = Realm.getDefaultInstance();

        // A failed query is swallowed, and the UI steps below still run: empty view shown,
        // spinners stopped.
        try {
            RealmResults<Chapter> chapters = realm.where(Chapter.class).findAll().sort("dateupdate",Sort.DESCENDING);
            for (final Chapter chapter : chapters){
                stories.add(chapter);
            }
        }catch (Exception ex){

        }
        if (stories.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh indicator when the load was started by a swipe. Otherwise it
        // has no effect.
        swipeRefresh.setRefreshing(false);
        this.progressBar.setVisibility(View.GONE);
    }

    private void setupSwipeRefresh(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStories();
            }
        });
    }

    /**
     * Clears the list and tells the adapter before reloading, so the adapter never sees positions
     * past the new size. Loading is synchronous here, so the progress bar shows and hides within
     * this call.
     */
    public void refreshStories(){
        stories.clear();
        adapter.notifyDataSetChanged();
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisibility(View.VISIBLE);
        loadStories();
    }
}
