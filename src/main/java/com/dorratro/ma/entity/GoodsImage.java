/*
 * Holds one goods image record: its ids, sort key, url, FullUrl and creation time, all strings.
 */
package com.dorratro.ma.entity;

public class GoodsImage {
    public String goodsImageId;
    public String goodsId;
    public String sort;
    public String url;
    public String createTime;
    public String FullUrl;

}
