/*
 * Draws a section index bar along the right edge of a ListView and turns touches on the bar into
 * list jumps. Callers forward size changes, drawing and touch events here. state runs 0 hidden, 1
 * fading in, 2 fully shown and 3 fading out, and progress (0 to 1) scales the label alpha while
 * ScrollHandler steps it. A touch selects the section under the finger, draws its label large in
 * the middle of the view and scrolls the list to where the SectionIndexer says that section
 * starts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionIndexScroller {
    /**
     * Package-visible, like state, so ScrollHandler can step it.
     */
    float progress;

    int state = 0;

    /**
     * Null until onSizeChanged runs, so a size must be set before the index is drawn or touched.
     */
    private RectF indexBounds;

    private int viewHeight;

    private int viewWidth;

    /**
     * The section under the finger, or -1 when no touch is active.
     */
    private int selectedIndex = -1;

    private boolean touching = false;

    private float density;
    
    private float scaledDensity;


    private float sidebarWidth;


    private float sidePadding;


    private float textPadding;

    ListView listView = null;

    private SectionIndexer indexer = null;

    /**
     * Stays null when the adapter is not a SectionIndexer, and then nothing is drawn.
     */
    private String[] sections = null;

    /**
     * The Handler binds to the looper of the thread that constructs this object, so fade ticks run
     * on that thread.
     */
    private Handler handler = new ScrollHandler(this);

    public SectionIndexScroller(Context context, ListView lv) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity=context.getResources().getDisplayMetrics().scaledDensity;
        this.listView = lv;
        // The adapter is read only once here; an adapter attached later needs a call to
        // setAdapter.
        setAdapter(listView.getAdapter());

        sidebarWidth = 20 * density;
        sidePadding = 10 * density;
        textPadding = 5 * density;
    }

    public void drawIndex(Canvas canvas) {
        if (state != 0) {

            Paint indexbkg = new Paint();
            indexbkg.setColor(Color.BLACK);
            indexbkg.setAlpha((int) (50 * progress));
            indexbkg.setAntiAlias(true);

            if (sections != null && sections.length > 0) {
                if (selectedIndex >= 0) {
                    Paint selectedBkg = new Paint();
                    selectedBkg.setColor(Color.BLACK);
                    selectedBkg.setAlpha(96);
                    selectedBkg.setAntiAlias(true);
                    selectedBkg.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                    Paint selectedText = new Paint();
                    selectedText.setColor(0xFF929292);
                    selectedText.setAntiAlias(true);
                    selectedText.setTextSize(50 * scaledDensity);

                    float selectedWidth = selectedText
                            .measureText(sections[selectedIndex]);

                    // The square fits the text height plus textPadding on each side and is centred
                    // in the view; the label is then centred horizontally inside it.
                    float bubbleSize = textPadding * 2 + selectedText.descent()
                            - selectedText.ascent();

                    RectF oval = new RectF((viewWidth - bubbleSize) / 2,
                            (viewHeight - bubbleSize) / 2, (viewWidth - bubbleSize)
                            / 2 + bubbleSize, (viewHeight - bubbleSize) / 2
                            + bubbleSize);

                    canvas.drawText(sections[selectedIndex], (bubbleSize - selectedWidth)
                                    / 2
                                    + oval.left - 1,
                            oval.top + textPadding - selectedText.ascent() + 1,
                            selectedText);
                }

                Paint textPaint = new Paint();
                textPaint.setColor(0xFF929292);
                textPaint.setAlpha((int) (255 * progress));
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(12 * scaledDensity);

                // The rows share the bar's height minus the top and bottom padding. For example, a
                // 1000px bar with 20px padding and 24 sections gives (1000 - 40) / 24 = 40px rows.
                float sectionHeight = (indexBounds.height() - 2 * sidePadding)
                        / sections.length;
                float paddingTop = (sectionHeight - (textPaint.descent() - textPaint
                        .ascent())) / 2;

                for (int i = 0; i < sections.length; i++) {
                    float paddingLeft = (sidebarWidth - textPaint
                            .measureText(sections[i])) / 2;

                    canvas.drawText(sections[i], paddingLeft + indexBounds.left,
                            sidePadding + indexBounds.top + i * sectionHeight
                                    + paddingTop - textPaint.ascent(), textPaint);
                }
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only while the bar is not hidden and lands on it.
                if (state != 0 && isInside(event.getX(), event.getY())) {
                    // State 2 stops any running fade and leaves progress where it is.
                    setState(2);
                    touching = true;

                    selectedIndex = getSectionForY(event.getY());

                    listView.setSelection(indexer
                            .getPositionForSection(selectedIndex));
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // Moves outside the bar keep the current selection but are still consumed
                    // while the touch lasts.
                    if (isInside(event.getX(), event.getY())) {
                        selectedIndex = getSectionForY(event.getY());
                        listView.setSelection(indexer
                                .getPositionForSection(selectedIndex));
                    }

                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (touching) {
                    touching = false;
                    selectedIndex = -1;
                }
                // Lifting the finger starts the fade-out only from the fully shown state.
                if (state == 2) {
                    setState(3);
                }
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The bar is sidebarWidth wide at the right edge, inset by sidePadding from the right, top
        // and bottom.
        indexBounds = new RectF(w - sidePadding - sidebarWidth, sidePadding, w
                - sidePadding, h - sidePadding);
    }

    public void show() {
        // From hidden, it starts fading in. From fading out, setState(3) resets progress to 1 and
        // restarts the fade-out. In states 1 and 2 nothing changes.
        if (state == 0) {
            setState(1);
        } else if (state == 3) {
            setState(3);
        }
    }

    public void hide() {
    }

    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            sections = (String[]) indexer.getSections();
        }
    }

    void setState(int state) {
        // Values outside 0 to 3 are ignored.
        if (state < 0 || state > 3)
            return;

        this.state = state;

        switch (this.state) {
            case 0:
                handler.removeMessages(0);
                break;
            case 1:
                progress = 0.0f;
                // Starts the fade-in loop at once; state 3 starts the fade-out loop the same way.
                scheduleNext(0);
                break;
            case 2:
                handler.removeMessages(0);
                break;
            case 3:
                progress = 1.0f;
                scheduleNext(0);
                break;
        }
    }

    private boolean isInside(float x, float y) {
        // A point is inside when it is at or to the right of the bar's left edge and within its
        // vertical span.
        return x >= indexBounds.left && y >= indexBounds.top
                && y <= indexBounds.top + indexBounds.height();
    }

    /**
     * Maps a y coordinate to a section index, clamping to the first or last section inside the top
     * and bottom padding. With the numbers above, y = top + 20 + 100 gives 100 / 40 = 2.
     */
    private int getSectionForY(float y) {
        if (sections == null || sections.length == 0)
            return 0;
        if (y < indexBounds.top + sidePadding)
            return 0;
        if (y >= indexBounds.top + indexBounds.height() - sidePadding) {
            return sections.length - 1;
        }

        float sectionHeight = (indexBounds.height() - 2 * sidePadding)
                / sections.length;
        return (int) ((y - indexBounds.top - sidePadding) / sectionHeight);
    }

    void scheduleNext(long delay) {
        // Removing the pending tick first keeps at most one tick queued, so overlapping calls do
        // not speed up the fade.
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }
}
