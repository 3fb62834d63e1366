/*
 * One cart line whose fields are mostly kept as strings, exactly as the server sends them.
 * Quantity, days, dates and the checked flag have setters so the cart screen can edit them in
 * place. The ids and the product have only getters. It implements Serializable, so the nested
 * Goods must also be serializable for serialization to succeed.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;

/**
 * 购物车里的一件商品：租用数量、天数、起止日期（服务器给的是秒数，选过日期后是 yyyy-MM-dd），
 * 所属店铺和商品本身。由 Gson 从购物车和结算的回复解析。
 */
public class CarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cartId;
    private String storeId;
    private String num;
    private String days;
    private String startDate;
    private String endDate;
    private Goods goods;
    /**
     * Left out of toString. It stays false after parsing when the reply has no such field.
     */
    private boolean checked;

    public String getCartId() {
        return cartId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Goods getGoods() {
        return goods;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "CarInfo [cartId=" + cartId + ", storeId=" + storeId + ", num=" + num + ", days=" + days
                + ", startDate=" + startDate + ", endDate=" + endDate + ", goods=" + goods + "]";
    }
}
