// Stands in for the com.xdroid library class PtrDefaultHandler (library not served by any registry): its
// static checkContentCanBePulledDown is the served ultra-ptr one.
package com.xdroid.widget.ptr;

public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {
}
