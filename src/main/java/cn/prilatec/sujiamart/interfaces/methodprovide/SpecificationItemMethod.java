/*
 * Contract for an item view that takes a title string and a ProductDetailsOptionEntity as its
 * content.
 */
package cn.prilatec.sujiamart.interfaces.methodprovide;

import cn.prilatec.sujiamart.entity.ProductDetailsOptionEntity;

/**
 * 规格Item 对应方法提供
 *
 */
public interface SpecificationItemMethod {

    void setSpecificationTitle(String title);

    void setSpecificationContent(ProductDetailsOptionEntity content);
}
