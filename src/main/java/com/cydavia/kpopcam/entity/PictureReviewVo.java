/*
 * Holds one picture review as user id, date and message strings; the constructor sets them and
 * afterwards they are only read.
 */
package com.cydavia.kpopcam.entity;

public class PictureReviewVo {
    private String userId;
    private String date;
    private String msg;

    public PictureReviewVo(String userId, String date, String msg){
        this.userId = userId;
        this.date = date;
        this.msg = msg;
    }


    public String getUserId(){
        return userId;
    }
    public String getDate(){
        return date;
    }
    public String getMsg(){
        return msg;
    }


}
