package com.telnero.support.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Image slider: a ViewPager that moves on to the next page every few seconds while it is on
 * screen. With loop on it returns to the first page after the last one; with loop off it stops on
 * the last page.
 */
public class Slider extends ViewPager {

    private static final long INTERVAL_MS = 4000;

    private boolean loop;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() < 2) {
                return;
            }

            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!loop) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            schedule();
        }
    };

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        schedule();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    /**
     * Restarts the countdown to the next page.
     */
    private void schedule() {
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL_MS);
    }
}
