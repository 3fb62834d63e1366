/*
 * Holds one goods review as strings: the ids of the review, order, goods and user, plus score,
 * text, status, time and CommentName.
 */
package com.dorratro.ma.entity;

public class GoodsComment {
    public String goodsCommentId;
	public String orderId;
	public String score;
	public String content;
	public String goodsId;
	public String uid;
	public String status;
	public String createTime;
	public String CommentName;
}
