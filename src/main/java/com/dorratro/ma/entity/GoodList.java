/*
 * Holds one goods entry as public string fields plus a nested GoodsComment and ChildGoodsArr.
 * Every scalar value stays as text, with no parsing or checks. Some fields keep a capital first
 * letter (AvgComment, FullThumb, Distance), so anything that matches by name must use those exact
 * spellings.
 */
package com.dorratro.ma.entity;

public class GoodList {
    public String uid;
    public String createTime;
    public String goodsId;
    public String sort;
    public String deposit;
    /**
     * toString prints nested objects through their own toString. GoodsComment and ChildGoodsArr
     * define none, so they appear as class name and hash.
     */
    public GoodsComment goodsComment;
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
    public String code;
    public ChildGoodsArr childGoodsArr;
    public String rental;
    public String priceId;
    public String intro;
    public String content;
    public String commentUserNum;
    public String thumb;
    public String storeId;
    public String typeId;
    public String goodsName;

    /**
     * Lists every field in declaration order; null fields print as the text null.
     */
    @Override
    public String toString() {
        return "GoodList [uid=" + uid + ", createTime=" + createTime
                + ", goodsId=" + goodsId + ", sort=" + sort + ", deposit="
                + deposit + ", goodsComment=" + goodsComment + ", AvgComment="
                + AvgComment + ", FullThumb=" + FullThumb + ", brandId="
                + brandId + ", childGoodsId=" + childGoodsId
                + ", commentScore=" + commentScore + ", sales=" + sales
                + ", mainGoodsId=" + mainGoodsId + ", deleteFlag=" + deleteFlag
                + ", status=" + status + ", Distance=" + Distance + ", code="
                + code + ", childGoodsArr=" + childGoodsArr + ", rental="
                + rental + ", priceId=" + priceId + ", intro=" + intro
                + ", content=" + content + ", commentUserNum=" + commentUserNum
                + ", thumb=" + thumb + ", storeId=" + storeId + ", typeId="
                + typeId + ", goodsName=" + goodsName + "]";
    }
}
