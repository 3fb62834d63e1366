/*
 * Holds a goods name and its count as text. It is serializable so it can travel inside OrderList.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;

public class GoodsList implements Serializable {
    public String num;
    public String goodsName;
}
