/*
 * Carries one video's list data and lets Android pass it between components as a Parcelable. The
 * data is the ids, title, counts and author, plus the favor and addList flags. writeToParcel and
 * readFromParcel write and read the nine strings in one fixed order, and CREATOR rebuilds an
 * object through the Parcel constructor, so the two methods must change together.
 */
package com.cydavia.kpopcam.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ManageData implements Parcelable{
    private String videoId = "";
    private String thumbUrl = "";
    private String title = "";
    private String date = "";
    private String hits = "";
    private String playTime = "";
    private String favor = "";
    private String addList = "";
    private String author = "";

    /**
     * Android calls this to rebuild objects from a Parcel; createFromParcel hands the Parcel to
     * the constructor, which reads fields in writeToParcel's order.
     */
    public static final Creator<ManageData> CREATOR = new Creator<ManageData>() {
        @Override
        public ManageData createFromParcel(Parcel in) {
            return new ManageData(in);
        }

        @Override
        public ManageData[] newArray(int size) {
            return new ManageData[size];
        }
    };

    public ManageData(Parcel in) {
        readFromParcel(in);
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getHits() {
        return hits;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getFavor() {
        return favor;
    }

    public void setFavor(String favor) {
        this.favor = favor;
    }

    public String getAddList() {
        return addList;
    }

    public void setAddList(String addList) {
        this.addList = addList;
    }

    /**
     * Leaves author as the empty string. In both constructors thumbUrl comes before videoId.
     */
    public ManageData(String thumbUrl, String videoId, String title, String date, String hits, String playTime, String favor, String addList){
        this.thumbUrl = thumbUrl;
        this.videoId = videoId;
        this.title = title;
        this.date = date;
        this.hits = hits;
        this.playTime = playTime;
        this.favor = favor;
        this.addList = addList;
    }

    /**
     * Same as the other constructor, but takes author between playTime and favor, matching the
     * Parcel order.
     */
    public ManageData(String thumbUrl, String videoId, String title, String date, String hits, String playTime, String author, String favor, String addList){
        this.thumbUrl = thumbUrl;
        this.videoId = videoId;
        this.title = title;
        this.date = date;
        this.hits = hits;
        this.playTime = playTime;
        this.author = author;
        this.favor = favor;
        this.addList = addList;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors; every field is a plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format: thumbUrl, videoId, title, date, hits, playTime, author,
        // favor, addList. Adding or moving a field means changing readFromParcel the same way, or
        // values land in the wrong fields.
        dest.writeString(this.thumbUrl);
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeString(this.hits);
        dest.writeString(this.playTime);
        dest.writeString(this.author);
        dest.writeString(this.favor);
        dest.writeString(this.addList);

    }

    private void readFromParcel(Parcel in) {
        this.thumbUrl = in.readString();
        this.videoId = in.readString();
        this.title = in.readString();
        this.date = in.readString();
        this.hits = in.readString();
        this.playTime = in.readString();
        this.author = in.readString();
        this.favor = in.readString();
        this.addList = in.readString();
    }
}
