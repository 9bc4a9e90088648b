/*
 * Holds one cart line as ten strings from the constructor. quantity and total are the only fields
 * with setters, so a quantity change on screen updates those two while everything else stays as
 * loaded.
 */
package cn.prilatec.sujiamart.entity;

import java.io.Serializable;

/**
 * 购物车中的一项；选中的项放在 Bundle 里交给结算页，所以可序列化
 */
public class CartProductsEntity implements Serializable {
    /**
     * Numbers such as quantity, price and total stay strings, so any arithmetic must parse them
     * first; setQuantity does not touch total, which callers set on their own.
     */
    private String key, product_id, image, name, quantity, stock, price, special_price, total, stocknum;

    public CartProductsEntity(String key, String product_id, String image, String name, String quantity, String stock,
            String price, String special_price, String total, String stocknum) {
        this.key = key;
        this.product_id = product_id;
        this.image = image;
        this.name = name;
        this.quantity = quantity;
        this.stock = stock;
        this.price = price;
        this.special_price = special_price;
        this.total = total;
        this.stocknum = stocknum;
    }

    public String getKey() { return key; }
    public String getProduct_id() { return product_id; }
    public String getImage() { return image; }
    public String getName() { return name; }
    public String getQuantity() { return quantity; }
    public String getPrice() { return price; }
    public String getSpecial_price() { return special_price; }
    public String getTotal() { return total; }
    public String getStocknum() { return stocknum; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setTotal(String total) { this.total = total; }
}
