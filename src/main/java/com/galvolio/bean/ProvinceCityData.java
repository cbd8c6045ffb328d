package com.galvolio.bean;

import java.io.Serializable;

/**
 * A province, city or county row of the region picker; count links a city to its province.
 */
public class ProvinceCityData implements Serializable {
    private String cityName;
    private int count;
    private String fatherName;
    private boolean choose;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
