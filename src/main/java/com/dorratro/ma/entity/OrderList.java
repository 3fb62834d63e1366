/*
 * Describes one order as public text fields for amounts, dates, delivery and status, plus its
 * Store, GoodsList entries and an OrderGoods map. It also holds a checked flag and a list of
 * OrderDetail lines, which toString leaves out. Because the object is Serializable, every
 * non-transient member must be serializable too.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderList implements Serializable {
    /**
     * Pinned at 1 so adding fields does not change the stream id, unlike the other Serializable
     * entities here, which let the JVM derive theirs.
     */
    private static final long serialVersionUID = 1L;
    public String orderId;
    public String paymentId;
    public String storeId;
    public String uid;
    public String totalAmount;
    public String payAmount;
    public String deposit;
    public String rental;
    public String freight;
    public String depReturn;
    public String shipping;
    public String address;
    public String mobile;
    public String consignee;
    public String expressNumber;
    public String startDate;
    public String endDate;
    public String delayDays;
    public String deductAmount;
    public String retDate;
    public String memo;
    public String status;

    /**
     * Shares its name with its type. Inside this class, Store means the field wherever a variable
     * fits.
     */
    public Store Store;
    public List<GoodsList>GoodsList;
    public String payTime;
    public String createTime;
    public String days;
    public String OrderStatus;
    public OrderGoods orderGoods;
    /**
     * Starts unchecked with an empty list, so getOrderDetails returns non-null until
     * setOrderDetails gets null.
     */
    private boolean isChecked=false;
    private List<OrderDetail>orderDetails=new ArrayList<OrderDetail>();
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }
    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }
    @Override
    public String toString() {
        return "OrderList [orderId=" + orderId + ", paymentId=" + paymentId
                + ", storeId=" + storeId + ", uid=" + uid + ", totalAmount="
                + totalAmount + ", payAmount=" + payAmount + ", deposit="
                + deposit + ", rental=" + rental + ", freight=" + freight
                + ", depReturn=" + depReturn + ", shipping=" + shipping
                + ", address=" + address + ", mobile=" + mobile
                + ", consignee=" + consignee + ", expressNumber="
                + expressNumber + ", startDate=" + startDate + ", endDate="
                + endDate + ", delayDays=" + delayDays + ", deductAmount="
                + deductAmount + ", retDate=" + retDate + ", memo=" + memo
                + ", status=" + status + ", payTime=" + payTime
                + ", createTime=" + createTime + ", days=" + days
                + ", OrderStatus=" + OrderStatus + ", Store=" + Store
                + ", GoodsList=" + GoodsList + ", OrderGoods=" + orderGoods
                + "]";
    }

}
