/*
 * Names the two picker modes, SINGLE and MULTI. The picker itself reads the mode as the int extra
 * "select_count_mode", where 1 selects multi.
 */
package com.galvolio.ui.activity.mine.photopicker;

/**
 * 选择模式；toString 为放进 Intent 的数字文本
 */
public enum SelectModel {
    /**
     * 单选：点击图片即返回
     */
    SINGLE("0"),
    /**
     * 多选：勾选后点“完成”返回
     */
    MULTI("1");

    private final String value;

    SelectModel(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
