/*
 * Holds FlowLayout settings read from XML attributes and normalizes each value in its setter.
 * Orientation and flow direction fall back to horizontal unless they are vertical. The default
 * weight is floored at zero. Gravity gains left and top on any axis left unset. The constructor
 * runs every value through the same setters, so attribute values are checked like values set
 * later.
 */
package cn.prilatec.sujiamart.widget.flowlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.prilatec.sujiamart.R;

/**
 * 
 * file: LayoutConfiguration.java
 * @Description: layout configuration class
 */
class LayoutConfiguration {
	
	private int orientation = LinearLayout.HORIZONTAL;
	private boolean debugDraw = false;
	private float weightDefault = 0.0f;
	@SuppressLint("RtlHardcoded")
	private int gravity = Gravity.LEFT | Gravity.TOP;
	private int layoutDirection = LinearLayout.HORIZONTAL;

	public LayoutConfiguration(Context context, AttributeSet attributeSet) {
		// Recycling in finally releases the TypedArray even if a read or setter throws.
		TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
		try {
			setOrientation(attributes.getInteger(R.styleable.FlowLayout_android_orientation, LinearLayout.HORIZONTAL));
			setDebugDraw(attributes.getBoolean(R.styleable.FlowLayout_flowDrawDebug, false));
			setWeightDefault(attributes.getFloat(R.styleable.FlowLayout_flowWeightDefault, 0.0f));
			// The attribute defaults to 0, which setGravity turns into LEFT | TOP.
			setGravity(attributes.getInteger(R.styleable.FlowLayout_android_gravity, 0));
			setLayoutDirection(attributes.getInteger(R.styleable.FlowLayout_flowDirection, LinearLayout.HORIZONTAL));
		} finally {
			attributes.recycle();
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		// Only VERTICAL is defined, otherwise horizontal is default
		if (orientation == LinearLayout.VERTICAL) {
			this.orientation = orientation;
		} else {
			this.orientation = LinearLayout.HORIZONTAL;
		}
	}

	public boolean isDebugDraw() {
		return debugDraw;
	}

	public void setDebugDraw(boolean debugDraw) {
		this.debugDraw = debugDraw;
	}

	public float getWeightDefault() {
		return weightDefault;
	}

	public void setWeightDefault(float weightDefault) {
		// Negative weights become zero, so -1.5 is stored as 0.0.
		this.weightDefault = Math.max(0.0f, weightDefault);
	}

	public int getGravity() {
		return gravity;
	}

	@SuppressLint("RtlHardcoded")
	public void setGravity(int gravity) {
		// Each axis is filled in on its own. CENTER_HORIZONTAL keeps its horizontal bits and gains
		// TOP, and BOTTOM alone becomes BOTTOM | LEFT.
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.LEFT;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.TOP;
		}

		this.gravity = gravity;
	}

	public int getLayoutDirection() {
		return layoutDirection;
	}

	public void setLayoutDirection(int layoutDirection) {
		// Like orientation, any value other than VERTICAL is stored as HORIZONTAL.
		if (layoutDirection == LinearLayout.VERTICAL) {
			this.layoutDirection = layoutDirection;
		} else {
			this.layoutDirection = LinearLayout.HORIZONTAL;
		}
	}
}
