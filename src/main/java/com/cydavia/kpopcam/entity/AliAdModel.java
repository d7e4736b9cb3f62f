/*
 * Holds the text fields of one product ad. The constructor sets every field to an empty string, so
 * no field starts as null.
 */
package com.cydavia.kpopcam.entity;

public class AliAdModel {
    public String imgurl;
    public String link;
    public String discount;
    public String title;
    public String price;
    public String salePrice;
    public String desc;
    public String pubDate;

    public AliAdModel() {
        // 생성자 init
        imgurl = "";
        link = "";
        discount = "";
        title = "";
        price = "";
        salePrice = "";
        desc = "";
        pubDate = "";
    }
}
