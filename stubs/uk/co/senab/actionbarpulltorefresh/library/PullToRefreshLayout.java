/* Stand-in for ActionBar-PullToRefresh: a FrameLayout that starts a refresh when its content, already scrolled to the top, is dragged down far enough. */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Until setUp is called with pullable children and a listener, touches pass through untouched.
 * The stand-in shows no pull indicator; it only tracks the refreshing state.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** How far, in dp, the content must be dragged down to start a refresh. */
    private static final int REFRESH_DISTANCE_DP = 80;

    private final int touchSlop;
    private final float refreshDistance;

    private boolean childrenArePullable;
    private OnRefreshListener listener;
    private boolean refreshing;

    private float initialX;
    private float initialY;
    private boolean beingDragged;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    void setUp(boolean childrenArePullable, OnRefreshListener listener) {
        this.childrenArePullable = childrenArePullable;
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - initialY > touchSlop && !isChildAtTouchScrolled()) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch, so this layout follows the rest of the gesture.
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && event.getY() - initialY > touchSlop && !isChildAtTouchScrolled()) {
                    beingDragged = true;
                }
                if (beingDragged && event.getY() - initialY >= refreshDistance) {
                    beingDragged = false;
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                return true;
            default:
                return true;
        }
    }

    private boolean canPull() {
        return childrenArePullable && listener != null && !refreshing;
    }

    private void startGesture(MotionEvent event) {
        initialX = event.getX();
        initialY = event.getY();
        beingDragged = false;
    }

    private void startRefresh() {
        refreshing = true;
        listener.onRefreshStarted(this);
    }

    /**
     * True when a view under the gesture's starting point can still scroll up, meaning its content
     * is not at the top and a downward drag should scroll it instead.
     */
    private boolean isChildAtTouchScrolled() {
        return isViewScrolledAt(this, initialX, initialY);
    }

    /**
     * Looks through the children of the group at the point (in the group's own coordinates), then
     * through their children in turn, for one that can scroll up.
     */
    private static boolean isViewScrolledAt(ViewGroup group, float x, float y) {
        float contentX = x + group.getScrollX();
        float contentY = y + group.getScrollY();
        for (int index = group.getChildCount() - 1; index >= 0; index--) {
            View child = group.getChildAt(index);
            if (child.getVisibility() == VISIBLE
                    && contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                if (child.canScrollVertically(-1)) {
                    return true;
                }
                if (child instanceof ViewGroup) {
                    return isViewScrolledAt((ViewGroup) child, contentX - child.getLeft(), contentY - child.getTop());
                }
                return false;
            }
        }
        return false;
    }
}
