/*
 * Holds one place entry with code, name, address, distance, introduction and thumb, all strings.
 */
package com.dorratro.ma.entity;

public class ShortScenery {
    public String code;
    public String name;
    public String address;
    public String distance;
    public String introduction;
    public String thumb;

}
