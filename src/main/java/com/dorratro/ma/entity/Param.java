/*
 * Serializable pair of loc and an order id, carried inside NotifiPush.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;

public class Param implements Serializable{    
    public String loc;
    public String orderId;
}
