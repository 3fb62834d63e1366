/*
 * Holds lat and lng as two unparsed strings.
 */
package com.dorratro.ma.entity;

public class StoreLoc {
    public String lat;
    public String lng;
}
