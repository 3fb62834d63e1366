/*
 * Holds one goods line of an order as strings: ids, num, rental, deposit, total and creation time,
 * plus the goods name and images.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;

/**
 * Must stay Serializable because OrderList keeps a list of these in a field it serializes. With no
 * serialVersionUID, changing fields changes the derived id.
 */
public class OrderDetail implements Serializable {
    public String orderGoodsId;
    public String orderId;
    public String goodsId;
    public String num;
    public String rental;
    public String deposit;
    public String total;
    public String createTime;
    public String GoodsName;
    public String GoodsImages;
    @Override
    public String toString() {
        return "OrderDetail [orderGoodsId=" + orderGoodsId + ", orderId="
                + orderId + ", goodsId=" + goodsId + ", num=" + num
                + ", rental=" + rental + ", deposit=" + deposit + ", total="
                + total + ", createTime=" + createTime + ", GoodsName="
                + GoodsName + ", GoodsImages=" + GoodsImages + "]";
    }
}
