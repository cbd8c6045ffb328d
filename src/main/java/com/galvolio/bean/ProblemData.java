/*
 * Holds one question title and its describe text as two Strings, each with a plain getter and
 * setter and no checks.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * One question and answer of the recommendation rules.
 */
public class ProblemData implements Serializable {
    private String title;
    private String describe;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
