/*
 * Holds one keyword result: title, address, url and code, all strings.
 */
package com.dorratro.ma.entity;

public class KeyWord {
    public String title;
    public String address;
    public String url;
    public String code;
}
