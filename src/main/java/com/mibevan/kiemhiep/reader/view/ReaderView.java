package com.mibevan.kiemhiep.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the chapter pagers and puts a black shade on top of them that dims while the settings
 * panel is open. The shade only takes touches while it is dimmed; at alpha 0 it is gone, so taps
 * reach the pages.
 */
public class ReaderView extends FrameLayout {

    /**
     * Null until onFinishInflate runs; setShadowAlpha and showShadow do nothing before that.
     */
    private View shadowView;
    private ReaderViewCallback callback;

    public ReaderView(Context context) {
        super(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The shade is added after the XML children so it is drawn above them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shadowView = new View(getContext());
        shadowView.setBackgroundColor(Color.BLACK);
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a see-through shade never reports taps
                if (callback != null && shadowView.getAlpha() > 0) {
                    callback.onShadowClicked();
                }
            }
        });
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden (alpha 0, GONE), so the pages get taps from the start.
        setShadowAlpha(0f);
    }

    public void setReaderViewCallback(ReaderViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Panel progress p (0 to 1) dims the shade to p * 0.5 black. At 0 the shade is hidden and not
     * clickable.
     */
    public void setShadowAlpha(float progress) {
        if (shadowView == null) {
            return;
        }
        // Clamped first, so progress outside 0 to 1 still gives 0 to 0.5. For example, 0.6 gives
        // 0.3 and 1.4 gives 0.5.
        float alpha = Math.max(0f, Math.min(1f, progress)) * 0.5f;
        shadowView.setAlpha(alpha);
        shadowView.setClickable(alpha > 0);
        shadowView.setVisibility(alpha > 0 ? VISIBLE : GONE);
    }

    /**
     * Makes the shade visible again at its current alpha.
     */
    public void showShadow() {
        if (shadowView == null) {
            return;
        }
        // Unlike setShadowAlpha, this shows the view even at alpha 0, but then it stays
        // unclickable.
        shadowView.setVisibility(VISIBLE);
        shadowView.setClickable(shadowView.getAlpha() > 0);
    }
}
