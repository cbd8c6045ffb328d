package com.galvolio.bean;

import java.io.Serializable;

/**
 * Exams and their courses for the commodity filter.
 */
public class FanliCategory implements Serializable {
    public static class ExamListBean implements Serializable {
        /**
         * One entry of "courseList"; isTitle marks the header row the app adds.
         */
        public static class CourseListBean implements Serializable {
            private String id;
            private String title;
            private boolean isTitle;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean getIsTitle() {
                return isTitle;
            }

            public void setIsTitle(boolean isTitle) {
                this.isTitle = isTitle;
            }
        }
    }
}
