/*
 * Holds one delivery address as four strings plus a default flag, all set in the constructors with
 * no setters, so an instance does not change after it is built.
 */
package cn.prilatec.sujiamart.entity;

import java.io.Serializable;

/**
 * 收货地址；选中的地址放在 Bundle 里交回结算页，所以可序列化
 */
public class AddressEntity implements Serializable {
    private String address_id, firstname, phone, address_1;
    private boolean isDefault;

    public AddressEntity(String address_id, String firstname, String phone, String address_1) {
        this.address_id = address_id;
        this.firstname = firstname;
        this.phone = phone;
        this.address_1 = address_1;
    }

    /**
     * The boxed Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException; the four-argument constructor leaves the flag false.
     */
    public AddressEntity(String address_id, String firstname, String phone, String address_1, Boolean isDefault) {
        this(address_id, firstname, phone, address_1);
        this.isDefault = isDefault;
    }

    public String getAddress_id() { return address_id; }
    public String getFirstname() { return firstname; }
    public String getPhone() { return phone; }
    public String getAddress_1() { return address_1; }
    public boolean getIsDefault() { return isDefault; }
}
