/*
 * Lists fonts in a RecyclerView and draws each row's name in that font's own typeface. The row
 * whose position equals Config's saved font index is green, and the rest are white or black
 * depending on theme mode. Rows read Config again at every bind, so a font or theme change needs a
 * notify to refresh colors.
 */
package com.mibevan.kiemhiep.reader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.reader.Config;
import com.mibevan.kiemhiep.reader.FontItem;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {

    private ArrayList<FontItem> fonts;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFontRow((FontViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontRow(parent, viewType);
    }

    public FontAdapter(Context context, ArrayList<FontItem> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public FontViewHolder createFontRow(ViewGroup parent, int viewType) {

        LayoutInflater li = LayoutInflater.from(parent.getContext());
        return new FontViewHolder(li.inflate(R.layout.row_font, parent, false));
    }

    public void bindFontRow(FontViewHolder vh, int position) {

        // The row position doubles as the font index, which only holds when fonts is in the same
        // order as Config's font list.
        vh.nameView.setText(fonts.get(position).getName());

        // selected font is green, others follow the theme
        if (Config.getInstance().getFont() != position) {
            // Inverts ChapterAdapter's contrast rule: theme modes above 1 get white text and the
            // others get black. Colors are ARGB ints with full alpha.
            if (Config.getInstance().getThemeMode() > 1)
                vh.nameView.setTextColor(0xffffffff);
            else
                vh.nameView.setTextColor(0xff000000);
        } else {
            vh.nameView.setTextColor(0xff00ff00);
        }

        // create typeface
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts.get(position).getFileName());
        vh.nameView.setTypeface(typeface);

    }


    // return row count
    @Override
    public int getItemCount() {
        // Expects the non-null list given to the constructor, and the count is simply its size.
        return fonts.size();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FontViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
        }

    }

}
