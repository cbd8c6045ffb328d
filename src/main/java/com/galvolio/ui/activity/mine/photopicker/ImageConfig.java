/*
 * Serializable so it can travel as the "image_config" extra. The picker drops media rows smaller
 * than minSize and, when mimeType is non-empty, rows whose type is not listed.
 */
package com.galvolio.ui.activity.mine.photopicker;

import java.io.Serializable;

/**
 * 图片筛选条件：最小文件大小（字节）和允许的 MIME 类型（为空时不限）
 */
public class ImageConfig implements Serializable {

    private long minSize;
    private String[] mimeType;

    public long getMinSize() {
        return minSize;
    }

    public void setMinSize(long minSize) {
        this.minSize = minSize;
    }

    public String[] getMimeType() {
        return mimeType;
    }

    public void setMimeType(String[] mimeType) {
        this.mimeType = mimeType;
    }
}
