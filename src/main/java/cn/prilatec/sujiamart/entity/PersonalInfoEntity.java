/*
 * Holds the user's profile as five strings fixed at construction. The address appears both as
 * address_id and as the text address_info, and callers read the name, email, phone and
 * address_info.
 */
package cn.prilatec.sujiamart.entity;

/**
 * 个人信息
 */
public class PersonalInfoEntity {
    private String firstname, address_id, email, telephone, address_info;

    public PersonalInfoEntity(String firstname, String address_id, String email, String telephone,
            String address_info) {
        this.firstname = firstname;
        this.address_id = address_id;
        this.email = email;
        this.telephone = telephone;
        this.address_info = address_info;
    }

    public String getFirstname() { return firstname; }
    public String getEmail() { return email; }
    public String getTelephone() { return telephone; }
    public String getAddress_info() { return address_info; }
}
