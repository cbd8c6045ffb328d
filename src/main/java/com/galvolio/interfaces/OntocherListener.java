/*
 * One callback that reports two boolean states to a listener.
 */
package com.galvolio.interfaces;

/**
 * Describe:所有点击事件接口
 */
public interface OntocherListener {
    void isBeninAn(boolean isBenin, boolean isAn);
}
