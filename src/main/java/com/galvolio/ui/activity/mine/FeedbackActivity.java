/*
 * Collects a feedback text, a phone number and up to nine pictures, then sends them to the
 * "/setting/addAdvise" endpoint through the presenter. The picture grid is backed by imagePaths,
 * which always ends with a "paizhao" placeholder that the grid treats as the add button; picker
 * and preview screens return new lists that replace it. On submit with pictures, a worker thread
 * compresses and uploads each file in turn, collecting the returned URLs in imageUrl; when the URL
 * count equals the number of real pictures, the advice is posted with the URLs joined by commas.
 * Without pictures the advice is posted at once with an empty attachment.
 */
package com.galvolio.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.adapter.PictureSelectAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.OkandNo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.mine.photopicker.PhotoPickerIntent;
import com.galvolio.ui.activity.mine.photopicker.PhotoPreviewIntent;
import com.galvolio.ui.activity.mine.photopicker.SelectModel;
import com.galvolio.util.LogUtil;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity<IPresenter> implements CallBackView {

    /**
     * Opinion and phone inputs; their text is copied into content and mobile only when submit is
     * pressed.
     */
    EditText myOpinionEt, myPhoneNumberEt;
    //提交
    private TextView mySubmissionTv;
    private GridView gridview;
    private PictureSelectAdapter picAdapter;
    /**
     * Upper limit passed both to the picker and to the grid adapter.
     */
    private final int MAX_PIC_NUM = 9;
    private final int REQUEST_CAMERA_CODE = 10;
    private final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Comma-joined upload URLs, built lazily by getAttachment and reset to null on every submit so
     * a new submission rebuilds it from the current imageUrl.
     */
    private String problem_attachment;
    /**
     * Selected picture paths followed by the "paizhao" placeholder, so the real picture count is
     * size() - 1.
     */
    ArrayList<String> imagePaths;
    String content;
    String mobile;
    /**
     * URLs returned by the upload endpoint, appended by the worker thread in upload order.
     */
    ArrayList<String> imageUrl = new ArrayList<>();
    /**
     * Set on the UI thread before the upload thread starts and cleared in that thread's finally
     * block; volatile so the submit handler sees the cleared value.
     */
    private volatile boolean uploading;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter<>(this);
    }

    //布局
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ImageView gobcakIv = findViewById(R.id.gobcak_iv);
        //返回按钮
        gobcakIv.setOnClickListener(clickListener);
        myOpinionEt = findViewById(R.id.opinion_et);
        myPhoneNumberEt = findViewById(R.id.enter_phone_number_et);
        mySubmissionTv = findViewById(R.id.submission_tv);
        //提交
        mySubmissionTv.setOnClickListener(clickListener);
        setGridviewAdapter();
    }

    /**
     * 添加、处理图片添加
     */
    private void setGridviewAdapter() {
        gridview = findViewById(R.id.pic_view_mgv);
        // Tapping the placeholder opens the picker, or asks for storage and camera permission
        // first; tapping a real picture opens the preview at that position.
        gridview.setOnItemClickListener((parent, view1, position, id) -> {
            String path1 = (String) parent.getItemAtPosition(position);
            if ("paizhao".equals(path1)) {
                // The picker opens only when all three permissions are already granted; otherwise
                // this tap just requests them, and the user must tap again after granting.
                if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(FeedbackActivity.this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }, 1
                    );
                } else {
                    // The list includes the placeholder, so size 10 means nine real pictures; at
                    // that point the limit toast is shown instead of the picker.
                    if (imagePaths.size() < 10) {
                        //打开照相机
                        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true); // 是否显示拍照
                        intent.setMaxTotal(MAX_PIC_NUM);
                        // Passing the current list lets the picker show what is already selected;
                        // its result replaces the whole list in onActivityResult.
                        intent.setSelectedPaths(imagePaths);
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } else {
                        ToastUtils.showShort(mContext, "最多上传9张图片~");
                    }
                }
            } else {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(mContext);
                intent.setCurrentItem(position);
                intent.setPhotoPaths(imagePaths);
                startActivityForResult(intent, REQUEST_PREVIEW_CODE);
            }
        });
        // The list is created after the listener is set, but the listener reads it only when
        // tapped, by which point it exists.
        imagePaths = new ArrayList<>();
        //添加最后一项（自定义图标为添加）
        imagePaths.add("paizhao");
        picAdapter = new PictureSelectAdapter(mContext, imagePaths, MAX_PIC_NUM);
        gridview.setAdapter(picAdapter);
    }

    /**
     * The pattern allows zero digits, so an empty string returns true; "123" returns true and
     * "12a" false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Both the back icon and the submit button share this listener; the back icon reports
     * RESULT_OK before closing.
     */
    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.gobcak_iv:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.submission_tv:
                    // Blocks a second submission while the worker thread is still uploading.
                    if (uploading) {
                        MyToast.makeText(mContext, "正在上传图片，\n请稍后......", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    problem_attachment = null;
                    content = myOpinionEt.getText().toString();
                    mobile = myPhoneNumberEt.getText().toString();
                    // More than one entry means at least one real picture besides the placeholder.
                    if (imagePaths.size() > 1) {
                        imageUrl.clear();
                        uploading = true;
                        // Uploads use a blocking OkHttp call, which Android does not allow on the
                        // main thread, so they run on a separate thread.
                        new Thread(() -> {
                            try {
                                CutOutPictures(imagePaths);
                            } finally {
                                uploading = false;
                            }
                        }).start();
                    } else {
                        imageUrl.clear();
                        // With no pictures imageUrl is empty, so getAttachment returns "" and the
                        // advice carries no attachment.
                        addAdvise();
                    }
                    break;
            }
        }
    };

    //添加建议或投诉接口
    public void addAdvise() {
        // Session values come from BaseContent; mobile and content are the values captured at the
        // moment submit was pressed.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("mobile", mobile);
        hashMap.put("content", content);
        hashMap.put("attachment", getAttachment());
        mPresenter.post(hashMap, 536870921, "/setting/addAdvise", "【设置】意见反馈", OkandNo.class);
    }

    @Override
    public void onJsonSuccess(Object object, int Type) {
        // Assumes the presenter delivers the parsed OkandNo for the single request this screen
        // makes.
        OkandNo vo = (OkandNo) object;
        int errcode = vo.getErrcode();
        String errmsg = vo.getErrmsg();
        // errcode 0 means accepted: the opinion field is cleared and the screen closes; any other
        // code shows the server's errmsg and leaves the input in place.
        if (errcode == 0) {
            MyToast.makeText(this, "提交意见成功", Toast.LENGTH_LONG).show();
            myOpinionEt.setText("");
            finish();
        } else {
            MyToast.makeText(this, errmsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onJsonError(Object object, int Type) {
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or preview results leave the current selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    loadaddAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    loadaddAdpater(ListExtra);
                    break;
            }
        }
    }

    //处理图片
    private void loadaddAdpater(ArrayList<String> paths) {
        // Either branch rebuilds the list from the returned paths and re-appends the placeholder,
        // keeping it last.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>(paths);
        } else {
            imagePaths.clear();
            imagePaths.addAll(paths);
        }
        imagePaths.add("paizhao");
        if (picAdapter == null) {
            picAdapter = new PictureSelectAdapter(mContext, imagePaths, MAX_PIC_NUM);
        } else {
            // Refreshes the existing adapter with the rebuilt list instead of creating a new one.
            picAdapter.setListUrls(imagePaths);
        }
    }

    /**
     * Joins imageUrl in order, e.g. URLs "a" and "b" give "a,b"; an empty imageUrl and null
     * problem_attachment give "".
     */
    private String getAttachment() {
        if (imageUrl == null) {
            return "";
        }
        //没有修改问题的时候。
        if (TextUtils.isEmpty(problem_attachment) && imageUrl.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < imageUrl.size(); i++) {
                buffer.append(imageUrl.get(i));
                if (i != imageUrl.size() - 1) {
                    buffer.append(",");
                }
            }
            problem_attachment = buffer.toString();
        }
        if (problem_attachment == null) {
            return "";
        }
        return problem_attachment;
    }

    /**
     * Stops at the placeholder, which is last, so every real picture is visited once; the index i
     * is passed on so messages can number pictures from 1.
     */
    final void CutOutPictures(ArrayList<String> List) {
        for (int i = 0; i < List.size(); i++) {
            String path = List.get(i);
            if (TextUtils.equals("paizhao", path)) {
                break;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A file that cannot be decoded becomes null bytes, which postIcon reports as a read
            // failure for that picture without stopping the loop.
            byte[] imageByte = bitmap == null ? null : getBitmapByte(bitmap, path, i);
            postIcon(imageByte, i);
        }
    }
    /**
     * Performs one blocking multipart upload and records the returned URL; it runs on the worker
     * thread, so all toasts are posted through handler instead of being shown directly.
     */
    public void postIcon(byte[] imageByte, int i){
        if (imageByte == null) {
            LogUtil.e(TAG, "数据错误：imageByte 为空---------");
            handler.post(() -> MyToast.makeText(mContext, "第" + (i + 1) + "张图片读取失败~", Toast.LENGTH_SHORT).show());
            return;
        }
        try {
            String destFileName = BaseContent.baseUrl + "/study/uploadImg";
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), imageByte);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM)
                    //添加其他的请求参数
                    .addFormDataPart("sessionid", BaseContent.sessionId)
                    .addFormDataPart("uid", BaseContent.uid)
                    //添加请求的文件
                    .addFormDataPart("file", "image", requestBody);
            RequestBody requestBody2 = builder.build();
            LogUtil.i("VolleyHttpUtil", "Request URL:" + destFileName + "  params:{uid:" + BaseContent.uid + "}");
            Request request = new Request.Builder()
                    .url(destFileName)
                    .post(requestBody2)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                LogUtil.e(TAG, "post返回码 code<200 || code>=300 --------------");
                response.close();
                handler.post(() -> MyToast.makeText(mContext, "图片上传失败~", Toast.LENGTH_SHORT).show());
                return;
            }
            String body = response.body().string();
            LogUtil.i("VolleyHttpUtil", "Response：" + body);
            // An empty body is treated as a failed upload, just like a non-2xx status.
            if (body.length() <= 0) {
                handler.post(() -> MyToast.makeText(mContext, "图片上传失败~", Toast.LENGTH_SHORT).show());
                return;
            }
            JSONObject jsonObjectStudy = new JSONObject(body);
            String errmsg = jsonObjectStudy.optString("errmsg");
            // This endpoint signals success with an "error" field equal to 0, unlike the "errcode"
            // field checked in onJsonSuccess.
            int error = jsonObjectStudy.optInt("error");
            if (error == 0) {
                //上传后返回的图片地址
                String url = jsonObjectStudy.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    imageUrl.add(url);
                } else {
                    handler.post(() -> MyToast.makeText(mContext, "图片上传失败~", Toast.LENGTH_SHORT).show());
                }
                //imagePaths 末尾为添加按钮占位项，全部上传后提交
                if ((imagePaths.size() - 1) == imageUrl.size()) {
                    tijiao();
                }
            } else {
                LogUtil.e(TAG, "图片上传失败：" + errmsg);
                handler.post(() -> MyToast.makeText(mContext, "图片上传失败~", Toast.LENGTH_SHORT).show());
            }
        } catch (Exception e) {
            handler.post(() -> MyToast.makeText(mContext, "图片上传失败~", Toast.LENGTH_SHORT).show());
            e.printStackTrace();
        }
    }

    /**
     * 按文件大小压缩图片，文件过大时提示无法上传
     * @param bitmap 要压缩的图片
     * @return 压缩后的 JPEG 数据
     */
    public byte[] getBitmapByte(Bitmap bitmap, String path, int index) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        File file = new File(path);
        //获取文件大小
        long size1 = file.length();
        // Quality depends on the file's size on disk, not on the bitmap: a 3,000,000-byte file
        // falls under 5,240,001 and is re-encoded at quality 40, while one of 1,000,000 bytes is
        // kept at quality 100.
        if (size1 < 1040 * 1000 + 1) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } else if (size1 < 2080 * 1000 + 1) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } else if (size1 < 5240 * 1000 + 1) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
        } else if (size1 < 10480 * 1000 + 1) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
        } else {
            // No compression is done here, and null is returned so the caller skips the upload.
            handler.post(() -> showToast("选择的第" + (index + 1) + "张图片过大，无法上传，请重新选择！"));
            return null;
        }
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The compressed JPEG bytes are returned even if flushing or closing the stream throws,
        // since the data is already in memory.
        return out.toByteArray();
    }
    /**
     * 提交投诉
     */
    private void tijiao() {
        // A list holding only the placeholder has no pictures, so any leftover URLs are dropped.
        if(imagePaths.size()==1){
            imageUrl.clear();
        }
        //所有图片均已上传
        if ((imagePaths.size() - 1) == imageUrl.size()) {
            addAdvise();
        }else if(imagePaths.size() == 9 && imageUrl.size() == 9){
            addAdvise();
        } else {
            MyToast.makeText(mContext, "正在上传图片，\n请稍后......", Toast.LENGTH_SHORT).show();
        }
    }
}
