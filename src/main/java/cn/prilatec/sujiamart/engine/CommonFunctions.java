package cn.prilatec.sujiamart.engine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prilatec.sujiamart.interfaces.OnAddToCartAnimationFinishListener;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Shared screen helpers: the side drawer and the add-to-cart animations.
 */
public class CommonFunctions {

    private OnAddToCartAnimationFinishListener onAddToCartAnimationFinishListener;

    private CommonFunctions() {
    }

    public static CommonFunctions getInstance() {
        return CommonFunctionsHolder.INSTANCE;
    }

    private static class CommonFunctionsHolder {
        public static final CommonFunctions INSTANCE = new CommonFunctions();
    }

    /**
     * Attaches a drawer to the activity, installs contentLayoutResId as the activity's content and
     * menuView as the menu, which takes menuSizeRatio of the screen width.
     */
    public static MenuDrawer createMenuDrawer(Activity activity, int contentLayoutResId, View menuView, MenuDrawer.Type type,
            Position position, float menuSizeRatio) {
        MenuDrawer menuDrawer = MenuDrawer.attach(activity, type, position);
        menuDrawer.setContentView(contentLayoutResId);
        menuDrawer.setMenuView(menuView);
        menuDrawer.setMenuSize((int) (activity.getResources().getDisplayMetrics().widthPixels * menuSizeRatio));
        return menuDrawer;
    }

    /**
     * The last listener set is called when a fly-to-cart animation ends.
     */
    public void setOnAddToCartAnimationFinishListener(OnAddToCartAnimationFinishListener onAddToCartAnimationFinishListener) {
        this.onAddToCartAnimationFinishListener = onAddToCartAnimationFinishListener;
    }

    /**
     * Flies buyImg from startLocation (window coordinates) by endX, endY pixels over the window,
     * then removes it and tells the listener.
     */
    public void setAddToCartAnimation(Activity activity, ImageView buyImg, LinearLayout.LayoutParams lp, int[] startLocation,
            int endX, int endY) {
        // A tab's activity shares its host's window, whose coordinates getLocationInWindow gives.
        Activity host = activity;
        while (host.getParent() != null) {
            host = host.getParent();
        }
        final ViewGroup decorView = (ViewGroup) host.getWindow().getDecorView();
        final LinearLayout animLayer = new LinearLayout(host);
        decorView.addView(animLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        animLayer.addView(buyImg, lp);

        ObjectAnimator moveX = ObjectAnimator.ofFloat(buyImg, "translationX", 0, endX);
        moveX.setInterpolator(new LinearInterpolator());
        ObjectAnimator moveY = ObjectAnimator.ofFloat(buyImg, "translationY", 0, endY);
        moveY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(animLayer);
                if (onAddToCartAnimationFinishListener != null) {
                    onAddToCartAnimationFinishListener.OnAddToCartAnimationFinish();
                }
            }
        });
        set.start();
    }

    /**
     * A short pop: the view grows a little and shrinks back.
     */
    public void setCartImageAnim(final View view) {
        view.animate().cancel();
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }

    /**
     * Hides outView and fades inView in at its place.
     */
    public void setAlphaAnim(View outView, View inView) {
        outView.animate().cancel();
        outView.setVisibility(View.GONE);
        inView.animate().cancel();
        inView.setAlpha(0f);
        inView.setVisibility(View.VISIBLE);
        inView.animate().alpha(1f).setDuration(300);
    }
}
