// Stand-in for the com.xdroid library class DialogUtils (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public interface OnDialogItemClickListener {
        void OnDialogItemClick(DialogInterface dialog, int which);
    }

    /** A list dialog of items; a tap reports the item's index and closes the dialog. */
    public static Dialog getAlertDialog(Context context, String[] items, final OnDialogItemClickListener listener) {
        return new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.OnDialogItemClick(dialog, which);
                }
            }
        }).create();
    }
}
