/*
 * Holds one other product shown on a product page, as six strings fixed at construction.
 * ProductDetailsHorizontalRecyclerViewAdapter reads its image and id, and price and price_special
 * are kept apart for the caller to choose between.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 商品详情中的相关商品或同类商品
 */
public class ProductDetailsRelatedProductsEntity {
    private String product_id, image, name, price, price_special, sale_count;

    public ProductDetailsRelatedProductsEntity(String product_id, String image, String name, String price,
            String price_special, String sale_count) {
        this.product_id = product_id;
        this.image = image;
        this.name = name;
        this.price = price;
        this.price_special = price_special;
        this.sale_count = sale_count;
    }

    public String getProduct_id() { return product_id; }
    public String getImage() { return image; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getPrice_special() { return price_special; }
}
