/*
 * Wraps SimpleRequest with an optional progress dialog: prepareRequest shows it before the base
 * preparation, and releaseDialog dismisses it.
 */
package cn.prilatec.sujiamart.request;

import android.app.Dialog;

import com.xdroid.functions.request.RequestHandler;
import com.xdroid.functions.request.SimpleRequest;

public class SimpleURLConnRequest<T> extends SimpleRequest<T> {

    private Dialog dialog;

    public SimpleURLConnRequest() {
        super();
    }

    public SimpleURLConnRequest(RequestHandler<T> requestHandler) {
        super(requestHandler);
    }

    @Override
    public void prepareRequest() {
        if (dialog != null)
            dialog.show();
        super.prepareRequest();
    }

    public void setProgressDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * A dialog that isn't showing is kept, so the next prepareRequest shows it again.
     */
    public void releaseDialog() {
        if(dialog !=null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null ;
        }
    }
}
