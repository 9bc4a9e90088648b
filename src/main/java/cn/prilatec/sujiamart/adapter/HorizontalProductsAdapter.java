/*
 * Base RecyclerView adapter for a horizontal strip of products of any item type T. Subclasses fill
 * mDataList and say how to read an item's image path and product id. onCreateViewHolder builds one
 * fixed-width cell, and onBindViewHolder loads the image from Url.IMAGE_URL_ROOT plus that path.
 * It also sets a click that opens ProductDetailsActivity with the id under the extra "productId".
 * Subclasses must call a notify method after changing mDataList, because the list itself sends no
 * change events.
 */
package cn.prilatec.sujiamart.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.holder.SelectRecyclerViewHolder;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;

import com.xdroid.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向商品列表：每项显示商品图片，点击打开商品详情
 */
abstract class HorizontalProductsAdapter<T> extends RecyclerView.Adapter<SelectRecyclerViewHolder> {
    protected final List<T> mDataList = new ArrayList<>();

    /**
     * Package-private and abstract, so only subclasses in this package can supply it; the result
     * is a path relative to the image root.
     */
    abstract String getImage(T itemData);

    abstract String getProductId(T itemData);

    @Override
    @SuppressLint("InflateParams")
    public SelectRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's own layout attributes are dropped, so the params set next
        // decide the size; 100 dp is 100 px at density 1 and 300 px at density 3.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_hot_sale, null);
        // 横向列表中每项固定宽度
        view.setLayoutParams(new RecyclerView.LayoutParams((int) ScreenUtils.dpToPx(parent.getContext(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
        return new SelectRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectRecyclerViewHolder holder, int position) {
        // The product id is read inside onClick, when the cell is tapped, not at bind time.
        final T itemData = mDataList.get(position);
        ImageDisplayer.getInstance().displayImageWithRadius(Url.IMAGE_URL_ROOT + getImage(itemData), holder.img_product, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", getProductId(itemData));
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
