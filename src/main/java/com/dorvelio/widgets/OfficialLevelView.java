/*
 * A single-line TextView styled as a small rounded badge whose text and background colour come
 * from two fields, tagStyle and level. Each setter changes these fields and then calls apply, and
 * the constructor calls it too. apply rewrites the text and the colour, so what is shown follows
 * the last setter called.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small badge beside a user name: the user's level ("Lv.3") or, for official accounts, the
 * official tag.
 */
public class OfficialLevelView extends TextView {

    public enum TagStyle {
        LEVEL, OFFICIAL
    }

    private static final int LEVEL_COLOR = Color.argb(0xFF, 0xC8, 0x94, 0x4A);
    private static final int OFFICIAL_COLOR = Color.argb(0xFF, 0xFF, 0x3C, 0x3C);
    static final String OFFICIAL_TEXT = "官方";

    /**
     * Starts as LEVEL, so a new badge shows "Lv.0".
     */
    private TagStyle tagStyle = TagStyle.LEVEL;
    private int level;
    /**
     * The drawable set as background; apply only changes its colour.
     */
    private final GradientDrawable background = new GradientDrawable();

    public OfficialLevelView(Context context) {
        this(context, null);
    }

    public OfficialLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Rounded 8dp corners, 4dp side padding and no vertical padding keep the badge compact.
        background.setCornerRadius(8 * density);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int h = (int) (4 * density);
        setPadding(h, 0, h, 0);
        setSingleLine(true);
        // Runs after the styling so the first text and colour are set when the view is built.
        apply();
    }

    public int getLevel() {
        return level;
    }

    /** Shows the level badge; this also leaves the official style. */
    public void setLevel(int level) {
        this.level = level;
        this.tagStyle = TagStyle.LEVEL;
        apply();
    }

    public void setTagStyle(TagStyle tagStyle) {
        // Null falls back to LEVEL, so apply always gets one of the two styles.
        this.tagStyle = tagStyle == null ? TagStyle.LEVEL : tagStyle;
        apply();
    }

    private void apply() {
        if (tagStyle == TagStyle.OFFICIAL) {
            background.setColor(OFFICIAL_COLOR);
            setText(OFFICIAL_TEXT);
        } else {
            background.setColor(LEVEL_COLOR);
            // Any int is accepted, e.g. 3 shows "Lv.3" and -2 shows "Lv.-2".
            setText("Lv." + level);
        }
    }
}
