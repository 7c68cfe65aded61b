package com.mibevan.kiemhiep.reader.view;

/**
 * Told by ReaderView when its shade is tapped.
 */
public interface ReaderViewCallback {
    /**
     * Only called while the shade's alpha is above 0.
     */
    void onShadowClicked();
}
