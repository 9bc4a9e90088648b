/*
 * Contract for an object that builds and returns a View on request.
 */
package cn.prilatec.sujiamart.interfaces;

import android.view.View;

public interface CreateDailogView {
    
    public View createDialogView();

}
