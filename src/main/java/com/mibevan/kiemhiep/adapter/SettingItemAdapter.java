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

import java.util.List;

/**
 * Shows each string of the list as one card row; the list is held by reference, not copied, so
 * changes to it show only after a notify call.
 */
public class SettingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Static, so every instance shares the context given to the latest constructor call.
     */
    private static Context appContext;
    private List<String> items;

    public SettingItemAdapter(Context context, List<String> items){
        this.items = items;
        appContext = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class SettingViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public TextView label;

        public SettingViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            // Alpha 64 of 255 gives a card tint about a quarter opaque, so the background shows
            // through.
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );
            label = v.findViewById(R.id.category_name);
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       // Passing false keeps the inflated row out of the parent; RecyclerView attaches it itself.
       return new SettingViewHolder(inflater.inflate(R.layout.setting_item, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String item = items.get(position);

        // The cast holds because onCreateViewHolder only ever makes SettingViewHolder.
        SettingViewHolder mainHolder = (SettingViewHolder)holder ;

        mainHolder.label.setText(item);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list throws here, unlike CategoryAdapter.
        return items.size();
    }
}
