/*
 * Feeds the product page's related-product strip; replace swaps the whole list in one step and
 * redraws once.
 */
package cn.prilatec.sujiamart.adapter;

import cn.prilatec.sujiamart.entity.ProductDetailsRelatedProductsEntity;

import java.util.List;

/**
 * 商品详情“猜你喜欢”横向列表：每项显示同类商品图片，点击打开其详情
 */
public class ProductDetailsHorizontalRecyclerViewAdapter extends HorizontalProductsAdapter<ProductDetailsRelatedProductsEntity> {

    public void replace(List<ProductDetailsRelatedProductsEntity> dataList) {
        mDataList.clear();
        // dataList must not be null, since addAll would throw.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    String getImage(ProductDetailsRelatedProductsEntity itemData) {
        return itemData.getImage();
    }

    @Override
    String getProductId(ProductDetailsRelatedProductsEntity itemData) {
        return itemData.getProduct_id();
    }
}
