package com.mibevan.kiemhiep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.rest.response.ChapterInfo;

import java.util.List;

/**
 * Lists chapters with a numbered title, numbering from 1.
 */
public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Static, so every instance shares the context of the latest constructor call.
     */
    private static Context appContext;
    private List<ChapterInfo> chapters;

    public ChapterAdapter(Context context, List<ChapterInfo> chapters){
        this.chapters = chapters;
        appContext = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ChapterViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public TextView titleView;

        public ChapterViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            // Alpha 64 of 255 makes the card about a quarter opaque.
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );

            titleView = v.findViewById(R.id.chapter_name);
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       return new ChapterViewHolder(inflater.inflate(R.layout.chapter_item, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        ChapterInfo item = chapters.get(position);

        ChapterViewHolder mainHolder = (ChapterViewHolder)holder ;

        // Numbering is one-based: position 0 shows as "1. name", position 9 as "10. name".
        mainHolder.titleView.setText(position +1 + ". " + item.getName());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list throws here.
        return chapters.size();
    }

    /**
     * Swaps the reference only; the caller must call a notify method for the list to redraw.
     */
    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }
}
