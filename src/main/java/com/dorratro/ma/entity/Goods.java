/*
 * Serializable goods entry with most of GoodList's text fields plus IsCollection, but without
 * content or the nested comment and child objects.
 */
package com.dorratro.ma.entity;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Any field change then stops earlier serialized data from reading back.
 */
public class Goods implements Serializable {
    public String uid;
    public String createTime;
    public String goodsId;
    public String sort;
    public String deposit;
    public String AvgComment;
    public String FullThumb;
    public String brandId;
    public String childGoodsId;
    public String commentScore;
    public String sales;
    public String mainGoodsId;
    public String deleteFlag;
    public String status;
    public String Distance;
    public String IsCollection;
    public String rental;
    public String priceId;
    public String intro;
    public String code;
    public String commentUserNum;
    public String thumb;
    public String storeId;
    public String typeId;
    public String goodsName;

    /**
     * Prints every field as text, null ones as null.
     */
    @Override
    public String toString() {
        return "Goods [uid=" + uid + ", createTime=" + createTime
                + ", goodsId=" + goodsId + ", sort=" + sort + ", deposit="
                + deposit + ", AvgComment=" + AvgComment + ", FullThumb="
                + FullThumb + ", brandId=" + brandId + ", childGoodsId="
                + childGoodsId + ", commentScore=" + commentScore + ", sales="
                + sales + ", mainGoodsId=" + mainGoodsId + ", deleteFlag="
                + deleteFlag + ", status=" + status + ", Distance=" + Distance
                + ", IsCollection=" + IsCollection + ", code=" + code
                + ", rental=" + rental + ", priceId=" + priceId + ", intro="
                + intro + ", commentUserNum=" + commentUserNum + ", thumb="
                + thumb + ", storeId=" + storeId + ", typeId=" + typeId
                + ", goodsName=" + goodsName + "]";
    }

}
