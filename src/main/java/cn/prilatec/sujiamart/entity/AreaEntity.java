/*
 * Holds one entry of the area picker as an id, a display name and its level, province, city or
 * zone, all fixed at construction with no setters.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 地区选择中的一项：省、市或区
 */
public class AreaEntity {
    public enum AreaType { PROVINCE, CITY, ZONE }

    private String id, areaName;
    private AreaType areaType;

    public AreaEntity(String id, String areaName, AreaType areaType) {
        this.id = id;
        this.areaName = areaName;
        this.areaType = areaType;
    }

    public String getId() { return id; }
    public String getAreaName() { return areaName; }
    public AreaType getAreaType() { return areaType; }
}
