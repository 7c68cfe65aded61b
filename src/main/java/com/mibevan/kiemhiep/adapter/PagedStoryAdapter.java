/*
 * Feeds a RecyclerView a paged list of story briefs, each shown as a card with name, status,
 * update date and a Picasso-loaded cover, and asks a listener for more when the last row is bound.
 * The host calls setHasMore to say another page exists, receives onLoadMore from the last-row
 * bind, and calls onLoadFinished once its data has changed. isLoadingMore links those calls so a
 * second request cannot start until the first is finished.
 */
package com.mibevan.kiemhiep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.flag.StoryBrief;
import com.mibevan.kiemhiep.util.image.CoverTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PagedStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the most recent constructor call sets it for every instance; it supplies resource
     * strings and the Picasso context.
     */
    private static Context appContext;
    private List<StoryBrief> stories;

    /**
     * Compared both with the viewType passed to onCreateViewHolder and with each StoryBrief's own
     * getType().
     */
    final public int VIEW_TYPE_STORY = 0;
    final public int VIEW_TYPE_LOADING = 1;
    /**
     * Set when onLoadMore fires and cleared only in onLoadFinished.
     */
    boolean isLoadingMore = false;
    boolean hasMore = false;

    public PagedStoryAdapter(Context context, List<StoryBrief> stories){
        this.stories = stories;
        appContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position qualifies: with 10 stories and hasMore true, position 9 is
        // greater than 8 and gets the loading row, while position 8 does not.
        if (hasMore && position > stories.size() - 2) return VIEW_TYPE_LOADING;
        else return VIEW_TYPE_STORY;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class PagedStoryViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public TextView titleView;
        public TextView descView;
        public ImageView coverView;

        public PagedStoryViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );

            titleView = v.findViewById(R.id.tv_storyname);
            descView = v.findViewById(R.id.tv_storydesc);
            coverView = v.findViewById(R.id.iv_story_cover);
        }

    }

    /**
     * Holder for the spinner row created for VIEW_TYPE_LOADING.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ProgressBar progressBar;

        public LoadingViewHolder(View v){
            super(v);
            rootView = v;
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than VIEW_TYPE_STORY inflates the loading layout.
        if (viewType == VIEW_TYPE_STORY)
            return new PagedStoryViewHolder(inflater.inflate(R.layout.story, parent, false));
        else
            return new LoadingViewHolder(inflater.inflate(R.layout.loading, parent, false));
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (position >= getItemCount()-1 &&
                hasMore &&
                !isLoadingMore && loadMoreListener!=null) {
            // Set before the call, so a rebind that happens while the listener works does not fire
            // onLoadMore a second time.
            isLoadingMore = true;
            loadMoreListener.onLoadMore();
        }

        // The row is filled according to the item's own type, so it must agree with the type the
        // holder was created for, or the cast below fails.
        if (stories.get(position).getType() == VIEW_TYPE_STORY) {

            StoryBrief story = stories.get(position);

            ((PagedStoryViewHolder) holder).titleView.setText(story.getName());
            ((PagedStoryViewHolder) holder).descView.setText(story.getStatus() + "\n" +
                    appContext.getResources().getString(R.string.story_item_dateupdate) + ": " +
                    story.getDateUpdate());

            // The placeholder shows until the image arrives, and CoverTransform is applied before
            // the bitmap reaches the cover view.
            Picasso.with(appContext)
                    .load(stories.get(position).getImage())
                    .placeholder(((PagedStoryViewHolder) holder).rootView.getResources().getDrawable(R.drawable.default80))
                    .transform(new CoverTransform())
                    .into(((PagedStoryViewHolder) holder).coverView);
        } else {
            ((LoadingViewHolder)holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    // Return the size of your dataset (invoked by the layout manager)
    public int getItemCount() {
        // A null list counts as empty.
        return stories == null ? 0 : stories.size();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Rows are refreshed before the flag clears, so the next bind of the last row can start
     * another load.
     */
    public void onLoadFinished() {
        notifyDataSetChanged();
        isLoadingMore = false;
    }

    /**
     * Null until set; while it is null, reaching the end requests nothing.
     */
    OnLoadMoreListener loadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
