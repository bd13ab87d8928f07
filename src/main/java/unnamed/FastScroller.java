/*
 * The list view owns the scroller and forwards its draw, touch and size events to it. The bar's
 * rectangle is rebuilt from the list's size, and the sections are reread only in updateAdapter. A
 * down on the visible bar starts indexing, and each move jumps the list and sets the preview
 * letter. Lifting the finger clears the preview and schedules the hide; show arms the same timer,
 * and hide does nothing while a finger is on the bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.dorvelio.widgets.IndexableListView;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Index bar on the right edge of an {@link IndexableListView}: it lists the sections of the
 * list's adapter (a SectionIndexer); touching or dragging on it jumps the list to the section
 * under the finger and shows that section's name large in the middle. It hides itself a while
 * after the last touch.
 */
public class FastScroller {

    /**
     * Milliseconds from show, or from the last lift, until the bar hides.
     */
    private static final long HIDE_DELAY = 1500;

    private final IndexableListView listView;
    private final float density;
    private final float scaledDensity;
    private final float indexBarWidth;
    private final float indexBarMargin;
    private final float previewPadding;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private int listViewWidth;
    private int listViewHeight;
    /**
     * Section being previewed, or -1 when no preview is drawn.
     */
    private int currentSection = -1;
    /**
     * True from a down on the bar until up or cancel; while it holds, moves are consumed and hide
     * does nothing.
     */
    private boolean indexing;
    private boolean visible;
    private SectionIndexer indexer;
    private Object[] sections;
    /**
     * Right-hand strip of the list, indexBarWidth wide and inset by indexBarMargin from the right,
     * top and bottom edges.
     */
    private RectF indexBarRect;

    public FastScroller(Context context, IndexableListView listView) {
        this.listView = listView;
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        indexBarWidth = 20 * density;
        indexBarMargin = 10 * density;
        previewPadding = 5 * density;
        barPaint.setColor(Color.BLACK);
        indexPaint.setColor(Color.WHITE);
        indexPaint.setTextSize(12 * scaledDensity);
        previewPaint.setColor(Color.BLACK);
        previewPaint.setAlpha(96);
        previewTextPaint.setColor(Color.WHITE);
        previewTextPaint.setTextSize(50 * scaledDensity);
        listViewWidth = listView.getWidth();
        listViewHeight = listView.getHeight();
        updateIndexBarRect();
        updateAdapter(listView.getAdapter());
    }

    public boolean isVisible() {
        return visible;
    }

    public void draw(Canvas canvas) {
        if (!visible || indexBarRect == null) {
            return;
        }
        barPaint.setAlpha(64);
        canvas.drawRoundRect(indexBarRect, 5 * density, 5 * density, barPaint);
        if (sections == null || sections.length == 0) {
            return;
        }
        if (currentSection >= 0 && currentSection < sections.length) {
            String text = String.valueOf(sections[currentSection]);
            float textWidth = previewTextPaint.measureText(text);
            float previewSize = 2 * previewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
            RectF previewRect = new RectF((listViewWidth - previewSize) / 2, (listViewHeight - previewSize) / 2,
                    (listViewWidth - previewSize) / 2 + previewSize, (listViewHeight - previewSize) / 2 + previewSize);
            canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
            canvas.drawText(text, previewRect.left + (previewSize - textWidth) / 2 - 1,
                    previewRect.top + previewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
        }
        // Each letter gets an equal share of the bar's height inside the margins: a 520 px bar
        // with 10 px margins and 25 sections gives (520 - 20) / 25 = 20 px per letter, drawn
        // centred in its slot.
        float sectionHeight = (indexBarRect.height() - 2 * indexBarMargin) / sections.length;
        float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            String text = String.valueOf(sections[i]);
            float paddingLeft = (indexBarWidth - indexPaint.measureText(text)) / 2;
            canvas.drawText(text, indexBarRect.left + paddingLeft,
                    indexBarRect.top + indexBarMargin + sectionHeight * i + paddingTop - indexPaint.ascent(),
                    indexPaint);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the bar, or while the bar is hidden, is not consumed, so the list
                // scrolls normally; a hit cancels the pending hide so the bar stays up while
                // indexing.
                if (visible && contains(ev.getX(), ev.getY())) {
                    listView.removeCallbacks(hideTask);
                    indexing = true;
                    jumpTo(sectionAt(ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (indexing) {
                    if (contains(ev.getX(), ev.getY())) {
                        jumpTo(sectionAt(ev.getY()));
                    }
                    // Moves off the bar are still consumed, so the list does not scroll under the
                    // finger, but they do not jump.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    // Clearing the section removes the preview on the next draw; the bar itself
                    // stays up until the hide delay passes.
                    currentSection = -1;
                    listView.invalidate();
                    scheduleHide();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        listViewWidth = w;
        listViewHeight = h;
        updateIndexBarRect();
    }

    public void show() {
        visible = true;
        listView.invalidate();
        scheduleHide();
    }

    public void hide() {
        // The pending hide is cancelled even when indexing keeps the bar up; the lift schedules a
        // new one.
        listView.removeCallbacks(hideTask);
        if (indexing) {
            return;
        }
        visible = false;
        listView.invalidate();
    }

    public void updateAdapter(ListAdapter adapter) {
        Adapter inner = adapter;
        // Lists with header views wrap the adapter, so the indexer is looked for on the wrapped
        // adapter.
        if (inner instanceof HeaderViewListAdapter) {
            inner = ((HeaderViewListAdapter) inner).getWrappedAdapter();
        }
        if (inner instanceof SectionIndexer) {
            indexer = (SectionIndexer) inner;
            sections = indexer.getSections();
        } else {
            // Without a SectionIndexer the bar still draws, but it has no letters and touches
            // cannot jump.
            indexer = null;
            sections = null;
        }
    }

    private void scheduleHide() {
        listView.removeCallbacks(hideTask);
        listView.postDelayed(hideTask, HIDE_DELAY);
    }

    private void updateIndexBarRect() {
        indexBarRect = new RectF(listViewWidth - indexBarMargin - indexBarWidth, indexBarMargin,
                listViewWidth - indexBarMargin, listViewHeight - indexBarMargin);
    }

    private boolean contains(float x, float y) {
        // Only the bar's left edge is tested on x, so a touch to the right of the bar, inside its
        // margin, still counts.
        return indexBarRect != null && x >= indexBarRect.left && y >= indexBarRect.top
                && y <= indexBarRect.bottom;
    }

    /** Section under y on the bar, clamped to the first and last section. */
    public int sectionAt(float y) {
        if (sections == null || sections.length == 0 || indexBarRect == null) {
            return -1;
        }
        // With a bar top of 10, a margin of 10 and 25 sections of 20 px, y = 15 gives 0, y = 75
        // gives (75 - 10 - 10) / 20 = 2, and any y at or past 520 gives 24.
        if (y < indexBarRect.top + indexBarMargin) {
            return 0;
        }
        if (y >= indexBarRect.top + indexBarRect.height() - indexBarMargin) {
            return sections.length - 1;
        }
        return (int) ((y - indexBarRect.top - indexBarMargin)
                / ((indexBarRect.height() - 2 * indexBarMargin) / sections.length));
    }

    private void jumpTo(int section) {
        if (section < 0 || indexer == null) {
            return;
        }
        currentSection = section;
        // Section positions count adapter rows only, so the header count is added to get the list
        // position.
        listView.setSelection(listView.getHeaderViewsCount() + indexer.getPositionForSection(section));
        listView.invalidate();
    }
}
