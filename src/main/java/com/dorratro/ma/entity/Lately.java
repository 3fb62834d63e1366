/*
 * Holds one place record with code, name, address, introduction and thumb, all strings.
 */
package com.dorratro.ma.entity;

public class Lately {
    public String code;
    public String address;
    public String introduction;
    public String name;
    public String thumb;
}
