/*
 * Carries one grid cell's display text, a boolean state, an answer-card state string, a short
 * title and an id, and implements Parcelable so cells can be passed between Android components.
 * writeToParcel and the Parcel constructor move the five fields in the same order, and CREATOR
 * rebuilds instances from a parcel.
 */
package com.galvolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择课程章节部分gridview的数据类
 */
public class SelectCourseGridData implements Parcelable {
    private String title;//章节显示文字
    private boolean state;//章节状态
    private String cardState;//答题卡显示状态
    private String shortTitle;

    public SelectCourseGridData() {
    }

    /**
     * Read order must match writeToParcel exactly: id, title, state byte, cardState, shortTitle.
     */
    protected SelectCourseGridData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // A nonzero byte reads back as true, matching the 1 or 0 written for state.
        state = in.readByte() != 0;
        cardState = in.readString();
        shortTitle = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel the class, so it must keep the
     * name CREATOR.
     */
    public static final Creator<SelectCourseGridData> CREATOR = new Creator<SelectCourseGridData>() {
        @Override
        public SelectCourseGridData createFromParcel(Parcel in) {
            return new SelectCourseGridData(in);
        }

        @Override
        public SelectCourseGridData[] newArray(int size) {
            return new SelectCourseGridData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte((byte) (state ? 1 : 0));
        dest.writeString(cardState);
        dest.writeString(shortTitle);
    }

    /**
     * Declared down here but written and read first in the parcel; where the field is declared
     * does not matter, but the order of the parcel calls does.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves cardState and shortTitle null and id 0; the next constructor instead leaves state
     * false and shortTitle null.
     */
    public SelectCourseGridData(String title, boolean state) {
        this.title = title;
        this.state = state;
    }

    public SelectCourseGridData(String title, String cardState) {
        this.title = title;
        this.cardState = cardState;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }
}
