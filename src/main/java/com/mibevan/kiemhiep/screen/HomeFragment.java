/*
 * Loads the story list one server page at a time, shows the pages in a RecyclerView through
 * PagedStoryAdapter, and opens a story screen, downloader or reader when a row is tapped or
 * long-pressed. onCreateView builds the views and the adapter, and onActivityCreated starts the
 * first load. After that, load-more, swipe refresh, reloadStories and the page-jump dialog each
 * set or reset pageIndex and totalPages, then call loadStories. Its Retrofit callback appends rows
 * to the stories list that the adapter shares, so all loads must come after onCreateView.
 * pendingCall makes sure only the newest request's reply changes that state.
 */
package com.mibevan.kiemhiep.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.baoyz.actionsheet.ActionSheet;
import com.mibevan.kiemhiep.MainActivity;
import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.StoryActivity;
import com.mibevan.kiemhiep.StoryDownloaderActivity;
import com.mibevan.kiemhiep.adapter.PagedStoryAdapter;
import com.mibevan.kiemhiep.flag.StoryBrief;
import com.mibevan.kiemhiep.reader.ReaderActivity;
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
 * Shows one page of the story list at a time, loads the next page as the list scrolls, and lets
 * the user jump to a page or refresh from page 1. The stories list holds real entries plus at most
 * one trailing placeholder of type viewTypeLoading.
 */
public class HomeFragment extends Fragment implements
    MainActivity.StoryPageListener {

  /**
   * The same list instance is handed to the adapter, so rows added or removed here show once the
   * adapter is notified.
   */
  private List<StoryBrief> stories;
  private PagedStoryAdapter adapter;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  private ProgressBar progressBar;
  private View rootView;
  /**
   * Row type tags stored in each StoryBrief; tap handling opens only rows tagged viewTypeItem.
   */
  public final int viewTypeItem = 0;
  public final int viewTypeLoading = 1;

  public HomeFragment() {
  }

  /**
   * Next page to request, starting at 1; it goes up by one after each page is appended, so after
   * page 1 loads, load-more asks for page 2.
   */
  private int pageIndex = 1;
  /**
   * Zero means the page count is not known yet; the first successful reply after a reset fills it
   * and later replies leave it as is.
   */
  private int totalPages = 0;
  /** The latest page request; a reply to any earlier one is dropped. */
  private Call<StoryListResponse> pendingCall;

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the adapter, list and progress bar used by the load callback
    // already exist.
    loadStories(false, null);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_home, container, false);
    refreshLayout = rootView.findViewById(R.id.swipe_container);
    progressBar = rootView.findViewById(R.id.progress_bar);
    progressBar.setIndeterminate(true);
    recyclerView = rootView.findViewById(R.id.recyclerview);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
    stories = new ArrayList<>();
    adapter = new PagedStoryAdapter(getActivity(), stories);
    // Load-more stays off until a reply reports that pages remain after the current one.
    adapter.setHasMore(false);
    adapter.setOnLoadMoreListener(new PagedStoryAdapter.OnLoadMoreListener() {
      @Override public void onLoadMore() {
        // Asks for whatever pageIndex now holds, which the previous reply already advanced.
        loadStories(false, null);
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView,
        new RecyclerItemClickListener.ItemClickCallback() {
          @Override public void onItemClick(View view, int position) {
            try {
              // Scrolling and async loads can leave a stale position, which the catch below
              // ignores instead of crashing; a tap on the placeholder is ignored too.
              StoryBrief selectedStory = stories.get(position);
              if (selectedStory != null && selectedStory.getType() == viewTypeItem) {
                Intent storyDetailIntent = new Intent(getActivity(), StoryActivity.class);
                Bundle newTransData = new Bundle();
                newTransData.putString(
                    getString(R.string.reader_bundle_storyid), selectedStory.getStoryId());
                newTransData.putString(
                    getString(R.string.reader_bundle_storyname), selectedStory.getName());
                newTransData.putString(
                    getString(R.string.reader_bundle_storyimg), selectedStory.getImage());
                storyDetailIntent.putExtra(getString(R.string.reader_bundle_name), newTransData);
                getActivity().startActivity(storyDetailIntent);
              }
            } catch (Exception ex) {
            }
          }

          @Override public void onItemLongClick(View view, final int position) {
            // Button indexes 0, 1 and 2 follow the order of the titles: view info, download, read.
            ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles(getString(R.string.story_viewinfo), getString(R.string.story_download), getString(R.string.story_read))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                  @Override
                  public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    // The info screen gets the id and name but, unlike a plain tap, no image.
                    if (index == 0) {
                      StoryBrief selectedStory = stories.get(position);
                      Intent storyDetailIntent = new Intent(getActivity(), StoryActivity.class);
                      Bundle newTransData = new Bundle();
                      newTransData.putString(
                          getString(R.string.reader_bundle_storyid), selectedStory.getStoryId());
                      newTransData.putString(
                          getString(R.string.reader_bundle_storyname), selectedStory.getName());
                      storyDetailIntent.putExtra(getString(R.string.reader_bundle_name),
                          newTransData);
                      getActivity().startActivity(storyDetailIntent);
                    } else if (index == 1) {
                      StoryBrief selectedStory = stories.get(position);
                      Intent newIntent =
                          new Intent(getActivity(), StoryDownloaderActivity.class);
                      Bundle newTransData = new Bundle();
                      newTransData.putString(
                          getString(R.string.reader_activity_story_name), selectedStory.getName());
                      newTransData.putString(
                          getString(R.string.reader_activity_story_id), selectedStory.getStoryId());
                      newIntent.putExtra(
                          getString(R.string.reader_activity_bundle), newTransData);
                      getActivity().startActivity(newIntent);
                    } else if (index == 2) {
                      StoryBrief selectedStory = stories.get(position);
                      Intent newIntent = new Intent(getActivity(), ReaderActivity.class);
                      Bundle newTransData = new Bundle();
                      newTransData.putString(
                          getString(R.string.reader_activity_story_name), selectedStory.getName());
                      newTransData.putString(
                          getString(R.string.reader_activity_story_id), selectedStory.getStoryId());
                      newTransData.putString(
                          getString(R.string.reader_activity_story_author), "");
                      newTransData.putString(
                          getString(R.string.reader_activity_story_imgurl), selectedStory.getImage());
                      newTransData.putBoolean(
                          getString(R.string.reader_activity_is_read_offline), false);
                      newIntent.putExtra(getString(R.string.reader_activity_bundle), newTransData);
                      startActivity(newIntent);
                    }
                  }

                  @Override
                  public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                  }
                })
                .show();
          }
        }));
    setupRefresh(rootView);
    return rootView;
  }

  private void setupRefresh(View rootView) {
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Refresh resets paging so the first reply sets totalPages again, and clears the rows so
        // no old page or placeholder stays in front of page 1.
        pageIndex = 1;
        totalPages = 0;
        stories.clear();
        adapter.notifyDataSetChanged();
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        loadStories(false, null);
      }
    });
  }

  /**
   * fromSearch sends the search request with the query; otherwise the current pageIndex is
   * requested. Every failure path retries the same request after 200 ms with no retry limit, so
   * the loop keeps going for as long as the server keeps failing and the fragment is added.
   */
  private void loadStories(final boolean fromSearch, final String queryString) {
    // Stops both new loads and the retry loop once the fragment is detached, since getString needs
    // an attached fragment.
    if (!isAdded()) {
      return;
    }
    ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

    Call<StoryListResponse> call;
    if (fromSearch) {
      // Search sends fixed resource strings plus the query instead of a page number.
      StoryListRequest body =
          new StoryListRequest(getString(R.string.search), getString(R.string.one), queryString);
      call = apiService.getStories(body, AppSettings.userName);
    } else {
      // The page number travels as text, so pageIndex 3 is sent as "3" together with the config
      // version.
      StoryListRequest body =
          new StoryListRequest(AppSettings.configVersion, String.valueOf(pageIndex), null);
      call = apiService.getStories(body, AppSettings.userName);
    }
    // Set before enqueue so this call becomes the only one whose reply is accepted; any later call
    // replaces it.
    pendingCall = call;
    call.enqueue(new Callback<StoryListResponse>() {
      @Override
      public void onResponse(Call<StoryListResponse> call,
          Response<StoryListResponse> response) {
        // Drops replies to superseded calls, such as a page still loading when the user refreshes
        // or jumps to another page.
        if (call != pendingCall) {
          return;
        }
        try {
          if (response.isSuccessful() && response.body() != null) {
            List<StoryItem> responseStories = response.body().getStories();
            if (responseStories != null) {
              if (totalPages <= 0) {
                totalPages = response.body().getTotalPage();
              }
              // Drop the trailing loading placeholder before appending the next page
              if (stories.size() > 0) {
                stories.remove(stories.size() - 1);
              }
              if (stories != null) {
                for (StoryItem story : responseStories) {
                  stories.add(new StoryBrief(story.getName(), story.getStoryId(),
                      story.getImage(), story.getDateUpdate(), story.getStatus(), viewTypeItem));
                }
                // With totalPages 5, loading page 5 ends paging with no placeholder, while page 3
                // adds a placeholder and turns load-more back on.
                if (pageIndex >= totalPages) {
                  adapter.setHasMore(false);
                } else {
                  // This placeholder row is removed again by the next response before the new page
                  // is appended.
                  stories.add(new StoryBrief("", "", "", "",
                      "", viewTypeLoading));
                  adapter.setHasMore(true);
                }
                adapter.onLoadFinished();
                ((MainActivity) getActivity()).getSupportActionBar()
                    .setSubtitle(String.format("(%d/%d)", pageIndex, totalPages));
                pageIndex++;
              }
            }
          } else {
            // An unsuccessful reply or a missing body retries the same request after 200 ms; a
            // body whose story list is null adds nothing and schedules no retry.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                loadStories(fromSearch, queryString);
              }
            }, 200);
          }
        } catch (Exception ex) {
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              loadStories(fromSearch, queryString);
            }
          }, 200);
        }
        // Indicators are hidden after every reply that gets past the stale check, including one
        // that only scheduled a retry.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
      }

      @Override
      public void onFailure(Call<StoryListResponse> call, Throwable t) {
        if (call != pendingCall) {
          return;
        }
        // A network failure clears the indicators first, then retries the same request after 200
        // ms.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            loadStories(fromSearch, queryString);
          }
        }, 200);
      }
    });
  }

  /**
   * Called by MainActivity; it resets paging the same way swipe refresh does, but shows the
   * progress bar instead of the pull indicator.
   */
  @Override public void reloadStories() {
    progressBar.setIndeterminate(true);
    progressBar.setVisibility(View.VISIBLE);
    pageIndex = 1;
    totalPages = 0;
    stories.clear();
    adapter.notifyDataSetChanged();
    loadStories(false, null);
  }

  /**
   * Lets the user jump to a page typed in a dialog; the list then holds that page and continues
   * from it with load-more.
   */
  @Override public void showPageDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    View pageInputView = LayoutInflater.from(getContext())
        .inflate(R.layout.input_page, (ViewGroup) getView(), false);
    final EditText input = pageInputView.findViewById(R.id.input);
    builder.setView(pageInputView);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int page;
        try {
          // Text that is not a number closes the dialog with no change.
          page = Integer.valueOf(input.getText().toString());
        } catch (NumberFormatException ex) {
          return;
        }
        // A jump is ignored until the page count is known, and to a page outside 1..totalPages.
        if (totalPages > 0 && page > 0 && page <= totalPages) {
          progressBar.setIndeterminate(true);
          progressBar.setVisibility(View.VISIBLE);
          // After the jumped-to page loads, pageIndex becomes page plus one, so paging carries on
          // from there.
          pageIndex = page;
          stories.clear();
          adapter.onLoadFinished();
          loadStories(false, null);
        }
      }
    });
    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();
  }
}
