/*
 * A vertical picker that is always exactly three rows tall. setItems adds a blank row at each end,
 * so the scroll offset divided by the row height gives the index of the item in the middle row.
 * While the view scrolls, the middle row is highlighted. After the finger lifts, snapTask polls
 * until the fling stops, then scrolls to the nearest row and calls select, which notifies the
 * listener only when the index has changed.
 */
package com.zensalor.KuaiLeDai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;

import java.util.List;

/**
 * Scroll picker: shows the selected item between one row above and one below; when a scroll
 * stops it snaps to the nearest item and reports it.
 */
public class WheelView extends ScrollView {

    public interface OnItemSelectedListener {
        /**
         * Called on the UI thread after a snap, but only when the index differs from the last one
         * reported or set.
         */
        void onItemSelected(int selectedIndex, String item);
    }

    /** Empty rows above the first and below the last item, so each item can reach the middle. */
    private static final int OFFSET = 1;

    private LinearLayout container;
    private List<String> items;
    /**
     * 40 dp in pixels; every row uses it, and so do the height in onMeasure and every index
     * calculation.
     */
    private int itemHeight;
    private int selectedIndex;
    /**
     * -1 after a touch ends, so that snapTask always waits at least one more 50 ms poll before it
     * snaps.
     */
    private int lastScrollY;
    private OnItemSelectedListener listener;

    /** Runs every 50 ms after the finger lifts until the scroll position stops changing. */
    private final Runnable snapTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // The position still changed during the last 50 ms, so the fling is still moving and
            // the check repeats.
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest row. For example, with itemHeight 120 px, y = 250 gives 2.08,
            // so index 2 and a scroll to 240; child row 3, which is item 2, then sits in the
            // middle.
            int index = Math.round((float) y / itemHeight);
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list, int index) {
        items = list;
        container.removeAllViews();
        // Runs from -OFFSET to size+OFFSET-1, so a list of 5 gives 7 rows, the first and last of
        // them blank.
        for (int i = -OFFSET; i < list.size() + OFFSET; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(i >= 0 && i < list.size() ? list.get(i) : "");
            container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Set directly without calling the listener, so the starting index is never reported, and
        // snapping back to it reports nothing either.
        selectedIndex = index;
        refreshColors(index);
        final int y = index * itemHeight;
        // Posted because before layout the container has no height and scrollTo would be clamped
        // to 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given height is ignored, and the view is forced to exactly three rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The colours follow the live position during a drag or fling, before any snap.
        refreshColors(Math.round((float) t / itemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Any pending snapTask is removed first, so only one polling chain runs at a time.
            lastScrollY = -1;
            removeCallbacks(snapTask);
            post(snapTask);
        }
        return super.onTouchEvent(ev);
    }

    /** Reports the item only when the selection changed. */
    private void select(int index) {
        // Indexes outside the list and repeats of the current selection are ignored.
        if (items == null || index < 0 || index >= items.size() || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onItemSelected(index, items.get(index));
        }
    }

    /** The middle row is dark, the others grey. */
    private void refreshColors(int index) {
        // Child i shows item i-1, so the selected item's row is at index+OFFSET.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index + OFFSET ? R.color.black_text : R.color.gray_text));
        }
    }
}
