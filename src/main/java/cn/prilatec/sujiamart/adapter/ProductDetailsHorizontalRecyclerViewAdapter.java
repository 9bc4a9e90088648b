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
import cn.prilatec.sujiamart.entity.ProductDetailsRelatedProductsEntity;
import cn.prilatec.sujiamart.holder.SelectRecyclerViewHolder;
import cn.prilatec.sujiamart.image.ImageDisplayer;
import cn.prilatec.sujiamart.ui.activity.ProductDetailsActivity;

import com.xdroid.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情“猜你喜欢”横向列表：每项显示同类商品图片，点击打开其详情
 */
public class ProductDetailsHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<SelectRecyclerViewHolder> {
    private List<ProductDetailsRelatedProductsEntity> mDataList = new ArrayList<>();

    public void replace(List<ProductDetailsRelatedProductsEntity> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("InflateParams")
    public SelectRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_hot_sale, null);
        // 横向列表中每项固定宽度
        view.setLayoutParams(new RecyclerView.LayoutParams((int) ScreenUtils.dpToPx(parent.getContext(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
        return new SelectRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectRecyclerViewHolder holder, int position) {
        final ProductDetailsRelatedProductsEntity itemData = mDataList.get(position);
        ImageDisplayer.getInstance().dispalyImageWithRadius(Url.IMAGE_URL_ROOT + itemData.getImage(), holder.img_product, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", itemData.getProduct_id());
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
