package com.mibevan.kiemhiep.reader.view;

/**
 * Callback of the reader's settings panel (ConfigView).
 */
public interface ReaderListener {
    /**
     * 1 once the panel is shown, 0 once it is hidden.
     */
    void onStateChanged(int state);

    void onOpen();

    /**
     * How far the panel is open, from 0 (closed) to 1 (open).
     */
    void onProgress(float progress);

    void onClose();

    /**
     * A font, size or theme setting changed and should be applied at once.
     */
    void onExpand();

    /**
     * The reader mode changed; it takes effect the next time the reader opens.
     */
    void onCollapse();
}
