/*
 * Pairs a city name with its code; the constructor takes the name first, then the code.
 */
package com.dorratro.ma.entity;

public class Citys {
    public String code;
    public String names;

    public Citys(String names, String code) {
        this.names=names;
        this.code=code;
    }

}
