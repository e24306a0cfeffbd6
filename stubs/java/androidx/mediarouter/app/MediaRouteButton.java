// Stand-in for androidx.mediarouter's MediaRouteButton (androidx.mediarouter is not served here): a plain
// view that draws its remote indicator; with no cast device it opens no route chooser.
package androidx.mediarouter.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private Drawable remoteIndicator;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        // Passes 0 as the default style, unlike the library, which falls back to the theme's
        // mediaRouteButtonStyle; this stub reads none of its own attributes either, so an
        // indicator comes only from setRemoteIndicatorDrawable.
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        if (remoteIndicator != null) remoteIndicator.setCallback(null);
        remoteIndicator = drawable;
        if (drawable != null) drawable.setCallback(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == remoteIndicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (remoteIndicator != null) {
            width += Math.max(0, remoteIndicator.getIntrinsicWidth());
            height += Math.max(0, remoteIndicator.getIntrinsicHeight());
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remoteIndicator == null) return;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int w = remoteIndicator.getIntrinsicWidth();
        int h = remoteIndicator.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            left += (right - left - w) / 2;
            top += (bottom - top - h) / 2;
            right = left + w;
            bottom = top + h;
        }
        remoteIndicator.setBounds(left, top, right, bottom);
        remoteIndicator.draw(canvas);
    }
}
