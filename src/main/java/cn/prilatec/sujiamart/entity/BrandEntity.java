/*
 * Holds one brand with its manufacturer id, name and image, fixed at construction; callers read
 * the id and name.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 品牌（筛选菜单中的一项）
 */
public class BrandEntity {
    private String manufacturer_id, name, image;

    public BrandEntity(String manufacturer_id, String name, String image) {
        this.manufacturer_id = manufacturer_id;
        this.name = name;
        this.image = image;
    }

    public String getManufacturer_id() { return manufacturer_id; }
    public String getName() { return name; }
}
