/*
 * Holds one selectable value of an option as six strings fixed at construction. price and
 * price_prefix are kept as two separate strings, and callers read the value's id and name.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 规格中的一个可选值
 */
public class ProductDetailsOptionValueEntity {
    private String product_option_value_id, option_value_id, name, image, price, price_prefix;

    public ProductDetailsOptionValueEntity(String product_option_value_id, String option_value_id, String name,
            String image, String price, String price_prefix) {
        this.product_option_value_id = product_option_value_id;
        this.option_value_id = option_value_id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.price_prefix = price_prefix;
    }

    public String getProduct_option_value_id() { return product_option_value_id; }
    public String getName() { return name; }
}
