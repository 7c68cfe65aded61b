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
import com.mibevan.kiemhiep.flag.BooleanFlag;
import com.mibevan.kiemhiep.rest.response.ChapterInfo;

import java.util.List;

/**
 * Lists chapters with a check mark for each whose download flag is set; downloadStates must be at
 * least as long as chapters, indexed the same way.
 */
public class ChapterDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Static, so all instances share the context of the latest constructor; it also supplies the
     * check color.
     */
    private static Context appContext;
    private List<ChapterInfo> chapters;

    private List<BooleanFlag> downloadStates;

    public ChapterDownloadAdapter(Context context, List<ChapterInfo> chapters, List<BooleanFlag> downloadStates){
        this.chapters = chapters;
        appContext = context;
        this.downloadStates = downloadStates;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ChapterDownloadViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public TextView titleView;

        public ImageView checkView;
        public ChapterDownloadViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            // Alpha 64 of 255 gives a quarter-opaque tint.
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );

            titleView = v.findViewById(R.id.chapter_name);
            checkView = v.findViewById(R.id.image_check_white);
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       // Passing false leaves attaching to RecyclerView.
       return new ChapterDownloadViewHolder(inflater.inflate(R.layout.row_chaper_download, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        ChapterInfo item = chapters.get(position);

        ChapterDownloadViewHolder mainHolder = (ChapterDownloadViewHolder)holder ;

        // One-based numbering: position 0 shows "1. name".
        mainHolder.titleView.setText(position +1 + ". " + item.getName());

        // Both branches set visibility, so a recycled row never keeps the check of its previous
        // chapter.
        if (downloadStates.get(position).getEnabled()) {
             mainHolder.checkView.setVisibility(View.VISIBLE);
             mainHolder.checkView.setColorFilter(appContext.getResources().getColor(R.color.blue));
        }
        else {
            mainHolder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count follows chapters only; a shorter downloadStates list throws in
        // onBindViewHolder.
        return chapters.size();
    }

    /**
     * Replaces the reference only; downloadStates is unchanged and a notify call is still needed.
     */
    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }
}
