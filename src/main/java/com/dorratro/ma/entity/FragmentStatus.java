/*
 * Holds three public strings, name, content and city, which the constructor sets in that order.
 */
package com.dorratro.ma.entity;

public class FragmentStatus {
    public String name;    
    public String content;
    public String city;
    public FragmentStatus(String name,String content,String city) {
        this.name=name;
        this.content=content;
        this.city=city;
    }
}
