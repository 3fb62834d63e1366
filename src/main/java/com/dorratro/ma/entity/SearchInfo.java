/*
 * Holds one search result's code, address, thumb, introduction and name as strings. toString
 * prints all five, null ones as null.
 */
package com.dorratro.ma.entity;

public class SearchInfo {
    public String code;
    public String address;
    public String thumb;
    public String introduction;
    public String name;

    @Override
    public String toString() {
        return "SearchInfo [code=" + code + ", address=" + address + ", thumb="
                + thumb + ", introduction=" + introduction + ", name=" + name
                + "]";
    }

}
