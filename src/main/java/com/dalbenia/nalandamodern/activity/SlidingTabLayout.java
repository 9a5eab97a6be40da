/*
 * Builds a horizontally scrolling row of text tabs, one per page of a ViewPager's adapter, and
 * keeps it in step with the pager in both directions. A tab click sets the pager's current item.
 * The pager's page-change callback marks the matching tab selected, scrolls it to the left edge
 * and moves the indicator. The inner TabStrip holds the tab views and the selected position, and
 * its onDraw paints the indicator bar under the selected tab. setViewPager must be called after
 * the pager has its adapter, because the tabs are read from that adapter once, at that moment.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager (after the Google sample SlidingTabLayout): one tab per page title,
 * a click on a tab selects its page, and an indicator line follows the selected page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the colour of the indicator drawn under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Sizes are in dp and are turned into pixels by multiplying by the display density, then
     * truncated: at density 2.0 the 3 dp line is 6 px tall and the 16 dp padding is 32 px.
     */
    private static final int INDICATOR_THICKNESS_DIPS = 3;
    private static final int TAB_PADDING_DIPS = 16;

    private ViewPager viewPager;
    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the scroll view's width when the tabs are narrower than the
        // screen, so the weighted tabs share the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Drops the tabs of any earlier pager before binding; with a null pager the strip is left
        // empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setTextColor(Color.WHITE);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip whatever its
            // title length; three tabs on a 900 px strip get 300 px each.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the pager's current page as selected straight away, so the indicator is right
        // before any page change happens.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem());
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            tabStrip.onViewPagerPageChanged(position);
            View selectedTab = tabStrip.getChildAt(position);
            if (selectedTab != null) {
                // Scrolls so the selected tab's left edge sits at the view's left edge; near the
                // end of the strip the scroll view clamps the value to its maximum.
                smoothScrollTo(selectedTab.getLeft(), 0);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int selectedPosition;
        TabColorizer colorizer;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, and without this call the indicator would
            // never be painted.
            setWillNotDraw(false);
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position) {
            selectedPosition = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // getChildAt returns null for a position with no tab, such as before any tabs exist,
            // and then nothing is drawn.
            View selectedTab = getChildAt(selectedPosition);
            if (selectedTab != null) {
                indicatorPaint.setColor(colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
                // The bar spans the selected tab from its left to its right edge and covers the
                // bottom indicatorThickness pixels of the strip.
                canvas.drawRect(selectedTab.getLeft(), getHeight() - indicatorThickness, selectedTab.getRight(), getHeight(), indicatorPaint);
            }
        }
    }
}
