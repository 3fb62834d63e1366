/*
 * Read-only store details parsed from the order reply: getters only, with a fixed serial version
 * id so serialized forms stay compatible while the fields are unchanged.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;

/**
 * 订单所属的店铺（订单回复里的 "Store"）：店名、联系人、地址、电话。
 */
public class Store implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String contacts;
    private String address;
    private String telephone;

    public String getTitle() {
        return title;
    }

    public String getContacts() {
        return contacts;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }
}
