/*
 * Gathers everything the product page shows in one object with no setters. The plain fields are
 * strings, alongside the gallery images, the selectable options and two lists of other products.
 * The constructor keeps the lists by reference, so the entity shares them with whoever built them,
 * and the getters hand back those same lists.
 */
package cn.prilatec.sujiamart.entity;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailsEntity {
    private String wishlist, rating, product_id, review_total, name, manufacturer, sale_count, quantity, stock, image,
            price, special, description;
    private List<ProductDetailsImagesEntity> images;
    private List<ProductDetailsOptionEntity> optionList;
    /**
     * Both lists have the same element type, so either can be passed to
     * ProductDetailsHorizontalRecyclerViewAdapter.replace.
     */
    private List<ProductDetailsRelatedProductsEntity> products, congenericProducts;

    /**
     * The parameter order differs from the field order: images comes between image and price, and
     * optionList between special and description, so arguments must follow this signature, not the
     * field declarations.
     */
    public ProductDetailsEntity(String wishlist, String rating, String product_id, String review_total, String name,
            String manufacturer, String sale_count, String quantity, String stock, String image,
            List<ProductDetailsImagesEntity> images, String price, String special,
            List<ProductDetailsOptionEntity> optionList, String description,
            List<ProductDetailsRelatedProductsEntity> products,
            List<ProductDetailsRelatedProductsEntity> congenericProducts) {
        this.wishlist = wishlist;
        this.rating = rating;
        this.product_id = product_id;
        this.review_total = review_total;
        this.name = name;
        this.manufacturer = manufacturer;
        this.sale_count = sale_count;
        this.quantity = quantity;
        this.stock = stock;
        this.image = image;
        this.images = images;
        this.price = price;
        this.special = special;
        this.optionList = optionList;
        this.description = description;
        this.products = products;
        this.congenericProducts = congenericProducts;
    }

    public String getWishlist() { return wishlist; }
    public String getRating() { return rating; }
    public String getProduct_id() { return product_id; }
    public String getReview_total() { return review_total; }
    public String getName() { return name; }
    public String getSale_count() { return sale_count; }
    public String getQuantity() { return quantity; }
    public String getImage() { return image; }
    public String getPrice() { return price; }
    public String getSpecial() { return special; }
    public List<ProductDetailsOptionEntity> getOptionList() { return optionList; }
    public List<ProductDetailsRelatedProductsEntity> getProducts() { return products; }
    public List<ProductDetailsRelatedProductsEntity> getCongenericProducts() { return congenericProducts; }
}
