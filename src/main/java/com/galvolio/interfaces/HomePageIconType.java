/*
 * Constants for choosing a screen or practice mode: int codes, with NONE as -1, plus String ids
 * for subjects. No two int codes share a value, so each can serve as a distinct switch key. The
 * subject ids are Strings, so they must be compared with equals rather than ==.
 */
package com.galvolio.interfaces;

public interface HomePageIconType {
    int NONE = -1;

    int COLLECT_QUESTION = 12;//收藏试题页面跳转
    int KNOWLEDGE = 17;//基础知识跳转
    int NOTES_TEST = 13;//笔记跳转
    int THE_TRUE_TOPIC_OF_THE_PAST_YEARS = 11;//往年真题
    int PRACTICE_MODE = 2;//背题模式
    int SELF_TEST = 3;//自测页面
    int SIMULATED_TEST = 5;//模拟考试
    int TEST_YATI = 6;//亚题

    int HIGH_FREQUENCY = 20;
    int HIGH_ERROEPRONE = 21;
    int GUESS_WRONG = 30;
    int SMART_BRUSH_QUESTION = 31;

    int DAILY_PRACTICE = 133;
    int WRONG_TOPIC_REVIEW = 7;
    int FREE_AUDITION = 99999;

    int HOT_PAPERS_TYPE = 294;
    int TEST_YATI_NEW = 293;
    int AUTOGENERATING_TEST_PAPER = 333;

    int CUSTOMS_CLEARANCE_DENSE_VOLUME=156;//密卷

    int TEST_AND_DENSE = 154;//试卷和密卷合体的



    String ACCOUNTING = "1475";//会计

    String TAX_LAW = "1476";//税法

    String AUDIT = "1477";//审计

    String ECONOMIC_LAW = "1478";//经济法

    String FINANCIAL_COST_MANAGEMENT = "1479";//财务成本管理

    String CORPORATE_STRATEGY = "1480";//公司战略与风险管理



}
