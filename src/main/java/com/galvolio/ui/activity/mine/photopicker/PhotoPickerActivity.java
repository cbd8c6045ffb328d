/*
 * Lets the user pick images from the device media store in a three-column grid, with an optional
 * camera cell in the first slot. Options arrive as Intent extras. The initial selection is seeded
 * from "default_result", keeping only files that still exist. A background thread fills the images
 * list, which the adapter draws. In multi mode the shared selected list drives both the numbered
 * badges and the commit button text. A camera shot first gets an output row inserted in the media
 * store. The row is kept across recreation and resolved to a file path when the camera returns.
 * Every exit that returns data goes through commit, which hands back the selected list.
 */
package com.galvolio.ui.activity.mine.photopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvolio.R;
import com.galvolio.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从相册（MediaStore）选图，可选拍照。
 * 结果以 "select_result" 返回全部已选路径（含传入的 default_result 中仍存在的图片）。
 */
public class PhotoPickerActivity extends Activity {

    /**
     * The only request code that onActivityResult acts on.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Used when the caller passes no "max_select_count" extra.
     */
    private static final int DEFAULT_MAX = 9;
    /**
     * Sets the grid column count and also divides the screen width to get each cell's height.
     */
    private static final int COLUMNS = 3;

    private boolean showCamera;
    private int maxCount;
    /**
     * True only when the int extra "select_count_mode" is 1; a missing extra also yields 1, so
     * multi-select is the default.
     */
    private boolean multiMode;
    private ImageConfig imageConfig;

    /**
     * Paths in query order. When the camera cell is shown, grid position n maps to index n - 1
     * here.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Insertion order is both the badge number shown on each cell and the order returned. It is an
     * ArrayList because putStringArrayListExtra needs one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView commitTv;
    private ImageAdapter adapter;
    private int itemSize;
    /**
     * The media store row the camera writes into. It is non-null only while a capture is pending.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_activity);
        // Restores the pending camera row so that a capture still completes if the activity was
        // recreated while the camera app was in front.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }

        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra("show_camera", false);
        maxCount = intent.getIntExtra("max_select_count", DEFAULT_MAX);
        multiMode = intent.getIntExtra("select_count_mode", 1) == 1;
        imageConfig = (ImageConfig) intent.getSerializableExtra("image_config");
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_result");
        // Duplicates are skipped as well, so each path enters selected at most once.
        if (defaults != null) {
            for (String path : defaults) {
                // The caller's list may hold its add-image placeholder; only real files count.
                if (!TextUtils.isEmpty(path) && new File(path).exists() && !selected.contains(path)) {
                    selected.add(path);
                }
            }
        }

        // Cells are as tall as one column is wide. For example, a 1080 px wide screen gives 1080 /
        // 3 = 360 px.
        itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        findViewById(R.id.photo_picker_back).setOnClickListener(v -> finish());
        commitTv = findViewById(R.id.photo_picker_commit);
        commitTv.setOnClickListener(v -> commit());
        // Single mode returns on the first tap, so it needs no commit button.
        commitTv.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        GridView gridView = findViewById(R.id.photo_picker_grid);
        gridView.setNumColumns(COLUMNS);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        // Runs before loading so the button already counts the seeded defaults, for example
        // "完成(2/9)".
        updateCommit();
        loadImages();
    }

    /**
     * 在子线程查询相册图片，按时间倒序
     */
    private void loadImages() {
        new Thread(() -> {
            final List<String> result = new ArrayList<>();
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.MIME_TYPE};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // The null check sits in the loop condition, so a null cursor just yields an empty
                // result.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    if (imageConfig != null) {
                        // Column index 1 is SIZE, in the order of the projection above; rows below
                        // minSize are dropped.
                        if (cursor.getLong(1) < imageConfig.getMinSize()) {
                            continue;
                        }
                        String[] mimeTypes = imageConfig.getMimeType();
                        // A null or empty MIME list means no type filter. Otherwise column index 2
                        // must match one entry exactly.
                        if (mimeTypes != null && mimeTypes.length > 0
                                && !Arrays.asList(mimeTypes).contains(cursor.getString(2))) {
                            continue;
                        }
                    }
                    result.add(path);
                }
            } catch (Exception e) {
                // A failure mid-query is only logged. Rows collected before it are still posted to
                // the grid.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // images is only replaced on the UI thread because the adapter reads it there; posting
            // avoids changing it during a draw.
            runOnUiThread(() -> {
                images.clear();
                images.addAll(result);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void onItemClick(int position) {
        // With the camera cell shown, position 0 is never an image, so it must be handled before
        // getItem, which would otherwise use index -1.
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        String path = adapter.getItem(position);
        // Single mode: the tapped image replaces any seeded selection and the picker returns at
        // once.
        if (!multiMode) {
            selected.clear();
            selected.add(path);
            commit();
            return;
        }
        // Toggles the tapped image. At the limit a new image is refused with a toast, but an
        // already selected one can still be removed.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtils.showShort(this, "最多选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(path);
        }
        // A full redraw is needed because removing one image renumbers the others. For example,
        // deselecting badge 1 of three turns badges 2 and 3 into 1 and 2.
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    /**
     * 拍照：先在相册中建一条记录作为输出位置，无需 FileProvider
     */
    private void openCamera() {
        // Checked before launching because a returned photo is appended without a further limit
        // check.
        if (multiMode && selected.size() >= maxCount) {
            ToastUtils.showShort(this, "最多选择" + maxCount + "张图片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, startActivityForResult would fail, so
        // the launch stops here.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showShort(this, "没有可用的相机");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts an empty JPEG row so the camera has a content Uri to write into; no FileProvider
        // is involved.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (cameraUri == null) {
            ToastUtils.showShort(this, "无法保存照片");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; a null Uri is stored when nothing is pending.
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and results that arrive with no pending capture.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        Uri uri = cameraUri;
        // Cleared before handling so a repeated delivery cannot process the same row twice.
        cameraUri = null;
        if (resultCode != RESULT_OK) {
            // On cancel, removes the empty row inserted in openCamera so it does not linger in the
            // media store.
            getContentResolver().delete(uri, null, null);
            return;
        }
        String path = queryPath(uri);
        if (path != null) {
            // Single mode replaces the selection; multi mode appends. Either way the picker
            // returns immediately with the new photo included.
            if (!multiMode) {
                selected.clear();
            }
            selected.add(path);
            commit();
        }
    }

    /**
     * Resolves a media store Uri to its DATA path, or null when the query returns no cursor or no
     * row; the cursor is always closed.
     */
    private String queryPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void updateCommit() {
        // For example, three chosen with a limit of 9 shows "完成(3/9)". The button is disabled
        // while nothing is selected.
        commitTv.setText("完成(" + selected.size() + "/" + maxCount + ")");
        commitTv.setEnabled(!selected.isEmpty());
    }

    /**
     * Returns the current selection under "select_result" with RESULT_OK. In single mode the list
     * holds exactly one path.
     */
    private void commit() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The camera cell adds one. For example, 20 images with the camera shown gives 21
            // cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Shifts by one when the camera cell occupies position 0. For example, position 1 maps
            // to images.get(0).
            return images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_picker_item, parent, false);
                // Fixes each new cell's height to itemSize; recycled cells keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            }
            ImageView image = convertView.findViewById(R.id.photo_picker_item_image);
            TextView check = convertView.findViewById(R.id.photo_picker_item_check);
            if (showCamera && position == 0) {
                // Cancels any pending image load on a recycled cell so a late photo cannot
                // overwrite the camera icon.
                Glide.with(PhotoPickerActivity.this).clear(image);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                image.setBackgroundColor(Color.parseColor("#666666"));
                check.setVisibility(View.GONE);
                return convertView;
            }
            String path = getItem(position);
            // Scale type and background are reset for every image cell because a recycled view may
            // have been the camera cell.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(image);
            if (multiMode) {
                boolean isSelected = selected.contains(path);
                check.setVisibility(View.VISIBLE);
                // The badge shows the 1-based position in selected. An unselected image gets an
                // empty, dimmed badge.
                check.setText(isSelected ? String.valueOf(selected.indexOf(path) + 1) : "");
                check.setBackgroundColor(isSelected ? Color.parseColor("#FFAF33") : Color.parseColor("#66000000"));
            } else {
                check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
