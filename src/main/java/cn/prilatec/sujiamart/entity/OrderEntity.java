/*
 * Holds an order summary as seven strings fixed at construction; callers read the id, status, date
 * and total.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 订单概要
 */
public class OrderEntity {
    /**
     * products is one string rather than a list of entities, so any structure inside it is for the
     * reader to parse.
     */
    private String order_id, name, status, payment_firstname, date_added, products, total;

    public OrderEntity(String order_id, String name, String status, String payment_firstname, String date_added,
            String products, String total) {
        this.order_id = order_id;
        this.name = name;
        this.status = status;
        this.payment_firstname = payment_firstname;
        this.date_added = date_added;
        this.products = products;
        this.total = total;
    }

    public String getOrder_id() { return order_id; }
    public String getStatus() { return status; }
    public String getDate_added() { return date_added; }
    public String getTotal() { return total; }
}
