/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager adapter's titles and draws a
 * thin underline and a sliding indicator bar beneath them. setViewPager installs an internal page
 * listener that records the pager's position and scroll offset and redraws, then passes each event
 * on to the listener given to setOnPageChangeListener. Tabs are made only by notifyDataSetChanged,
 * which only setViewPager calls. Text size, text colour and the expand setting must therefore be
 * set before setViewPager to affect the tabs.
 */
package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager. A tap on a title selects its page, and a bar under the
 * titles follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final Paint mUnderlinePaint = new Paint();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTextSize;
    private int mTextColor = Color.BLACK;
    private boolean mShouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tab row is stretched to at least the viewport width, so weighted tabs can share the
        // whole width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline and indicator would not
        // be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) density;
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(0xFF33B5E5);
        mUnderlinePaint.setColor(0x1A000000);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // This replaces any listener already set on the pager. Callers that want page events must
        // use setOnPageChangeListener here instead.
        pager.setOnPageChangeListener(new PageListener());
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from scratch. Each tab keeps its own index, so a tap selects that page.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(mTextColor);
            // 12 dp of horizontal padding per tab, e.g. 18 px at density 1.5.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Expanded tabs get weight 1 and zero width, so they split the row equally; otherwise
            // each tab is as wide as its title.
            LinearLayout.LayoutParams params = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, because getChildAt would have no tab for the current
        // position.
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // The underline spans the whole tab row at the bottom. The indicator is drawn after it, so
        // it sits on top.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mUnderlinePaint);
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Between two pages the bar slides from one title towards the next.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Interpolates between the two tabs' edges: at offset 0.5, between a tab at 0..100 and
            // one at 100..250, the bar spans 50..175.
            left += mCurrentPositionOffset * (nextTab.getLeft() - left);
            right += mCurrentPositionOffset * (nextTab.getRight() - right);
        }
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag, position is the page on the left, so the bar is drawn from it towards
            // position + 1.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    /**
     * Both heights are in pixels, not dp.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        mIndicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }
}
