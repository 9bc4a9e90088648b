/*
 * Finds a RecyclerView item's product image once in the constructor and keeps it in a public field
 * for the adapter to set.
 */
package cn.prilatec.sujiamart.holder;

import android.view.View;
import android.widget.ImageView;

import cn.prilatec.sujiamart.R;
import cn.prilatec.sujiamart.holder.base.RecyclerViewHolderBase;

public class SelectRecyclerViewHolder extends RecyclerViewHolderBase {
    public ImageView img_product;

    public SelectRecyclerViewHolder(View itemView) {
        super(itemView);
        img_product = (ImageView) itemView.findViewById(R.id.img_product);
    }
}
