/*
 * Shows one story's details in a RecyclerView of exactly two rows once a Story is set: a header
 * with the name, cover and a text block of author, category, status, chapter count and dates, then
 * a body whose WebView renders the description as white HTML. Until setDetail receives a value,
 * the list reports no rows. Each row's view type is its position, which is how onCreateViewHolder
 * and onBindViewHolder both choose between the header and body holders.
 */
package com.mibevan.kiemhiep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.rest.response.Story;
import com.mibevan.kiemhiep.util.image.CoverTransform;
import com.squareup.picasso.Picasso;

public class StoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Header row holding the card, info text, cover and title views.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CardView cardView;
        public TextView infoView;

        public ImageView coverView;

        public TextView titleView;

        public HeaderViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            infoView = v.findViewById(R.id.text_view);
            coverView = v.findViewById(R.id.imageview_cover);
            titleView = v.findViewById(R.id.textview_storyname);
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );
        }
    }

    /**
     * Body row wrapping the WebView that renders the description.
     */
    static class BodyViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CardView cardView;
        public WebView webView;

        public BodyViewHolder(View v){
            super(v);
            rootView = v;
            cardView = v.findViewById(R.id.card_item);
            webView = v.findViewById(R.id.web_view);
            cardView.setCardBackgroundColor(Color.argb(64, 52, 73, 94) );
        }
    }

    /**
     * Null until setDetail; getItemCount reads it to report 0 or 2 rows.
     */
    private Story detail = null;

    private Context context;

    private String storyId;

    public StoryDetailAdapter(Context context, String storyId) {
        this.context = context;
        this.storyId = storyId;
    }

    /**
     * Only stores the value; the rows appear once the caller notifies the adapter of the change.
     */
    public void setDetail(Story detail) {this.detail = detail;}

    @Override
    public int getItemViewType(int position) {
        // Position doubles as the view type: 0 is the header, 1 is the body.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0){

            // The chapter count is the size of getChapters(), so that list must be non-null when
            // the header binds.
            String info = "Tác giả: " + detail.getAuthor() +
                    "\nThể loại: " + detail.getCategory() +
                    "\nTrạng thái: " + detail.getStatus() +
                    "\nSố chương: " + detail.getChapters().size() +
                    "\nNgày up: " + detail.getDateUp() +
                    "\nNgày cập nhật: " + detail.getDateUpdate();

            ((HeaderViewHolder)holder).infoView.setText(info);
            ((HeaderViewHolder)holder).titleView.setText(detail.getName());

            // Same cover load as the list adapters: placeholder first, then CoverTransform.
            Picasso.with(context)
                    .load(detail.getImage())
                    .placeholder(((HeaderViewHolder)holder).rootView.getResources().getDrawable(R.drawable.default80))
                    .transform(new CoverTransform())
                    .into(((HeaderViewHolder)holder).coverView);

        } else {
            // Loaded with a base URL, so the page is not read as a data: URL, where the '#' of the
            // colour would end it.
            String mimeType = "text/html; charset=UTF-8";
            String encoding = "UTF-8";

            // Newlines become <br> because HTML collapses plain line breaks; the inline CSS makes
            // the body text, headings and paragraphs white.
            String htmlText = "<!DOCTYPE html><html><head><style>body, h1, p { color: #ffffff}</style></head><body>" + detail.getDescription().replace("\n", "<br>") + "</body></html>";

            ((BodyViewHolder)holder).webView.setBackgroundColor(0x000000);

            ((BodyViewHolder)holder).webView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than 0 yields the body holder.
        if (viewType == 0)
            return new HeaderViewHolder(inflater.inflate(R.layout.story_header, parent, false));
        else
            return new BodyViewHolder(inflater.inflate(R.layout.story_body, parent, false));

    }

    @Override
    public int getItemCount() {
        // Two rows once a detail exists, none before.
        return detail == null ? 0 : 2;
    }

}
