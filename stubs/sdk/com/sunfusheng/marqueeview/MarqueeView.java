// Stand-in for the MarqueeView UI library: a ViewFlipper cycling one line of text per item.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows the strings one at a time, sliding up to the next every 3 s while attached when there are
 * several. It schedules the flips itself on the main looper rather than through startFlipping(),
 * which also waits for the window to report visible (Robolectric never does).
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flipNext = new Runnable() {
        @Override
        public void run() {
            showNext();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };
    private boolean cycling;
    private OnItemClickListener itemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        // Only ViewFlipper's own attributes apply: the library's mv* attributes (interval,
        // animation duration, text size, colour, direction) are not read, so the 3 s interval and
        // 300 ms upward slide are fixed.
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /** Tapped item: its position in the list and its TextView. */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    /** Replaces the items with one TextView per string; null or empty shows nothing. */
    public void startWithList(List<String> items) {
        cycling = false;
        handler.removeCallbacks(flipNext);
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        cycling = items.size() > 1;
        schedule();
    }

    @Override
    public boolean isFlipping() {
        return cycling || super.isFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(flipNext);
    }

    private void schedule() {
        handler.removeCallbacks(flipNext);
        if (cycling && isAttachedToWindow()) {
            handler.postDelayed(flipNext, INTERVAL_MS);
        }
    }

    /** A tap on the view reports the item shown at that moment. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        setOnClickListener(listener == null ? null : v -> {
            if (getCurrentView() instanceof TextView) {
                itemClickListener.onItemClick(getDisplayedChild(), (TextView) getCurrentView());
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(300);
        return a;
    }
}
