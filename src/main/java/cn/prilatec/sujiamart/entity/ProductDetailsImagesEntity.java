/*
 * Pairs the large and thumbnail paths of one gallery image, fixed at construction.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 商品详情中的一张图片（大图 popup，缩略图 thumb）
 */
public class ProductDetailsImagesEntity {
    private String popup, thumb;

    public ProductDetailsImagesEntity(String popup, String thumb) {
        this.popup = popup;
        this.thumb = thumb;
    }
}
