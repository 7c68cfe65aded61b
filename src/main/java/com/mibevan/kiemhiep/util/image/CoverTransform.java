/*
 * Picasso transformation that centre-crops a bitmap to a 3:4 width-to-height ratio and returns
 * bitmaps that already have that ratio unchanged.
 */
package com.mibevan.kiemhiep.util.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a cover to the 3:4 portrait shape of the cover views, keeping its centre.
 */
public class CoverTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For 600x600: width = min(600, 450) = 450 and height = min(600, 800) = 600, so 75 px are
        // cut from each side.
        int width = Math.min(source.getWidth(), source.getHeight() * 3 / 4);
        int height = Math.min(source.getHeight(), source.getWidth() * 4 / 3);
        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "cover";
    }
}
