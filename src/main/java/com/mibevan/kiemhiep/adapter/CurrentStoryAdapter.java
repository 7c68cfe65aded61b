package com.mibevan.kiemhiep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.model.ChapterDraft;
import com.mibevan.kiemhiep.util.image.CoverTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists stories being read, with the current chapter and cover.
 */
public class CurrentStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every instance shares the context from the latest constructor call, which Picasso
     * uses.
     */
    private static Context appContext;
    private List<ChapterDraft> stories;

    public CurrentStoryAdapter(Context context, List<ChapterDraft> stories){
        appContext = context;
        this.stories = stories;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class CurrentStoryViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public TextView titleView;
        public TextView progressView;
        public ImageView coverView;

        public CurrentStoryViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            // Alpha 64 of 255 makes the card about a quarter opaque.
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );

            titleView = v.findViewById(R.id.tv_storyname);
            progressView = v.findViewById(R.id.tv_storydesc);
            coverView = v.findViewById(R.id.iv_story_cover);
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       // Uses the same story_item layout as StoryAdapter; the description view shows reading
       // progress here.
       return new CurrentStoryViewHolder(inflater.inflate(R.layout.story_item, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        ChapterDraft draft =  stories.get(position);

        ((CurrentStoryViewHolder)holder).titleView.setText(draft.getBookTitle());
        ((CurrentStoryViewHolder)holder).progressView.setText("Đang đọc: Chương " + (draft.getChapterIndex() + 1) + "\nTên chương: " + draft.getTitle());


        // Placeholder shows until the cover arrives; a new into() on a recycled view replaces its
        // earlier request.
        Picasso.with(appContext)
                .load(draft.getCover())
                .placeholder(((CurrentStoryViewHolder)holder).rootView.getResources().getDrawable(R.drawable.default80))
                .transform(new CoverTransform())
                .into(((CurrentStoryViewHolder)holder).coverView);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list throws here.
        return stories.size();
    }
}
