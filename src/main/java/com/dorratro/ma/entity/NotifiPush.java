/*
 * Holds a push message text with its Param, which carries loc and an order id.
 */
package com.dorratro.ma.entity;

public class NotifiPush {
    public String msg;
    public Param param;
}
