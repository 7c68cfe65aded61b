/*
 * Shows a numbered chapter list in a RecyclerView and highlights one selected row. setChapters
 * does not notify the view, so a later setSelected or an explicit notify is needed to display new
 * chapters. setSelected redraws every row, and row colors follow Config's theme mode at bind time.
 */
package com.mibevan.kiemhiep.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.reader.Config;
import com.mibevan.kiemhiep.reader.screen.TextTriple;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter {

    private List<TextTriple> chapters;
    private Context context;
    /**
     * Position of the highlighted row, starting at the first chapter.
     */
    private int selected = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChapterRow((ChapterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChapterRow(parent, viewType);
    }

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    public ChapterViewHolder createChapterRow(ViewGroup parent, int viewType)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        return new ChapterViewHolder(li.inflate(R.layout.row_chapter, parent, false));
    }

    public void bindChapterRow(ChapterViewHolder vh, int position)
    {
        // Theme modes up to 1 use gray text and higher ones use white. The selected row then
        // overrides either with purple.
        if (Config.getInstance().getThemeMode() <= 1)
            vh.titleView.setTextColor(Color.GRAY);
        else
            vh.titleView.setTextColor(Color.WHITE);

        // The color is set again on every bind, so a recycled view that was previously selected
        // loses its highlight.
        if (position == selected) {
            vh.titleView.setTextColor(Color.parseColor("#8e44ad"));
        }

        // Numbers are 1-based, so position 0 with title "Intro" shows "1. Intro".
        vh.titleView.setText((position+1) + ". " + chapters.get(position).title);
    }

    @Override
    public int getItemCount() {
        // A null list, before setChapters is called, counts as empty instead of throwing.
        return chapters == null ? 0 : chapters.size();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setChapters(List<TextTriple> chapters) {
        this.chapters = chapters;
    }

    public List<TextTriple> getChapters() {
        return chapters;
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ChapterViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.chapter);
        }

    }

}
