/*
 * Holds an order id with its expressNumber and images, all strings.
 */
package com.dorratro.ma.entity;

public class OrderCode {    
    public String expressNumber;
    public String orderId;
    public String images;
}
