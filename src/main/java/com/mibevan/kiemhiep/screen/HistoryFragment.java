/*
 * Lists the story drafts kept in Realm as reading history, newest dateupdate first. A tap opens
 * the reader with the offline flag set to false. A long press offers story info, sync through the
 * downloader screen, or deleting every draft row of that story. The stories list is shared with
 * the adapter and filled by loadStories, which appends. refreshStories clears it first and is run
 * by pull-to-refresh and by every visibility change. Unlike DownloadFragment, loadStories keeps
 * its UI updates inside the try, and deletion leaves bookmarks alone.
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
import com.mibevan.kiemhiep.adapter.CurrentStoryAdapter;
import com.mibevan.kiemhiep.model.ChapterDraft;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Draws rows straight from stories, so list changes must be followed by notifyDataSetChanged.
     */
    private CurrentStoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * One entry per stored ChapterDraft row, filled in dateupdate order by loadStories.
     */
    private List<ChapterDraft> stories;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        this.emptyView = rootView.findViewById(R.id.no_data);
        this.swipeRefresh = rootView.findViewById(R.id.swipe_container);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.progressBar.setIndeterminate(true);
        this.recyclerView = rootView.findViewById(R.id.recyclerview_history);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // A stale position makes get throw, and the empty catch turns the tap into a
                // no-op.
                try {
                    ChapterDraft story = stories.get(position);
                    if (story != null) {
                        Intent intent = new Intent(getContext(), ReaderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.reader_activity_story_name), story.getTitle());
                        bundle.putString(getString(R.string.reader_activity_story_id), story.getStoryID());
                        bundle.putString(getString(R.string.reader_activity_story_author), story.getAuthor());
                        bundle.putString(getString(R.string.reader_activity_story_imgurl), story.getCover());
                        // False marks these entries as not read from stored chapters, the opposite
                        // of DownloadFragment.
                        bundle.putBoolean(getString(R.string.reader_activity_is_read_offline), false);
                        intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                        getContext().startActivity(intent);
                    }
                }catch (Exception ex){

                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {

                // The button order here decides the indexes 0, 1 and 2 handled in
                // onOtherButtonClick.
                ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles(getString(R.string.history_viewinfo),
                                getString(R.string.history_sync),
                                getString(R.string.history_delete))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index){
                                // Index 0 opens story info using the book title rather than the
                                // chapter title.
                                if (index == 0){
                                    ChapterDraft story = stories.get(position);
                                    Intent intent = new Intent(getActivity(), StoryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getString(R.string.reader_bundle_storyid),story.getStoryID());
                                    bundle.putString(getString(R.string.reader_bundle_storyname), story.getBookTitle());

                                    intent.putExtra(getString(R.string.reader_bundle_name),bundle);
                                    getActivity().startActivity(intent);
                                }else if (index == 1){
                                    ChapterDraft story = stories.get(position);
                                    Intent intent = new Intent(getActivity(), StoryDownloaderActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(getString(R.string.reader_activity_story_name), story.getBookTitle());
                                    bundle.putString(getString(R.string.reader_activity_story_id), story.getStoryID());
                                    intent.putExtra(getString(R.string.reader_activity_bundle), bundle);
                                    getActivity().startActivity(intent);
                                }else if (index == 2){
                                    final ChapterDraft story = stories.get(position);

                                    Realm.init(getContext());
                                    Realm realm = Realm.getDefaultInstance();

                                    try {
                                        // Matches every draft with this storyID, so all history
                                        // rows of the story are deleted at once.
                                        RealmResults<ChapterDraft> chapters = realm.where(ChapterDraft.class).equalTo("storyID",story.getStoryID()).findAll();
                                        if (chapters != null){
                                            // deleteFromRealm needs an open write transaction. All
                                            // matches are deleted before a single commit.
                                            realm.beginTransaction();
                                            for (final ChapterDraft chapter :chapters){
                                                chapter.deleteFromRealm();
                                            }
                                            realm.commitTransaction();
                                        }
                                    }catch (Exception ex){
                                        // Rolls back the uncommitted deletes when one fails
                                        // partway, so no partial delete is stored.
                                        realm.cancelTransaction();
                                    }

                                    // Only the pressed row leaves the list. Other rows of the same
                                    // story stay shown until the next refresh.
                                    stories.remove(position);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(getActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();
            }
        }));

        // Created after the touch listener, which reads stories only at click time.
        this.stories = new ArrayList<ChapterDraft>();
        this.adapter = new CurrentStoryAdapter(this.getActivity(),stories);
        recyclerView.setAdapter(adapter);

        setupSwipeRefresh();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so stories and adapter already exist.
        loadStories();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on both show and hide events and reloads after a 500 ms delay if the view is
        // there by then.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                if (getView() != null) {
                    // refreshStories clears first, so these reloads never stack duplicate rows.
                    refreshStories();
                }
            }
        }, 500);
    }

    /**
     * The whole load, UI updates included, is inside the try. If Realm throws, the progress bar
     * stays visible and the refresh indicator keeps spinning.
     */
    private void loadStories(){

        try {

            Realm.init(getContext());
            Realm realm = Realm.getDefaultInstance();

            // Sorted newest first: drafts updated at 9 and 4 come out as 9, then 4.
            RealmResults<ChapterDraft> chapters = realm.where(ChapterDraft.class).findAll().sort("dateupdate", Sort.DESCENDING);
            for (final ChapterDraft chapter : chapters) {
                stories.add(chapter);
            }
            // An empty result shows the no-data view. Any rows hide it.
            if (stories.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Clears the pull-to-refresh indicator whether or not a swipe started this load.
            swipeRefresh.setRefreshing(false);
            this.progressBar.setVisibility(View.GONE);
        }catch (Exception ex){

        }
    }

    /**
     * Pull-to-refresh goes through the same clear-and-reload path as visibility changes.
     */
    private void setupSwipeRefresh(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStories();
            }
        });
    }

    /**
     * Clearing before loadStories is needed because loadStories appends. The progress bar is shown
     * here and hidden again by a successful load in the same call.
     */
    public void refreshStories(){
        stories.clear();
        adapter.notifyDataSetChanged();
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisibility(View.VISIBLE);
        loadStories();
    }
}
