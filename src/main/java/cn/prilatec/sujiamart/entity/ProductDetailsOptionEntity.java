/*
 * Holds one option of a product, with its ids, name, type, required flag and the values a buyer
 * can pick, all fixed at construction.
 */
package cn.prilatec.sujiamart.entity;

import java.util.List;

/**
 * 商品的一项规格及其可选值
 */
public class ProductDetailsOptionEntity {
    private String product_option_id, option_id, name, type, required;
    private List<ProductDetailsOptionValueEntity> optionValueList;

    /**
     * optionValueList comes before required in the parameters, even though required is the last
     * string field declared; the list is stored by reference, not copied.
     */
    public ProductDetailsOptionEntity(String product_option_id, String option_id, String name, String type,
            List<ProductDetailsOptionValueEntity> optionValueList, String required) {
        this.product_option_id = product_option_id;
        this.option_id = option_id;
        this.name = name;
        this.type = type;
        this.optionValueList = optionValueList;
        this.required = required;
    }

    public String getProduct_option_id() { return product_option_id; }
    public String getName() { return name; }
    public List<ProductDetailsOptionValueEntity> getOptionValueList() { return optionValueList; }
}
