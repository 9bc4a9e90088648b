/*
 * Cacheable request that can hold a progress dialog, showing it in prepareRequest before the
 * superclass runs and dismissing it through releaseDialog.
 */
package cn.prilatec.sujiamart.request;

import android.app.Dialog;

import com.xdroid.functions.request.CacheAbleRequest;
import com.xdroid.functions.request.CacheAbleRequestHandler;

public class CacheURLConnRequest<T> extends CacheAbleRequest<T> {

    private Dialog dialog;

    public CacheURLConnRequest() {
        super();
    }

    public CacheURLConnRequest(CacheAbleRequestHandler<T> cacheAbleRequestHandler) {
        super(cacheAbleRequestHandler);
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
    
    public void releaseDialog() {
        // Only a dialog that is showing is dismissed and cleared; a dialog that is set but hidden
        // stays referenced.
        if(dialog !=null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null ;
        }
    }
}
