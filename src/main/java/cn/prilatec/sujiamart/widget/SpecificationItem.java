/*
 * Builds one product specification row: a title above a flow layout holding one FlowButton per
 * option value. setSpecificationContent creates the buttons. A click on a button highlights that
 * button, resets every other child to the default look, then sends the option id and option-value
 * id to the listener as a two-entry map. Each call appends buttons without removing earlier ones.
 */
package cn.prilatec.sujiamart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.ProductDetailsOptionEntity;
import cn.prilatec.sujiamart.entity.ProductDetailsOptionValueEntity;
import cn.prilatec.sujiamart.interfaces.OnListItemClickListener;
import cn.prilatec.sujiamart.interfaces.methodprovide.SpecificationItemMethod;
import cn.prilatec.sujiamart.widget.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * file: SpecificationItem.java
 * @Description: 规格属性项控件,包含规格标题和可选的规格属性内容
 */
public class SpecificationItem extends LinearLayout implements SpecificationItemMethod{
	private TextView mSpecificationTitleTextView;
	private FlowLayout mSpecificationFlowLayout;
	/**
	 * Gets a map with the keys "option" and "optionValue". While this is null, clicks only change
	 * the highlight.
	 */
	private OnListItemClickListener<Map<String, String>> onListItemClickListener;
	
	public SpecificationItem(Context context) {
		super(context);
		init(context);
	}
	
	public SpecificationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SpecificationItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Inflating with this as the root attaches the layout's children to this LinearLayout, so
		// the lookups below find them.
		View view = View.inflate(context, R.layout.view_specification_item, this);
		mSpecificationTitleTextView = (TextView) view.findViewById(R.id.tv_specification_title);
		mSpecificationFlowLayout = (FlowLayout) view.findViewById(R.id.flowLayout_specification);
	}
	
	@Override
	public void setSpecificationTitle(String title){
		mSpecificationTitleTextView.setText(title);
	}
	
	@Override
	public void setSpecificationContent(final ProductDetailsOptionEntity option) {
		List<ProductDetailsOptionValueEntity> optionValues = option.getOptionValueList();
		// A null or empty value list adds no buttons, and the row shows only its title.
		if (optionValues != null && optionValues.size() > 0) {
			for (int i = 0; i< optionValues.size(); i++) {
				final ProductDetailsOptionValueEntity itemData = optionValues.get(i);
				final FlowButton button = new FlowButton(getContext());
				// The id is the value's index in the list, so ids restart at 0 for each option
				// row.
				button.setId(i);
				button.setBackground(R.drawable.edittext_bg_shape_null_conner);
				button.setText(itemData.getName());
				button.setTextColor(getResources().getColor(R.color.sujiamart_default));
				button.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// Every child is cast to FlowButton, so the flow layout must hold only the
						// buttons added here.
						for (int j = 0; j < mSpecificationFlowLayout.getChildCount(); j++) {
							FlowButton mFlowButton = (FlowButton)mSpecificationFlowLayout.getChildAt(j);
							if (button == mFlowButton) {
								mFlowButton.setBackgroundColor(getResources().getColor(R.color.sujiamart_orange));
								button.setTextColor(getResources().getColor(R.color.white));
							} else {
								mFlowButton.setBackground(R.drawable.edittext_bg_shape_null_conner);
								mFlowButton.setTextColor(getResources().getColor(R.color.sujiamart_default));
							}
						}
						// The highlight above is applied even with no listener set. A new map is
						// built on each click.
						if(onListItemClickListener != null){
							Map<String, String> hashMap = new HashMap<>();
							hashMap.put("option", option.getProduct_option_id());
							hashMap.put("optionValue", itemData.getProduct_option_value_id());
							onListItemClickListener.onListItemClick(hashMap);
						}
					}
				});
				mSpecificationFlowLayout.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Replaces any earlier listener. Passing null stops the callbacks.
	 */
	public void setOnListItemSelectListener(OnListItemClickListener<Map<String, String>> onListItemClickListener) {
		this.onListItemClickListener = onListItemClickListener;
	}
	
}
