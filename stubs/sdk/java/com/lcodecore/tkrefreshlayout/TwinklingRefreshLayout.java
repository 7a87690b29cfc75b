/*
 * Stand-in for com.lcodecore:tkrefreshlayout's TwinklingRefreshLayout (not served by any registry):
 * a FrameLayout around a list. A pull down while the list is at its top calls onRefresh (the header
 * shows until finishRefreshing); while load-more is enabled, a pull up at the list's end, or with
 * auto load-more scrolling to the end, calls onLoadMore (until finishLoadmore).
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private View header;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** With auto load-more, scrolling the list to its end loads more without a pull up. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        View list = target();
        if (autoLoadMore && list instanceof AbsListView) {
            ((AbsListView) list).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && view.canScrollVertically(-1) && !view.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return true;
    }

    // Takes over the gesture once it pulls past the list's top or end.
    private boolean pull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            View list = target();
            if (dy > touchSlop && !list.canScrollVertically(-1)) {
                startRefresh();
                return true;
            }
            if (dy < -touchSlop && !list.canScrollVertically(1) && enableLoadmore) {
                startLoadMore();
                return true;
            }
        }
        return false;
    }

    private void startRefresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            if (header != null) {
                header.setVisibility(VISIBLE);
            }
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (enableLoadmore && !loading && !refreshing && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    // The list inside: the first AbsListView below this layout, else the first child.
    private View target() {
        View list = findList(this);
        return list != null ? list : getChildAt(0);
    }

    private static View findList(View view) {
        if (view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
