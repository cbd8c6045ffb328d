/*
 * Builds the launch intent for PhotoPickerActivity, storing each picker option as an extra under a
 * fixed key that the activity reads back.
 */
package com.galvolio.ui.activity.mine.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setShowCarema(boolean showCarema) {
        this.putExtra("show_camera", showCarema);
    }

    public void setMaxTotal(int maxTotal) {
        this.putExtra("max_select_count", maxTotal);
    }

    public void setSelectModel(SelectModel selectedMode) {
        // The mode is stored as an int parsed from SelectModel's toString, so that string must be
        // numeric or parseInt throws NumberFormatException.
        this.putExtra("select_count_mode", Integer.parseInt(selectedMode.toString()));
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra("default_result", paths);
    }

    public void setImageConfig(ImageConfig imageConfig) {
        this.putExtra("image_config", imageConfig);
    }

}
