/*
 * Integer codes for the four question kinds, numbered 1 through 4 with no gaps.
 */
package com.galvolio.interfaces;

public interface QuestionType {

    /**
     * 题型
     */
    int SINGLE_CHOICE       =    1;     /*单选*/
    int MULTIPLE_CHOICE     =    2;     /*多选*/
    int JUDGEMENT           =    3;    /*判断*/
    int SUBJECTIVITY         =    4;    /*主观*/

}
