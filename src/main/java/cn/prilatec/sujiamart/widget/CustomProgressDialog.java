package cn.prilatec.sujiamart.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;

import com.xdroid.common.utils.DensityUtils;

public class CustomProgressDialog extends Dialog{
 
    private TextView tvMsg;
 
    public CustomProgressDialog(Context context){
        super(context);
    }
     
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
  
   
    /**
     * Every call builds a new dialog that keeps its own message view, so setMessage writes to the
     * dialog it is called on. context must be an Activity because it is cast to read the screen
     * width.
     */
    public static CustomProgressDialog createDialog(Context context){
    	CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,R.style.style_custom_dialog);
        View view=View.inflate(context, R.layout.view_progress_dialog, null);
        customProgressDialog.tvMsg=(TextView) view.findViewById(R.id.tv_progress_dialog_title);
        customProgressDialog.setContentView(view);
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();  
        customProgressDialog.getWindow().setGravity(Gravity.TOP);  
        // The dialog is 100 px below the top. Width and height both come from the screen width:
        // 0.9 and 0.2 of it, so a 1080 px wide screen gives 972 x 216.
        params.y = 100;  
        params.width=(int) (Float.parseFloat(DensityUtils.getScreenW((Activity)context)+"")*0.9);  
        params.height=(int) (Float.parseFloat(DensityUtils.getScreenW((Activity)context)+"")*0.2);  
        customProgressDialog.getWindow().setAttributes(params);  
        return customProgressDialog;
    }
 
    
    public CustomProgressDialog setTitile(String strTitle){
        return this;
    }
    
    /**
     * Does nothing until createDialog has set tvMsg.
     */
    public CustomProgressDialog setMessage(String strMessage){
    	if(tvMsg!=null){
    		tvMsg.setText(strMessage);
    	}
        return this;
    }
}
