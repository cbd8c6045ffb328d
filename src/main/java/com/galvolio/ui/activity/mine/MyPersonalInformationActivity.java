/*
 * Shows and edits the signed-in user's profile (avatar, nickname and sex), with the username read
 * from BaseContent.accountInfo. initData asks the presenter for fresh profile data and meanwhile
 * renders the cached account, and onJsonSuccess stores the server copy and renders again. Sex
 * changes go through the presenter and nickname edits through a child activity, and both end in a
 * re-fetch. An avatar change runs the camera or gallery, then a crop activity, then a multipart
 * upload on a worker thread, with uriClipUri carrying the image location between these steps and
 * handler message codes bringing results back to handleMessage.
 */
package com.galvolio.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.PersonalInfoBean;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.LogUtil;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.view.BaseDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MyPersonalInformationActivity
 * @Description 个人资料
 */
public class MyPersonalInformationActivity extends BaseActivity<IPresenter> implements CallBackView {

    /**
     * Request code for the gallery pick; its result is passed to cropPhoto.
     */
    private static final int REQUEST_EDIT_ICON_LIB = 7;


    /**
     * Request code for the camera capture; on success the photo at uriClipUri is cropped.
     */
    private static final int REQUEST_EDIT_ICON_CAMERA = 8;

    /**
     * Request code for the crop activity; on success the cropped image at uriClipUri is read and
     * uploaded.
     */
    private static final int REQUEST_EDIT_PIC = 9;

    /**
     * Shares the value 9 with REQUEST_EDIT_PIC, but it comes back through
     * onRequestPermissionsResult rather than onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 9;

    private ImageView headIcon;
    private TextView nickNameTv;
    private TextView sexTv;

    /**
     * Icon location from the account info, or the headImg returned by an upload; glideHeadIcon
     * loads from it.
     */
    private String head;
    private String nickName;
    /**
     * Sex code as a string; setPersonalInformation shows 男 only for "1", and the dialog sends "0"
     * or "1".
     */
    private String sex;
    /**
     * Bitmap decoded on a Glide worker thread and drawn on the main thread by roundHead; it keeps
     * its previous value when a later load throws.
     */
    private Bitmap src;
    /**
     * Location of the image that is being captured or cropped. It is set by takePhoto or
     * cropPhoto, read again in onActivityResult, and saved across recreation.
     */
    private Uri uriClipUri;
    /**
     * Static source flag: 1 means camera and 0 means gallery. cropPhoto reads it on API 24+ to
     * choose where the crop output goes.
     */
    private static int TAKEPAHTO = 1;
    /**
     * One shared listener for the back button and the three profile rows, switched on view id.
     */
    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.toback:
                    finish();
                    break;
                case R.id.head_rl:
                    ModifyHeadIcon();
                    break;
                case R.id.nickname_rl:
                    ModifyNickName();
                    break;
                case R.id.sex_rl:
                    ModifySex();
                    break;
            }
        }
    };

    @Override
    protected IPresenter createPresenter() {
        // Presenter that carries the profile and sex requests; their responses arrive in
        // onJsonSuccess.
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initView() {
        Log.e("李明", BaseContent.accountInfo.toString());
        headIcon = (ImageView) findViewById(R.id.head_icon);
        nickNameTv = (TextView) findViewById(R.id.nickname);
        sexTv = (TextView) findViewById(R.id.sex);
        TextView username = (TextView) findViewById(R.id.username);
        // The username is set once here and is not refreshed by later profile fetches.
        username.setText(BaseContent.accountInfo.getUsername());
        ImageView toBack = (ImageView) findViewById(R.id.toback);
        toBack.setOnClickListener(clickListener);
        RelativeLayout headRL = (RelativeLayout) findViewById(R.id.head_rl);
        headRL.setOnClickListener(clickListener);
        RelativeLayout nickNameRL = (RelativeLayout) findViewById(R.id.nickname_rl);
        nickNameRL.setOnClickListener(clickListener);
        RelativeLayout sexRL = (RelativeLayout) findViewById(R.id.sex_rl);
        sexRL.setOnClickListener(clickListener);
    }



    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The fetch is asynchronous, so the next line first renders the cached account, and the
        // server result renders again from onJsonSuccess.
        getPersonalInfoBean();
        setPersonalInformation();
    }

    /**
     * 更新个人资料数据到页面
     */
    private void setPersonalInformation() {
        // Reloads the avatar on every render, so each successful fetch or upload refreshes the
        // icon.
        head = BaseContent.accountInfo.getIcon();
        glideHeadIcon();
        nickName = "";
        if(BaseContent.accountInfo.getNickname()!=null){
            nickName = BaseContent.accountInfo.getNickname();
        }else {
            nickName = BaseContent.accountInfo.getUsername();
        }
        nickNameTv.setText(nickName);

        // This check overrides the text set just above: an empty or null nickname shows the phone
        // number, not the username. nickName still holds the value passed on to
        // ModifyNicknameActivity.
        if (BaseContent.accountInfo.getNickname()==null ||"".equals(BaseContent.accountInfo.getNickname())) {
            nickNameTv.setText(BaseContent.accountInfo.getTel());
        } else {
            nickNameTv.setText(BaseContent.accountInfo.getNickname());
        }

        sex =BaseContent.accountInfo.getSex();
        // Any value other than "1", including "0", displays 女.
        if(sex.equals("1")){
            sexTv.setText("男");
        }else{
            sexTv.setText("女");
        }
    }

    /**
     * 获取个人资料
     */
    private void getPersonalInfoBean() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("market", BaseContent.Market);
        // Request code 1911 routes the parsed PersonalInfoBean to the first branch of
        // onJsonSuccess.
        mPresenter.post(params, 1911, "/userInfo/findUserInfo", "【个人资料】获取个人资料", PersonalInfoBean.class);
    }

    /**
     * 修改性别
     */
    public void modifySex() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        // Sends the current sex field, so setSex must assign it before calling this method.
        params.put("sex",sex);
        mPresenter.post(params, 37, "/userInfo/updateSex", "修改性别", null);
    }

    /**
     * 修改头像
     */
    private void ModifyHeadIcon() {
        // Only the camera permission is checked. If it is missing, all three permissions are
        // requested, and the sheet opens later from onRequestPermissionsResult once the camera is
        // granted.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO_PERMISSION);
        } else {
            showNoneEffect(false);
        }
    }

    /**
     * 修改昵称
     */
    private void ModifyNickName() {
        Intent intent = new Intent(this,ModifyNicknameActivity.class);
        intent.putExtra("nickName",nickName);
        // Request code 1 is handled at the end of onActivityResult, which reads back the
        // "nickName" extra.
        startActivityForResult(intent, 1);
    }

    /**
     * 修改性别
     */
    private void ModifySex() {
        // The true flag makes the shared bottom sheet offer 男/女 instead of the photo options.
        showNoneEffect(true);
    }



    /**
     * 数据请求返回结束
     *
     * @param result
     * @param requestCode
     */
    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        if (requestCode == 1911) {
            // The server copy is merged into the stored account bean rather than replacing it, so
            // only nickname, icon and sex change.
            PersonalInfoBean infoBean = (PersonalInfoBean) result;

            UserLoginBean userLoginBean = BaseContent.getAccountInfo(mContext);
            userLoginBean.setNickname(infoBean.getUserInfo().getNickName());
            userLoginBean.setIcon(infoBean.getUserInfo().getIcon());
            userLoginBean.setSex(infoBean.getUserInfo().getSex());
            // Persists the merged bean as JSON under "account_info". getAccountInfo is then called
            // again before setPersonalInformation, which reads BaseContent.accountInfo and not the
            // local bean.
            SharePreferencesUtil.putString(this,"account_info",new Gson().toJson(userLoginBean, UserLoginBean.class));
            BaseContent.getAccountInfo(mContext);
            setPersonalInformation();
        } else if (requestCode == 37) {
            try {
                // The sex update is posted with a null bean class, and the result is parsed here
                // as JSON text from its toString form.
                JSONObject object = new JSONObject(result.toString());
                int errorCode = object.optInt("errcode");
                String errorMsg = object.optString("errmsg");
                // errcode 0 means success; the profile is then fetched again so the sex label
                // comes from the server. Any other code shows errmsg in a long toast.
                if (errorCode == 0) {
                    getPersonalInfoBean();
                } else {
                    MyToast.makeText(this,errorMsg,Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onJsonError(Object result, int requestCode) {
    }

    /**
     * 拍照浮层
     * @param isSex true:男女 false:拍照+图库
     */
    private void showNoneEffect(boolean isSex) {
        // Builds one bottom sheet that serves both menus. In photo mode sex_woman_tv acts as "pick
        // from gallery" and sex_man_tv as "take photo".
        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popUpView = layoutInflater.inflate(R.layout.set_sex_poup_toast, null);// 这里设置显示的内容

        Window window = dialog.getWindow();
        // Bottom gravity, a transparent decor with zero padding and a match-parent width make the
        // sheet span the full screen width along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setBottomModalTxt(popUpView,isSex);

        popUpView.findViewById(R.id.sex_woman_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSex) {
                    // Choosing the sex the user already has only closes the sheet, so no update
                    // request is sent.
                    if ("0".equals(sex)) {
                        dialog.dismiss();
                        return;
                    }
                    setSex("0");
                } else {
                    if (NetWorkUtils.isConnected()){
                        // Marks the gallery source before the pick, because cropPhoto later reads
                        // TAKEPAHTO to choose where the crop output goes.
                        TAKEPAHTO = 0;
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_EDIT_ICON_LIB);
                    } else {
                        showMyToast(R.string.network_error);
                    }
                }
                dialog.dismiss();
            }
        });
        popUpView.findViewById(R.id.sex_man_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSex){
                    if ("1".equals(sex)) {
                        dialog.dismiss();
                        return;
                    }
                    setSex("1");
                }else {
                    if (NetWorkUtils.isConnected()) {
                        // Marks the camera source, so on API 24+ cropPhoto writes the result back
                        // to the captured file's URI.
                        TAKEPAHTO = 1;
                        takePhoto();
                    } else {
                        showMyToast(R.string.network_error);
                    }
                }
                dialog.dismiss();
            }
        });
        popUpView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(popUpView);
        dialog.show();    //显示
    }

    private void setSex(String sex) {
        // Blocks empty values with a toast. The dialog only passes "0" or "1", and modifySex then
        // sends the assigned value.
        if(TextUtils.isEmpty(sex)) {
            LogUtil.e(TAG, "数据错误：sex为空---------");
            showToast("选择性别后重试~~");
            return;
        }
        this.sex = sex;
        modifySex();
    }

    private void takePhoto(){
        // Asks the camera app to write the full photo to uriClipUri given in EXTRA_OUTPUT, rather
        // than returning a thumbnail.
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no mounted external storage, uriClipUri is left with whatever value it already had
        // before being passed to the camera.
        if (hasSdcard()) {

            //获取file的uri
            if (Build.VERSION.SDK_INT >= 24) {//大于等于版本24（Android 7.0）的场合
                // On API 24+ the photo goes to a content URI from FileProvider in the app's
                // external cache directory, with read access granted to the camera app. Older
                // versions use a plain file URI in the external storage root.
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                uriClipUri = FileProvider.getUriForFile(this, "com.yuntk_erji_fire.fileProvider", new File(getExternalCacheDir(),
                        "icontemp.jpg"));

            } else {
                uriClipUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "icontemp.jpg"));
            }
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriClipUri);
        startActivityForResult(intentCamera, REQUEST_EDIT_ICON_CAMERA);
    }

    private boolean hasSdcard() {
        // Checks the state of the primary external storage, not whether removable storage is
        // present.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }



    private void setBottomModalTxt(View view, boolean isSex) {
        TextView tv1 = (TextView) view.findViewById(R.id.sex_man_tv);
        TextView tv2 = (TextView) view.findViewById(R.id.sex_woman_tv);
        // In photo mode the two rows swap meaning, and the camera row is shown in the app's yellow
        // colour while the gallery row takes over its previous colours.
        if (isSex){
            tv1.setText("男");
            tv2.setText("女");
        } else {
            tv1.setText("拍摄照片");
            tv2.setText("从图库中选取");
            tv2.setTextColor(tv1.getTextColors());
            tv1.setTextColor(getResources().getColor(R.color.app_yellow));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the image location across activity recreation while the camera or crop screen is
        // on top, since the result handlers below read uriClipUri.
        outState.putParcelable("uri_clip_uri", uriClipUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        uriClipUri = savedInstanceState.getParcelable("uri_clip_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through with nothing done.
        if(Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_EDIT_ICON_LIB:
                    // The gallery returns the chosen image's URI in data; cropPhoto shows a toast
                    // and returns if it is null.
                    Uri uri = data.getData();
                    cropPhoto(uri);
                    break;
                case REQUEST_EDIT_ICON_CAMERA:
                    if (hasSdcard()) {
                        // The camera writes to the uriClipUri set in takePhoto, so no data intent
                        // is used here.
                        cropPhoto(uriClipUri);
                    } else {
                        showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case REQUEST_EDIT_PIC:
                    // Reads the file that cropPhoto named as the crop output. The stream is closed
                    // by try-with-resources, even when decoding fails.
                    try (InputStream inputStream = getContentResolver().openInputStream(uriClipUri)) {
                        Bitmap tempBitmap = BitmapFactory.decodeStream(inputStream);
                        if(tempBitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Re-encodes the decoded crop as JPEG at quality 100 and uploads the
                            // bytes. A 150x150 crop gives a small payload.
                            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            //上传
                            uploadImage(baos.toByteArray());
                        } else {
                            LogUtil.e(TAG, "Bitmap headicon 为空！-------------");
                            showToast("请先选取图片后重试~~");
                        }
                    } catch (FileNotFoundException e) {
                        LogUtil.e(TAG, "文件 uriClipUri：" + uriClipUri + "未找到！-------");
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // Result of ModifyNicknameActivity. Message 5 makes handleMessage re-fetch the profile and
        // show the "资料修改成功" toast.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            nickName = data.getStringExtra("nickName");
            handler.obtainMessage(5).sendToTarget();
        }
    }


    /**
     * 切图
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // A null URI, such as an empty gallery result, stops the flow with a toast before any crop
        // intent is sent.
        if(uri == null) {
            LogUtil.e(TAG, "选择图片Uri不能为空------------");
            showToast("请先选择您想设置的头像后重试~~");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //设置FLAG
        // support N
        if (Build.VERSION.SDK_INT >= 24) {
            // For a camera photo on API 24+, the crop activity writes back into the same content
            // URI, so it is given read and write grants plus ClipData. A gallery image is written
            // instead to clipq.jpg in the external storage root.
            if (TAKEPAHTO==1){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setClipData(ClipData.newRawUri("output", uri));
                uriClipUri=uri;
            } else {
                uriClipUri=Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/clipq.jpg");
            }
        } else {
            uriClipUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/clipq.jpg");
        }
        LogUtil.d(TAG, "uriClipUri:" + uriClipUri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriClipUri);
        // With return-data false, the cropped image is expected at EXTRA_OUTPUT rather than inside
        // the result intent, and the REQUEST_EDIT_PIC branch reads it from there.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_EDIT_PIC);
    }

    /**
     * 执行上传
     * @param imageByte
     */
    private void uploadImage(final byte[] imageByte) {
        // Only null is rejected; an empty array would still be uploaded.
        if(imageByte == null) {
            LogUtil.e(TAG, "数据错误：imageByte 为空---------");
            showToast("照片读取失败~");
            return;
        }
        // Uses a plain thread because execute blocks. Results return to the main thread only
        // through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String requestUrl = BaseContent.baseUrl + "/userInfo/uploadHeadImg";
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), imageByte);
                    // Multipart form with the session id, the uid and the image in a part named
                    // "file" with the filename "uploadFile".
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("sessionid", BaseContent.sessionId)
                            .addFormDataPart("uid", BaseContent.uid)
                            .addFormDataPart("file","uploadFile",body)
                            .build();
                    // The session id is masked in the log line, while the uid is printed.
                    LogUtil.i(TAG, "Request URL:"+ requestUrl + "  params:{sessionid:***,uid:" + BaseContent.uid + "}");
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String responseStr = response.body().string();
                        LogUtil.i(TAG, "Response：" + responseStr);
                        // An empty success body sends no message, so no toast follows.
                        if(responseStr.length()>0){
                            JSONObject object = new JSONObject(responseStr);
                            String errorMsg = object.optString("errmsg");
                            if (object.optInt("errcode") == 0) {
                                // headImg is the new icon location. Message 2 triggers a profile
                                // fetch whose result re-renders the page and reloads the avatar
                                // from the refreshed account info.
                                String newHead = object.optString("headImg");
                                if(!TextUtils.isEmpty(newHead)) {
                                    head = newHead;
                                    handler.obtainMessage(2).sendToTarget();
                                }
                            } else {
                                LogUtil.e(TAG, "头像更新失败："+errorMsg);
                                handler.obtainMessage(3, errorMsg).sendToTarget();
                            }
                        }
                    } else {
                        // A non-2xx status only logs and closes the body, so the user sees no
                        // toast.
                        LogUtil.e(TAG, "post返回码 code<200 ||code>=300 --------------");
                        response.body().close();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "头像更新失败："+e.getMessage());
                    // Any exception, including a JSON parse failure, sends message 3 with the
                    // exception message shown in the failure toast.
                    handler.obtainMessage(3, e.getMessage()).sendToTarget();
                }
            }
        }).start();
    }




    @Override
    protected void handleMessage(Message msg) {
        // Message codes: 2 means the avatar upload succeeded, 1 and 5 mean a profile edit
        // succeeded, 3 means the upload failed with the reason in obj, and 4 means draw the loaded
        // avatar. Any other code goes to the base class.
        switch (msg.what) {
            case 2:
                getPersonalInfoBean();
                MyToast.makeText(this, "头像修改成功！", Toast.LENGTH_LONG).show();
                break;
            case 1:
            case 5:
                getPersonalInfoBean();
                MyToast.makeText(this, "资料修改成功！", Toast.LENGTH_LONG).show();
                break;
            case 3:
                MyToast.makeText(this, "头像更新失败，" + msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 4:
                roundHead();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void showProgress() {}




    private void glideHeadIcon() {
        // The Glide future's get blocks, so loading runs off the main thread, and drawing is
        // handed back through message 4.
        new Thread(()->{
            try {
                // Requests the bitmap at 200x200 pixels.
                RequestOptions options = new RequestOptions()
                        .override(200,200);
                src = Glide.with(this).asBitmap().load(head).apply(options).submit().get();
                if(src!=null){
                    LogUtil.i("SRC","图片获取成功");
                }
                // Message 4 is also sent when loading throws. roundHead then falls back to
                // the default icon if src is still null.
                handler.obtainMessage(4).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(4).sendToTarget();
            }
        }).start();
    }


    private void roundHead() {
        // Falls back to the bundled default icon when no bitmap has been loaded yet.
        if (src == null) src = BitmapFactory.decodeResource(getResources(), R.mipmap.default_icon);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),src);//src为BITMAP
        // A radius of 500 is far above half of the 200-pixel load size, so the corners are clamped
        // into a fully round shape for a square bitmap.
        drawable.setCornerRadius(500f);
        drawable.setAntiAlias(true);
        headIcon.setImageDrawable(drawable);
    }




    /**
     * 权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_TAKE_PHOTO_PERMISSION) {
            // Index 2 is the CAMERA entry, the third permission requested in ModifyHeadIcon. The
            // sheet opens on that grant alone, whatever happened to the storage permissions.
            if(grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                showNoneEffect(false);
            } else {
                // When no rationale should be shown after a denial, the user chose not to be asked
                // again, so the user is sent to the settings page instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                {
                    //选择上“禁止并不再询问”的情况下，弹出提示框引导用户到设置里面去打开
                    showNoPermissionsToast();
                }
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    private void showNoPermissionsToast() {
        // The positive button opens this app's details page in system settings, and the negative
        // button only closes the dialog.
        showAlertDialog("温馨提示", "获取拍摄权限失败,\n" + "请前往设置！", "去设置", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI is what ACTION_APPLICATION_DETAILS_SETTINGS uses to pick which
                // app's page to open.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }, "取 消", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View v) {
                dismissDialog();
            }
        });
    }
}
