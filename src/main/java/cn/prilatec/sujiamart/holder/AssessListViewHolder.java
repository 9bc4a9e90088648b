/*
 * Binds one AssessEntity review into a row with its rating, text, author and date. createView
 * inflates the layout and keeps the views, which showData then fills, so createView must run
 * first.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.entity.AssessEntity;

import com.xdroid.common.utils.StringUtils;
import com.xdroid.functions.holder.ViewHolderBase;

public class AssessListViewHolder extends ViewHolderBase<AssessEntity>{

	private RatingBar mAssessRatingBar;
	private TextView mAssessContent;
	private TextView mAssessAuthor;
	private TextView mAssessDate;
	
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.item_product_assess, null);
		mAssessRatingBar = (RatingBar) view.findViewById(R.id.ratingbar_assess);
		mAssessContent = (TextView) view.findViewById(R.id.tv_assess_content);
		mAssessAuthor = (TextView) view.findViewById(R.id.tv_assess_author);
		mAssessDate = (TextView) view.findViewById(R.id.tv_assess_date);
		return view;
	}

	@Override
	public void showData(int position, AssessEntity itemData) {
		// The rating string is converted with StringUtils.toInt and set against a max of 5, so a
		// rating of "4" gives progress 4 out of 5. The max is set again on each bind.
		mAssessRatingBar.setMax(5);
		mAssessRatingBar.setProgress(StringUtils.toInt(itemData.getRating()));
		mAssessContent.setText(itemData.getText());
		mAssessAuthor.setText(itemData.getAuthor());
		mAssessDate.setText(itemData.getDate_added());
	}

}
