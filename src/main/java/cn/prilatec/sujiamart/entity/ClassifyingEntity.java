/*
 * Holds one category with id, image path, name and parent id, fixed at construction.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 商品分类（一级分类没有 parent_id）
 */
public class ClassifyingEntity {
    private String category_id, image, name, parent_id;

    /**
     * Delegates with parent_id set to null.
     */
    public ClassifyingEntity(String category_id, String image, String name) {
        this(category_id, image, name, null);
    }

    public ClassifyingEntity(String category_id, String image, String name, String parent_id) {
        this.category_id = category_id;
        this.image = image;
        this.name = name;
        this.parent_id = parent_id;
    }

    public String getCategory_id() { return category_id; }
    public String getImage() { return image; }
    public String getName() { return name; }
}
