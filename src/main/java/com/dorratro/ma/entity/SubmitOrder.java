/*
 * Holds an order id with title, body, images and num, all strings.
 */
package com.dorratro.ma.entity;

public class SubmitOrder {
    public String title;
    public String images;
    public String body;
    public String orderId;
    public String num;
}
