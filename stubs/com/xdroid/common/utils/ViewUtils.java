// Stand-in for the com.xdroid library class ViewUtils (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {
    /** Width in pixels of the screen that design sizes are given for. */
    private static final float DESIGN_WIDTH = 720f;

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /** A design size (pixels on a 720 px wide screen) in this screen's pixels, at least 1 for a positive size. */
    public static int scale(Context context, int designPx) {
        int px = Math.round(designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
        return designPx > 0 ? Math.max(1, px) : px;
    }

    /** Sets the text size from a design size, as scale() does. */
    public static void setTextSize(TextView view, float designPx) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                designPx * view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    /** Measures a view that has not been laid out, with no size limits. */
    public static void measureView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
