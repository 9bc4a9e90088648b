/*
 * Static view helpers: a short toast, rendering a drawable into a bitmap, striking text through,
 * and height animations. expandingAnimation and collapsingAnimation both go through animateHeight.
 * On every frame, animateHeight writes the animated value into the view's own LayoutParams.
 */
package cn.prilatec.sujiamart.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CommonUtils {

    public static void showCustomToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the drawable into a width x height bitmap; a null drawable (image not loaded yet)
     * gives a plain grey one.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // ARGB_8888 keeps alpha, so transparent parts of the drawable stay transparent.
        // createBitmap rejects a width or height that is not positive.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable == null) {
            canvas.drawColor(Color.LTGRAY);
        } else {
            // The bounds are saved before drawing and restored after it, so the caller's drawable
            // keeps its layout when the draw is stretched to width x height.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }
        return bitmap;
    }

    /**
     * Strikes the text through, as for an old price.
     */
    public static void addLineThrough(TextView textView) {
        // OR-ing keeps the flags already set. Anti-aliasing is added so the strike line draws
        // smoothly.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Shows the view and grows its height from 0 to targetHeight.
     */
    public static void expandingAnimation(View view, int targetHeight) {
        view.setVisibility(View.VISIBLE);
        // targetHeight must come from the caller, because nothing here measures the view's
        // content.
        animateHeight(view, 0, targetHeight, null);
    }

    /**
     * Shrinks the view's height to 0, then hides it.
     */
    public static void collapsingAnimation(final View view) {
        // Starts from the current laid-out height. A view not yet laid out (height 0) simply turns
        // GONE when the 300 ms run ends.
        animateHeight(view, view.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private static void animateHeight(final View view, int from, int to, AnimatorListenerAdapter listener) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Writing the start height before animating avoids one frame at the old size.
        lp.height = from;
        view.setLayoutParams(lp);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same lp object is changed and set again on each frame; setLayoutParams is
                // what makes the new height take effect.
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
