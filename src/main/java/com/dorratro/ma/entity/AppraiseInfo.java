/*
 * Carries one order's rating, as lists of scores and comment texts together with the order id.
 */
package com.dorratro.ma.entity;

import java.util.List;

public class AppraiseInfo {
    public List<String>content;
    public List<String> score;
    public String orderId;
    /**
     * Takes score before content, the reverse of the field order. The given lists are stored
     * themselves, so later edits to them show here.
     */
    public AppraiseInfo(List<String> score, List<String> content,String orderId) {
        this.score=score;
        this.content=content;
        this.orderId=orderId;
    }
    @Override
    public String toString() {
        return "AppraiseInfo [score=" + score + ", content=" + content
                + ", orderId=" + orderId + "]";
    }   
    
}
