// Stands in for the com.xdroid library class PtrIndicator (library not served by any registry): hands on
// to the served ultra-ptr indicator, which PtrFrameLayout installs so that its UI handlers receive it.
package com.xdroid.widget.ptr.indicator;

public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
