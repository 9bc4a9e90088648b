/*
 * Holds one product line of an order, read-only after construction.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 订单详情中的一件商品
 */
public class OrderDetailsProductsEntity {
    /**
     * All six values, the numbers included, are strings copied as given; total is stored, not
     * computed from quantity and price.
     */
    private String product_id, name, model, quantity, price, total;

    public OrderDetailsProductsEntity(String product_id, String name, String model, String quantity, String price,
            String total) {
        this.product_id = product_id;
        this.name = name;
        this.model = model;
        this.quantity = quantity;
        this.price = price;
        this.total = total;
    }

    public String getProduct_id() { return product_id; }
    public String getName() { return name; }
    public String getModel() { return model; }
    public String getQuantity() { return quantity; }
    public String getPrice() { return price; }
    public String getTotal() { return total; }
}
