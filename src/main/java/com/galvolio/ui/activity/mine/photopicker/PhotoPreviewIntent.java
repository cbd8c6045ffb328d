/*
 * Builds the launch intent for PhotoPreviewActivity, carrying the list of image paths and the
 * index of the page to open first.
 */
package com.galvolio.ui.activity.mine.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    /**
     * 图片地址
     * @param paths
     */
    public void setPhotoPaths(ArrayList<String> paths){
        this.putStringArrayListExtra("extra_photos",paths);
    }

    /**
     * 当前选中图片
     * @param currentItem
     */
    public void setCurrentItem(int currentItem){
        this.putExtra("extra_current_item",currentItem);
    }
}
