/*
 * Writes bitmaps into app-specific storage, shows a bottom share sheet, and builds WeChat share
 * requests sent through BaseContent.wxApi. The saveBitmap overloads choose the external files
 * directory when storage is mounted, or the internal one otherwise. They prepare a subfolder and
 * delegate to writeBitmap, which picks PNG or JPEG from the file extension. showShare wires its
 * buttons to wxShare on the lazily created singleton. wxShare sends either a local image, loaded
 * by sendImageToWX, or a web page with a thumbnail. The rest keeps WeChat login details and a
 * union id in small private preference files.
 */
package com.galvolio.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;

import com.galvolio.R;
import com.galvolio.constant.BaseContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.x;

public class ShareUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ShareUtil instance;


    /**
     * 获取自身对象（懒汉式）
     *
     * @return
     */
    public static ShareUtil getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 保存Bitmap 到 Android/data/包名/file 目录下
     *
     * @param context
     * @param resId   图片id
     *
     * @return 图片路径
     */
    public static String saveBitmap(Context context, int resId) {
        // Decodes the drawable resource so it can be written out as a shareable file.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        String filePath = "";
        File file;
        //判断内存卡是否可用，可用则使用 SDCard/Android/data/你的应用包名/files/目录
        if (isHaveSDCard()) {
            // Uses the app-specific external files directory when external storage is
            // MEDIA_MOUNTED, otherwise the internal files directory.
            file = context.getExternalFilesDir("");
        } else {
            file = context.getFilesDir();
        }

        File shareDir = new File(file.getPath() + "/BKWShare/Image");

        // A plain file sitting at the folder path is deleted so the directory can be created. When
        // nothing exists there, delete does nothing and mkdirs creates the folders.
        if (!shareDir.isDirectory()) {
            shareDir.delete();
            shareDir.mkdirs();
        }
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        // The name starts with "/" because writeBitmap joins directory and name without a
        // separator.
        writeBitmap(shareDir.getPath(), "/logo.png", bitmap);

        // The path is returned whether or not the write succeeded.
        filePath = shareDir.getPath() + "/logo.png";
        return filePath;
    }

    /**
     * 保存Bitmap
     *
     * @param filePath
     * @param fileName
     * @param bitmap
     */
    public static void writeBitmap(String filePath, String fileName, Bitmap bitmap) {
        // Creates the folder if absent and deletes any old file with the same name before writing.
        File path = new File(filePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(filePath + fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            // The file is opened before the extension is checked. A name with another extension,
            // such as "/logo.webp", or with none therefore leaves an empty file.
            fos = new FileOutputStream(file);
            if (fileName != null && !"".equals(fileName)) {
                // The extension is the text after the last dot, lowercased. For "/logo.PNG" the
                // dot is at index 5, giving "png".
                int index = fileName.lastIndexOf(".");
                if (index != -1 && (index + 1) < fileName.length()) {
                    String type = fileName.substring(index + 1).toLowerCase();
                    if ("png".equals(type)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else if ("jpg".equals(type) || "jpeg".equals(type)) {
                        // "jpg" and "jpeg" both produce JPEG at quality 75.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flushed and closed in finally, so the stream is released on both the normal and the
            // exception path.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把bitmap转换为文件路径
     *
     * @param bitmap
     * @param filename
     *
     * @return
     */
    public static String saveBitmap(Bitmap bitmap, String filename) {
        File file;
        //判断内存卡是否可用，可用则使用 SDCard/Android/data/你的应用包名/files/目录
        if (isHaveSDCard()) {
            // Uses the xUtils application context instead of a passed one, and the folder
            // "YTKShare/Image" instead of "BKWShare/Image".
            file = x.app().getExternalFilesDir("");
        } else {
            file = x.app().getFilesDir();
        }

        File shareDir = new File(file.getPath() + "/YTKShare/Image");

        if (!shareDir.isDirectory()) {
            shareDir.delete();
            shareDir.mkdirs();
        }
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        writeBitmap(shareDir.getPath(), filename, bitmap);

        // filename must begin with "/". "/a.jpg" gives ".../YTKShare/Image/a.jpg", while "a.jpg"
        // gives ".../YTKShare/Imagea.jpg" beside the folder.
        return shareDir.getPath() + filename;
    }

    /**
     * 判断ＳＤ卡是否存在
     *
     * @return 如果ＳＤ卡存在返回true, 否则返回false
     */
    public static boolean isHaveSDCard() {

        // 1. 确定ＳＤ卡存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Only the MEDIA_MOUNTED state counts, so read-only storage or a removed card gives false.
        if (sdCardExist) {
            return true;
        }
        return false;
    }

    /**
     * 保存图片到指定文件夹
     *
     * @param bitmap   要保存的位图
     * @param filename 名字加格式
     *
     * @return 保存路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String filename) {
        // Writes like the two-argument overload, then registers the file with the media store and
        // scanner so it shows up as a gallery image.
        File file;
        //判断内存卡是否可用，可用则使用 SDCard/Android/data/你的应用包名/files/目录
        if (isHaveSDCard()) {
            file = x.app().getExternalFilesDir("");
        } else {
            file = x.app().getFilesDir();
        }

        File shareDir = new File(file.getPath() + "/YTKShare/Image");

        if (!shareDir.isDirectory()) {
            shareDir.delete();
            shareDir.mkdirs();
        }
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }

        writeBitmap(shareDir.getPath(), filename, bitmap);

        String path = shareDir.getPath() + filename;
        try {
            // insertImage adds the file to the system image store with the file name as title. A
            // missing file is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // From KitKat on, the file is scanned and the resulting uri is broadcast as a scan
        // request. On older versions, a media-mounted broadcast is sent for the parent folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, (path1, uri) -> {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);
            });
        } else {
            // For ".../YTKShare/Image" the parent is ".../YTKShare".
            String relationDir = shareDir.getParent();
            File fileRel = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(fileRel.getAbsoluteFile())));
        }

        return path;
    }

    /**
     * 分享对话框
     *
     * @param url
     * @param title
     * @param text
     * @param logo
     */
    public static void showShare(Context context, String url, String title, String text, @DrawableRes Integer logo) {
        // A new dialog and view are built on every call, so share sheets share no state.
        Dialog        mDialog   = new Dialog(context);
        View          inflate   = LayoutInflater.from(context).inflate(R.layout.layout_video_share, null);
        Window        dialogWin = mDialog.getWindow();

        if (dialogWin != null) {
            dialogWin.setGravity(Gravity.BOTTOM);
            // requestWindowFeature must come before setContentView, which happens at the end of
            // this method.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWin.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWin.getDecorView().setPadding(0, 0, 0, 0);

            //获取对话框当前的参数值
            WindowManager.LayoutParams p = dialogWin.getAttributes();
            // Full width, as tall as its content, pinned to the bottom with a transparent
            // background and no padding.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWin.setAttributes(p);
        }

        /**分享给微信好友*/
        inflate.findViewById(R.id.share_wx).setOnClickListener(v -> {
            // Scene 0 is the chat-session target in wxShare.
            ShareUtil.getInstance().wxShare(context, 0, url, title, text, logo);
            mDialog.dismiss();
        });
        /**分享到微信朋友圈*/
        inflate.findViewById(R.id.share_wx_sceneTimeline).setOnClickListener(v -> {
            // Scene 1 maps to the timeline.
            ShareUtil.getInstance().wxShare(context, 1, url, title, text, logo);
            mDialog.dismiss();
        });
        /**取消*/
        inflate.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mDialog.setContentView(inflate);
        mDialog.show();
    }

    /**
     * 分享
     *
     * @param context
     * @param scene     分享途径      0 朋友    1 朋友圈
     * @param url       直接配置为url并且标题描述都为null的情况下是直接分享图片
     * @param title     标题
     * @param text      描述
     * @param thumbLogo 缩略图，为null的情况下为logo
     */
    public void wxShare(Context context, int scene, String url, String title, String text, @DrawableRes Integer thumbLogo) {
        // Without the WeChat app installed, a toast is shown and no request is sent.
        if (!BaseContent.wxApi.isWXAppInstalled()) {
            ToastUtils.showLong(context, "请安装微信客户端后重试");
            return;
        }

        WXMediaMessage msg = null;
        // With both title and text empty, url is read as a local image file path, not a web
        // address.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            msg = new WXMediaMessage();
            // If the file cannot be opened or decoded, msg has no media object but is still sent
            // below.
            sendImageToWX(msg, url);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            msg = new WXMediaMessage(webpage);

            // A null thumbLogo falls back to the app logo resource. The thumbnail bitmap is
            // recycled right after it is set on the message.
            if (thumbLogo == null) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbLogo);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }

        // Set in both modes; in image mode they hold the empty or null values passed in.
        msg.title = title;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());

        req.message = msg;
        // Only 0 selects a chat session; any other value, for example 2, selects the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        BaseContent.wxApi.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param msg
     * @param picPath 图片路径
     */
    private void sendImageToWX(WXMediaMessage msg, String picPath) {
        Bitmap picBitmap;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(picPath);
            picBitmap = BitmapFactory.decodeStream(fs);

        } catch (FileNotFoundException e) {
            picBitmap = null;
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing or undecodable file returns early and leaves msg without media.
        if (picBitmap == null) {
            return;
        }
        WXImageObject media = new WXImageObject(picBitmap);
        msg.mediaObject = media;

        // The thumbnail is forced to 150 by 150 pixels, so non-square pictures are stretched; the
        // filter flag smooths the scaling.
        Bitmap thumb = Bitmap.createScaledBitmap(picBitmap, 150, 150, true);
        msg.setThumbImage(thumb);
        // The full bitmap is recycled after the image object and thumbnail have been built from
        // it.
        picBitmap.recycle();
    }

    /**
     * 保存微信登录信息
     * @param context
     * @param openid
     * @param nickname
     * @param headimgurl
     */
    public void saveWxLogin(Context context, String openid, String nickname, String headimgurl) {
        // Mode 0 is MODE_PRIVATE. Values go as plain text into their own "saveWxLogin" file, apart
        // from the encrypted "share_data".
        SharedPreferences ConfigInfo = context.getSharedPreferences("saveWxLogin", 0);
        ConfigInfo.edit()
                .putString("openid", openid)
                .putString("nickname", nickname)
                .putString("headimgurl", headimgurl)
                .apply();
    }

    /**
     * 获取微信登录信息,返回前判断是否为空，不为空再调用
     * @param context
     * @return
     */
    public String[] getWxMessage(Context context) {
        String[] strings = new String[3];

        SharedPreferences ConfigInfo = context.getSharedPreferences("saveWxLogin", 0);
        strings[0] = ConfigInfo.getString("openid", "");
        // Returns null as soon as any value is empty, checked in the order openid, nickname,
        // headimgurl. A non-null result always has all three filled.
        if (strings[0].isEmpty()) {
            return null;
        }
        strings[1] = ConfigInfo.getString("nickname", "");
        if (strings[1].isEmpty()) {
            return null;
        }
        strings[2] = ConfigInfo.getString("headimgurl", "");
        if (strings[2].isEmpty()) {
            return null;
        }

        return strings;
    }

    /**
     * 保存unionId
     * @param context
     * @param unionid
     */
    public void saveUnionId(Context context, String unionid) {
        // Kept in its own "unionid" file under a key of the same name.
        SharedPreferences ConfigInfo = context.getSharedPreferences("unionid", 0);
        ConfigInfo.edit()
                .putString("unionid", unionid)
                .apply();
    }

    /**
     * 获取微信昵称
     * @param context
     * @return
     */
    public String getWxNikeName(Context context) {
        SharedPreferences ConfigInfo = context.getSharedPreferences("saveWxLogin", 0);
        // Reads the same file as saveWxLogin and gives "" when no nickname was saved.
        return ConfigInfo.getString("nickname", "");
    }
}
