/*
 * Holds one product list item as eight strings. Three constructors cover the list forms, and each
 * ends in the eight-argument one, so any field a form does not supply is null.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 商品（首页、搜索、推荐、收藏列表中的一项）
 */
public class ProductsEntity {
    private String product_id, name, image, price, price_special, option, quantity, sale_count;

    /**
     * In the five-argument form, option, quantity and sale_count stay null.
     */
    public ProductsEntity(String product_id, String name, String image, String price, String price_special) {
        this(product_id, name, image, price, price_special, null, null, null);
    }

    /**
     * In the seven-argument form only option stays null; quantity comes before sale_count, as in
     * the full constructor with option removed.
     */
    public ProductsEntity(String product_id, String name, String image, String price, String price_special,
            String quantity, String sale_count) {
        this(product_id, name, image, price, price_special, null, quantity, sale_count);
    }

    /**
     * Every other constructor ends here, so this is the only place the fields are set.
     */
    public ProductsEntity(String product_id, String name, String image, String price, String price_special,
            String option, String quantity, String sale_count) {
        this.product_id = product_id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.price_special = price_special;
        this.option = option;
        this.quantity = quantity;
        this.sale_count = sale_count;
    }

    public String getProduct_id() { return product_id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPrice() { return price; }
    public String getPrice_special() { return price_special; }
    public String getOption() { return option; }
    public String getQuantity() { return quantity; }
    public String getSale_count() { return sale_count; }
}
