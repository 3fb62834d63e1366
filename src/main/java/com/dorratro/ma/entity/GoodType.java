/*
 * Holds a goods category's id, name and count. The constructor takes count, then name, then id,
 * unlike the field order.
 */
package com.dorratro.ma.entity;

public class GoodType {
    public String typeId;
    public String goodsNums;
    public String names;

    public GoodType(String goodsNums, String names,String id) {
        this.goodsNums = goodsNums;
        this.names = names;
        this.typeId=id;
    }

}
