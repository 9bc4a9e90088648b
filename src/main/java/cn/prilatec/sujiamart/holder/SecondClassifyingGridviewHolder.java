/*
 * Shows one sub-category as a grid cell with an image and a name. Tapping the cell opens the
 * search screen with that category's id. createView inflates the cell once and keeps its views and
 * the inflater's context. showData fills the views for each position and binds a new click
 * handler.
 */
package cn.prilatec.sujiamart.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.entity.ClassifyingEntity;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.ui.activity.SearchActivity;

import com.xdroid.functions.holder.ViewHolderBase;

public class SecondClassifyingGridviewHolder extends ViewHolderBase<ClassifyingEntity> {
    /**
     * 分类的显示的图片
     */
    private ImageView mClassifyingImageView;
    /**
     * 分类名称
     */
    private TextView mTitle;
    /**
     * 根布局
     */
    private LinearLayout mRootLinearLayout;
    private Context context;

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The context is kept because the click handler needs it later to start the search
        // activity.
        context = layoutInflater.getContext();
        // With a null parent, the layout parameters on the item layout's root are not applied; the
        // lint warning is suppressed above.
        View view = layoutInflater.inflate(R.layout.item_classify_gridview, null);
        mClassifyingImageView = (ImageView) view.findViewById(R.id.img_second_classifying);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_second_classifying);
        return view;
    }

    @Override
    public void showData(int position, final ClassifyingEntity itemData) {
        // The image address is the fixed root followed by the category's relative image path.
        ImageDisplayer.getInstance().displayImageWithRadius(Url.IMAGE_URL_ROOT + itemData.getImage(), mClassifyingImageView);
        mTitle.setText(itemData.getName());
        // The handler is set again on each bind so a recycled cell opens the category it currently
        // shows.
        mRootLinearLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                Bundle bundle = new Bundle();
                // The search screen receives the id in its extras under the key "categoryId".
                bundle.putString("categoryId", itemData.getCategory_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

}
