/*
 * Feeds the home page's horizontal special-offer strip from ProductsEntity items, which are added
 * one at a time with append and cleared with removeAll.
 */
package cn.prilatec.sujiamart.adapter;

import cn.prilatec.sujiamart.entity.ProductsEntity;

/**
 * 首页特价横向列表：每项显示商品图片，点击打开商品详情
 */
public class MainHorizontalRecyclerViewAdapter extends HorizontalProductsAdapter<ProductsEntity> {

    public void append(ProductsEntity itemData) {
        // Duplicates are kept, and each append redraws the whole strip, so adding n items costs n
        // full redraws.
        mDataList.add(itemData);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    String getImage(ProductsEntity itemData) {
        return itemData.getImage();
    }

    @Override
    String getProductId(ProductsEntity itemData) {
        return itemData.getProduct_id();
    }
}
