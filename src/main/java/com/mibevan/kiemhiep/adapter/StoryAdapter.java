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
import com.mibevan.kiemhiep.model.Chapter;
import com.mibevan.kiemhiep.util.image.CoverTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows stories as cards with title, summary text and a cover loaded by Picasso.
 */
public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so all instances share the context from the most recent constructor, which Picasso
     * uses below.
     */
    private static Context appContext;
    private List<Chapter> stories;

    public StoryAdapter(Context context, List<Chapter> stories){
        this.stories = stories;
        appContext = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class StoryViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public TextView titleView;
        public TextView descView;
        public ImageView coverView;

        public StoryViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            // Alpha 64 of 255 gives a quarter-opaque card tint.
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );

            titleView = v.findViewById(R.id.tv_storyname);
            descView = v.findViewById(R.id.tv_storydesc);
            coverView = v.findViewById(R.id.iv_story_cover);
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       // Passing false lets RecyclerView attach the row.
       return new StoryViewHolder(inflater.inflate(R.layout.story_item, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Chapter story =  stories.get(position);

        ((StoryViewHolder)holder).titleView.setText(story.getBookTitle());
        ((StoryViewHolder)holder).descView.setText("Tác giả: " + story.getAuthor());

        // The placeholder shows until the cover loads; into() on a recycled view replaces the
        // earlier request for that view, so covers do not land on the wrong row.
        Picasso.with(appContext)
                .load(story.getCover())
                .placeholder(((StoryViewHolder)holder).rootView.getResources().getDrawable(R.drawable.default80))
                .transform(new CoverTransform())
                .into(((StoryViewHolder)holder).coverView);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list throws here.
        return stories.size();
    }
}
