/*
 * Wraps a string-keyed map of OrderDetail entries. The getter and setter store and return that
 * same map.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;
import java.util.Map;

public class OrderGoods implements Serializable {
    
    private Map<String, OrderDetail> map;

    

    public Map<String, OrderDetail> getMap() {
        return map;
    }

    public void setMap(Map<String, OrderDetail> map) {
        this.map = map;
    }

}
