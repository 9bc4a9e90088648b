/*
 * Renders one province, city or zone as a text row built in code, and drives an area picker one
 * step at a time. Tapping a province opens the city list with its id, and tapping a city opens the
 * zone list with its id. Tapping a zone sends the zone name as an event and closes the picker
 * screens. The context taken in createView is used both to start the next screen and to choose
 * which event a zone sends.
 */
package cn.prilatec.sujiamart.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.prilatec.sujiamart.entity.AreaEntity;
import cn.prilatec.sujiamart.event.EventFactory;
import cn.prilatec.sujiamart.ui.activity.AddAddressActivity;
import cn.prilatec.sujiamart.ui.activity.SelectCityActivity;
import cn.prilatec.sujiamart.ui.activity.SelectZoneActivity;

import com.xdroid.common.utils.ScreenUtils;
import com.xdroid.common.utils.ViewUtils;
import com.xdroid.functions.holder.ViewHolderBase;
import com.xdroid.utils.AppManager;

public class SelectAreaListViewHolder extends ViewHolderBase<AreaEntity> {
	private TextView mCityTextView;
	private Context context;

	@Override
	public View createView(LayoutInflater layoutInflater) {
		this.context = layoutInflater.getContext();
		// The row is a single TextView made in code with no layout file: full width, 40dp high
		// converted to pixels for the current screen, and text vertically centred.
		mCityTextView = new TextView(context);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) ScreenUtils.dpToPx(context, 40));
		mCityTextView.setLayoutParams(layoutParams);
		mCityTextView.setGravity(Gravity.CENTER_VERTICAL);
		mCityTextView.setTextColor(Color.BLACK);
		// With no unit given, setTextSize treats 14 as scaled pixels.
		mCityTextView.setTextSize(14);
		ViewUtils.setPadding(mCityTextView, (int) ScreenUtils.dpToPx(context, 10), 0, 0, 0);
		return mCityTextView;
	}

	@Override
	public void showData(int position, final AreaEntity itemData) {
		mCityTextView.setText(itemData.getAreaName());
		// The handler is set again on each bind so a recycled row acts on the area it now shows.
		mCityTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// An area whose type is none of the three checked here does nothing when tapped.
				if (itemData.getAreaType() == AreaEntity.AreaType.PROVINCE) {
					intent.setClass(context, SelectCityActivity.class);
					bundle.putString("provinceId", itemData.getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (itemData.getAreaType() == AreaEntity.AreaType.CITY) {
					intent.setClass(context, SelectZoneActivity.class);
					bundle.putString("cityId", itemData.getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if (itemData.getAreaType() == AreaEntity.AreaType.ZONE) {
					// The event depends on the activity whose inflater built this row: under
					// AddAddressActivity a select-address event is sent, and under any other
					// activity a change-city event; both carry only the area name.
					if (context instanceof AddAddressActivity) {
						EventFactory.sendSelectAddress(itemData.getAreaName());
					}else {
						EventFactory.sendChangeCity(itemData.getAreaName());
					}
					// close the province, city and zone selection screens
					for (int i = 0; i < 3; i++) {
						// The count is fixed at three, so exactly three screens are closed no
						// matter how the picker was reached.
						AppManager.getInstance().killTopActivity();
					}
				}
			}
		});
	}
}
