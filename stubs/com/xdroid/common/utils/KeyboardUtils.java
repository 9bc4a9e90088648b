// Stand-in for the com.xdroid library class KeyboardUtils (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import android.widget.EditText;

public class KeyboardUtils {

    /** Makes the field display-only: it keeps its text but takes no typed input. */
    public static void InterceptedInputWithEditText(EditText editText) {
        editText.setKeyListener(null);
    }
}
