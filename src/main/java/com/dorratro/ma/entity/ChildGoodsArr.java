/*
 * Declares an empty type with no fields, used as a member type of GoodList.
 */
package com.dorratro.ma.entity;

public class ChildGoodsArr {

}
