/*
 * Shows story categories as a two-column grid and opens the story list for a tapped category. On
 * activity creation it fills the list from the Realm cache ordered by cateIndex, and only when the
 * cache is empty asks the server through Retrofit. A server response replaces all cached
 * CategoryRecord rows, storing each category's position so later cache reads keep the server's
 * order. The in-memory categories list is the same instance the adapter displays, so every path
 * mutates it in place and then calls notifyDataSetChanged. Pull to refresh clears the grid and
 * fetches again, and failed or throwing fetches retry after 200 ms while the fragment stays added.
 */
package com.mibevan.kiemhiep.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.StoryListActivity;
import com.mibevan.kiemhiep.adapter.CategoryAdapter;
import com.mibevan.kiemhiep.model.CategoryRecord;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.response.Category;
import com.mibevan.kiemhiep.rest.response.CategoryListResponse;
import com.mibevan.kiemhiep.storage.AppSettings;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {
    private View rootView;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    /**
     * Same list instance handed to CategoryAdapter; replacing it with a new list would detach it
     * from what the grid shows.
     */
    private List<Category> categories;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init fragment_category layout
        this.rootView = inflater.inflate(R.layout.fragment_category, container, false);
        this.swipeRefresh = rootView.findViewById(R.id.swipe_container);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        // Spinner stays visible until a cache load or server response finishes and hides it.
        this.progressBar.setIndeterminate(true);
        this.categoryList = this.rootView.findViewById(R.id.recyclerview_categories);

        this.categoryList.setItemAnimator(new DefaultItemAnimator());
        this.categoryList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        this.categories = new ArrayList<Category>();
        this.categoryAdapter = new CategoryAdapter(getActivity(), categories);
        this.categoryList.setAdapter(categoryAdapter);
        this.categoryList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(),
                this.categoryList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Position indexes the shared list; a tap while the list is empty or being
                    // refilled throws, and the catch turns that into no action.
                    Category cate = CategoryFragment.this.categories.get(position);
                    Intent storyIntent = new Intent(getActivity(), StoryListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.story_list_bundle_catename), cate.getName());
                    bundle.putString(getString(R.string.story_list_bundle_cateid), cate.getId());
                    // StoryListActivity receives the name and id inside one nested Bundle stored
                    // under story_list_bundle_name, so the receiver must read with the same
                    // resource keys.
                    storyIntent.putExtra(getString(R.string.story_list_bundle_name), bundle);
                    getActivity().startActivity(storyIntent);
                } catch (Exception e) {
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // Pull to refresh reloads the categories from the server
        setupRefresh(rootView);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loading here runs after onCreateView, so the adapter, swipe layout and progress bar
        // already exist.
        super.onActivityCreated(savedInstanceState);
        // Get saved categories in Db
        loadCategoriesFromDb();
    }

    private void loadCategoriesFromDb() {
        try {
            Realm.init(getContext());
            Realm mRealm = Realm.getDefaultInstance();
            // Cleared before refilling so repeated loads do not duplicate entries.
            CategoryFragment.this.categories.clear();
            // Ascending cateIndex restores the order the server sent, since
            // fetchCategoriesFromServer saves each item's list index there.
            RealmResults<CategoryRecord> list = mRealm.where(CategoryRecord.class).findAll().sort("cateIndex", Sort.ASCENDING);
            for (CategoryRecord cate : list) {
                // Copied into plain Category objects so the data stays usable after the Realm is
                // closed below.
                CategoryFragment.this.categories.add(new Category(cate.getName(), cate.getCategoryId()));
            }
            mRealm.close();
            // Empty cache, as on first run or after a reset, falls through to a network fetch; the
            // spinner is then hidden by the callback instead.
            if (CategoryFragment.this.categories.size() == 0) {
                fetchCategoriesFromServer();
            } else {
                CategoryFragment.this.categoryAdapter.notifyDataSetChanged();
                CategoryFragment.this.swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void fetchCategoriesFromServer() {
        // Stops the retry loop once the fragment is detached, since the callbacks need getContext
        // and the fragment's views.
        if (!isAdded()) {
            return;
        }
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // userName starts as null in AppSettings and is passed unchanged when it has not been set.
        Call<CategoryListResponse> categoriesCall = api.getCateList(AppSettings.userName);
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the list and views can be touched there.
        categoriesCall.enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                try {
                    // An unsuccessful status or empty body leaves the list and cache untouched,
                    // though the spinner is still hidden below.
                    if (response.isSuccessful() && response.body() != null) {
                        List<Category> list = response.body().getCategories();
                        Realm.init(getContext());
                        Realm mRealm = Realm.getDefaultInstance();
                        try {
                            RealmResults<CategoryRecord> records = mRealm.where(CategoryRecord.class).findAll();
                            // Old records are deleted in their own committed transaction, so if
                            // insertion fails and is cancelled the cache ends up empty and the
                            // next load fetches again.
                            mRealm.beginTransaction();
                            for (CategoryRecord cate : records) {
                                cate.deleteFromRealm();
                            }
                            mRealm.commitTransaction();
                            mRealm.beginTransaction();
                            for (int i = 0; i < list.size(); i++) {
                                Category category = list.get(i);
                                // Appends without clearing; the list is empty here on both the
                                // first-load path and the refresh path, which clears it first.
                                CategoryFragment.this.categories.add(new Category(category.getName(), category.getId()));
                                CategoryRecord cate = mRealm.createObject(CategoryRecord.class);
                                cate.setName(category.getName());
                                cate.setCategoryId(category.getId());
                                // Index i records server order, e.g. the third category gets
                                // cateIndex 2.
                                cate.setCateIndex(i);
                            }
                            mRealm.commitTransaction();
                        } catch (Exception ex) {
                            mRealm.cancelTransaction();
                        }
                        mRealm.close();
                        CategoryFragment.this.categoryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, such as a null category list,
                    // schedules another fetch 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchCategoriesFromServer();
                        }
                    }, 200);
                }
                // Runs on every response path, so the refresh indicator and spinner always stop
                // after a reply.
                CategoryFragment.this.swipeRefresh.setRefreshing(false);
                CategoryFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                CategoryFragment.this.swipeRefresh.setRefreshing(false);
                CategoryFragment.this.progressBar.setVisibility(View.GONE);
                // Each network failure schedules another attempt after 200 ms, repeating until a
                // response arrives or the fragment is no longer added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchCategoriesFromServer();
                    }
                }, 200);
            }
        });
    }

    private void setupRefresh(View v) {
        // Re-reads swipe_container from the given view, which is the same view already bound in
        // onCreateView.
        this.swipeRefresh = v.findViewById(R.id.swipe_container);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying and notifying first makes the grid blank while the new request runs;
                // the response refills it.
                CategoryFragment.this.categories.clear();
                CategoryFragment.this.categoryAdapter.notifyDataSetChanged();
                CategoryFragment.this.progressBar.setIndeterminate(true);
                CategoryFragment.this.progressBar.setVisibility(View.VISIBLE);
                fetchCategoriesFromServer();
            }
        });
    }
}
