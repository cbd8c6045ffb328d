/*
 * Defines only the nested CourseList, which holds a course's int id, short title and title; the
 * outer class has no fields.
 */
package com.galvolio.bean;

import java.io.Serializable;

/**
 * Courses of the current exam.
 */
public class TitleList implements Serializable {
    public static class CourseList implements Serializable {
        private int id;
        private String shortTitle;
        private String title;

        /**
         * Declaring this constructor removes Java's implicit no-argument one, so code must supply
         * all three values, and reflective creation that needs a no-argument constructor cannot
         * build this class.
         */
        public CourseList(int id, String shortTitle, String title) {
            this.id = id;
            this.shortTitle = shortTitle;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
