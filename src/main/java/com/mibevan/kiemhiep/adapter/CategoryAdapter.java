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
import com.mibevan.kiemhiep.rest.response.Category;

import java.util.List;

/**
 * Provide views to RecyclerView with data from categories.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so all instances share the context from the most recent constructor call.
     */
    private static Context appContext;
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        appContext = context;
        this.categories = categories;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public CardView cardView;

        public CategoryViewHolder(View v) {
            super(v);
            rootView = v;
            // The row text comes from the view with id catename in cate_item.
            nameView = v.findViewById(R.id.catename);
            cardView = v.findViewById(R.id.card_item);
            // Alpha 64 of 255 leaves the card about a quarter opaque over the background.
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );

        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Passing false lets RecyclerView do the attaching, not the inflater.
        return new CategoryViewHolder(inflater.inflate(R.layout.cate_item, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder)holder).nameView.setText(categories.get(position).getName());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before categories arrive.
        return categories == null ? 0 : categories.size();
    }
}
