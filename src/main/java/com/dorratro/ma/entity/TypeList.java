/*
 * Holds one goods type row: its id, parent, name and sequence, all strings.
 */
package com.dorratro.ma.entity;

public class TypeList {
    public String goodsTypeId;
    public String parent;
    public String name;
    public String sequence;
}
