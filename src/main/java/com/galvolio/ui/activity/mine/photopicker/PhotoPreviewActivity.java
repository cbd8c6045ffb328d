/*
 * Shows the photos passed in "extra_photos" full-screen in a ViewPager, starting at
 * "extra_current_item", and lets the user delete the current one. The placeholder entry is
 * filtered out first, so positions count real images only. The adapter is built on the paths list
 * and is notified after each removal. The title is recomputed on every page change. Both the back
 * button and the system back key go through back, which returns whatever is left.
 */
package com.galvolio.ui.activity.mine.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;

import java.util.ArrayList;

/**
 * 大图预览已选图片，可删除当前图片。
 * 返回（返回键或返回按钮）时以 "preview_result" 给出剩下的路径。
 */
public class PhotoPreviewActivity extends Activity {

    /**
     * The caller's add-image placeholder, which is not an image.
     */
    private static final String PLACEHOLDER = "paizhao";

    private final ArrayList<String> paths = new ArrayList<>();
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView titleTv;
    private View topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_preview);

        ArrayList<String> extra = getIntent().getStringArrayListExtra("extra_photos");
        if (extra != null) {
            for (String path : extra) {
                if (!PLACEHOLDER.equals(path)) {
                    paths.add(path);
                }
            }
        }
        int current = getIntent().getIntExtra("extra_current_item", 0);

        topBar = findViewById(R.id.photo_preview_bar);
        titleTv = findViewById(R.id.photo_preview_title);
        findViewById(R.id.photo_preview_back).setOnClickListener(v -> back());
        findViewById(R.id.photo_preview_delete).setOnClickListener(v -> deleteCurrent());

        viewPager = findViewById(R.id.photo_preview_pager);
        adapter = new PhotoPagerAdapter(this, paths);
        // A tap on the photo shows or hides the top bar.
        adapter.setPhotoViewClickListener((view, x, y) ->
                topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // An out-of-range start index is ignored and the pager stays on the first photo.
        if (current >= 0 && current < paths.size()) {
            viewPager.setCurrentItem(current);
        }
        updateTitle();
    }

    private void deleteCurrent() {
        if (paths.isEmpty()) {
            return;
        }
        // For example, deleting the last of three photos at index 2 moves the pager to index 1,
        // and the title becomes "2/2".
        int index = viewPager.getCurrentItem();
        paths.remove(index);
        // Deleting the only remaining photo returns at once with an empty list.
        if (paths.isEmpty()) {
            back();
            return;
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(Math.min(index, paths.size() - 1), false);
        updateTitle();
    }

    private void updateTitle() {
        // Shows the 1-based page over the total, for example "1/3" on the first of three.
        titleTv.setText(paths.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + paths.size());
    }

    private void back() {
        Intent data = new Intent();
        data.putStringArrayListExtra("preview_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key delivers the remaining paths with RESULT_OK instead of cancelling.
        back();
    }
}
