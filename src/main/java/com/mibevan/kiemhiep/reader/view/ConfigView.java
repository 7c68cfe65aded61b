package com.mibevan.kiemhiep.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.reader.Config;
import com.mibevan.kiemhiep.reader.adapter.FontAdapter;

/**
 * The reader's settings panel: font list, font size, theme and reader mode. Font, size and theme
 * changes are applied at once through onExpand; a reader mode change calls onCollapse, since it
 * only takes effect when the reader opens again.
 */
public class ConfigView extends LinearLayout {

    /**
     * Font size is an index from 0 to 7; the label shows it one-based, so 0 reads "1/8" and 7
     * reads "8/8".
     */
    private static final int MIN_FONT_SIZE = 0;
    private static final int MAX_FONT_SIZE = 7;

    private ReaderListener callback;
    private boolean showing = false;

    private RecyclerView fontList;
    private FontAdapter fontAdapter;
    private TextView fontSizeLabel;
    private View[] themeButtons;
    private View[] modeButtons;

    public ConfigView(Context context) {
        super(context);
        init(context);
    }

    public ConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // keeps taps on the panel from reaching the pages below
        setClickable(true);
        inflate(context, R.layout.view_config, this);

        fontList = findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(context));
        fontAdapter = new FontAdapter(context, Config.getInstance().getFonts());
        fontList.setAdapter(fontAdapter);
        // a row tap picks that font; FontAdapter has no click hook, so rows get one as they attach
        fontList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // A row that is being removed or is not yet laid out reports NO_POSITION,
                        // and a tap on it is ignored.
                        int position = fontList.getChildAdapterPosition(row);
                        if (position != RecyclerView.NO_POSITION) {
                            selectFont(position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached row drops its listener and gets a fresh one when it is attached
                // again.
                view.setOnClickListener(null);
            }
        });

        fontSizeLabel = findViewById(R.id.lbl_font_size);
        findViewById(R.id.btn_font_smaller).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepFontSize(-1);
            }
        });
        findViewById(R.id.btn_font_bigger).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepFontSize(1);
            }
        });

        // button index is the theme mode: 0 white, 1 sepia, 2 night
        themeButtons = new View[]{findViewById(R.id.btn_theme_white),
                findViewById(R.id.btn_theme_sepia), findViewById(R.id.btn_theme_night)};
        for (int i = 0; i < themeButtons.length; i++) {
            // The anonymous listener needs a final copy of the index, so each button keeps its own
            // mode.
            final int mode = i;
            themeButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTheme(mode);
                }
            });
        }

        // button index is the reader mode
        modeButtons = new View[]{findViewById(R.id.btn_mode_0),
                findViewById(R.id.btn_mode_1), findViewById(R.id.btn_mode_2)};
        for (int i = 0; i < modeButtons.length; i++) {
            final int mode = i;
            modeButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectReaderMode(mode);
                }
            });
        }

        // Runs once here so the panel matches the saved settings even before show() is first
        // called.
        refresh();
    }

    /**
     * May stay null; every notification checks for it, so the panel works without a listener.
     */
    public void setConfigViewCallback(ReaderListener callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the panel, then tells the callback onOpen, onProgress(1) and onStateChanged(1).
     */
    public void show() {
        // Redrawn first, since the settings may have changed while the panel was hidden.
        refresh();
        setVisibility(VISIBLE);
        // The flag is set before the callbacks run, so isShowing() already returns true inside
        // them.
        showing = true;
        if (callback != null) {
            callback.onOpen();
            callback.onProgress(1f);
            callback.onStateChanged(1);
        }
    }

    /**
     * Hides the panel, then tells the callback onProgress(0), onClose and onStateChanged(0).
     */
    public void hide() {
        setVisibility(GONE);
        // The flag is cleared before the callbacks run, so isShowing() already returns false
        // inside them.
        showing = false;
        if (callback != null) {
            callback.onProgress(0f);
            callback.onClose();
            callback.onStateChanged(0);
        }
    }

    private void selectFont(int position) {
        try {
            Config.getInstance().setFont(position);
        } catch (Exception e) {
            // no prefs to save into; the setter already changed the value in memory
        }
        refresh();
        if (callback != null) {
            callback.onExpand();
        }
    }

    /**
     * Moves the font size one step, staying within 0 to 7; at either end nothing happens.
     */
    private void stepFontSize(int step) {
        int size = Config.getInstance().getFontSize() + step;
        // A size out of range returns before anything is saved, redrawn or sent to onExpand.
        if (size < MIN_FONT_SIZE || size > MAX_FONT_SIZE) {
            return;
        }
        try {
            Config.getInstance().setFontSize(size);
        } catch (Exception e) {
            // no prefs, value kept in memory
        }
        refresh();
        if (callback != null) {
            callback.onExpand();
        }
    }

    private void selectTheme(int mode) {
        try {
            Config.getInstance().setThemeMode(mode);
        } catch (Exception e) {
            // no prefs, value kept in memory
        }
        refresh();
        if (callback != null) {
            callback.onExpand();
        }
    }

    /**
     * Only a different mode is saved; the reader closes so the next open uses the other pager.
     */
    private void selectReaderMode(int mode) {
        // Picking the current mode saves nothing and skips onCollapse, so the reader stays open.
        if (mode == Config.getInstance().getReaderMode()) {
            return;
        }
        try {
            Config.getInstance().setReaderMode(mode);
        } catch (Exception e) {
            // no prefs, value kept in memory
        }
        refresh();
        if (callback != null) {
            callback.onCollapse();
        }
    }

    /**
     * Redraws the panel for the current settings: theme colours, size label, selected buttons and
     * the font list.
     */
    private void refresh() {
        Config config = Config.getInstance();
        int themeMode = config.getThemeMode();
        int textColor;
        // Any theme other than 0 or 1 gets the night colours.
        if (themeMode == 0) {
            setBackgroundColor(Color.WHITE);
            textColor = Color.BLACK;
        } else if (themeMode == 1) {
            setBackgroundColor(Color.parseColor("#FBF0D9"));
            textColor = Color.BLACK;
        } else {
            setBackgroundColor(Color.parseColor("#131313"));
            textColor = Color.WHITE;
        }
        // Each id must be in the inflated layout, or the cast and setTextColor below fail on null.
        int[] labels = {R.id.lbl_config_font, R.id.lbl_config_size, R.id.lbl_font_size,
                R.id.lbl_config_theme, R.id.lbl_config_mode};
        for (int id : labels) {
            ((TextView) findViewById(id)).setTextColor(textColor);
        }

        // Stored size 3 shows as "4/8".
        fontSizeLabel.setText((config.getFontSize() + 1) + "/" + (MAX_FONT_SIZE + 1));

        // the current choice is drawn solid, the others faded
        for (int i = 0; i < themeButtons.length; i++) {
            themeButtons[i].setAlpha(i == themeMode ? 1f : 0.5f);
        }
        for (int i = 0; i < modeButtons.length; i++) {
            // A reader mode outside 0 to 2 leaves all three buttons faded.
            modeButtons[i].setAlpha(i == config.getReaderMode() ? 1f : 0.5f);
        }

        // Every setting change ends here, so all font rows are rebound each time.
        fontAdapter.notifyDataSetChanged();
    }
}
