package com.cydavia.kpopcam.entity;

/**
 * Holds one picture's link, hash and counts, plus whether the user liked it. favor starts as "N"
 * and only setFavor changes it.
 */
public class PictureVo {
    private int good_cnt =0;
    private String link ="";
    private String hash = "";
    private int comment_cnt = 0;
    private String favor = "N"; // 좋아요 눌렀는지 체크하기

    /**
     * 생성자
     * @param good_cnt
     * @param link
     * @param hash
     * @param comment_cnt
     */
    public PictureVo(int good_cnt, String link, String hash, int comment_cnt){
        this.good_cnt = good_cnt;
        this.link = link;
        this.hash = hash;
        this.comment_cnt = comment_cnt;
    }


    /**
     * 좋아요가 변화
     * @param good
     */
    public void setGoodCnt(int good){
        // Replaces the count rather than adding to it, so the caller passes the new total, for
        // example 5 after a like on 4.
        good_cnt = good;
    }
    public int getGoodCnt(){
        return good_cnt;
    }
    public String getLink(){
        return link;
    }
    public String getHash(){
        return hash;
    }
    public int getCommentCnt(){
        return comment_cnt;
    }
    public void setFavor(String favor){
        this.favor = favor;
    }
    public String getFavor(){
        return this.favor;
    }
}
