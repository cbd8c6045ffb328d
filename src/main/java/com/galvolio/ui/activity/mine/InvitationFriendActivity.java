/*
 * Fetches the user's promotion poster URLs from the server, shows them as pages in a ViewPager,
 * and keeps a decoded bitmap of the poster on screen so it can be shared or saved. The startup
 * path runs from initData to getMyPoster. The reply reaches onJsonSuccess, which fills imageurls,
 * asks handleMessage to refresh the adapter and starts returnBitMap for the first poster. Each
 * page change calls returnBitMap again. The fields bitmap and currentUrl are shared between the UI
 * thread and the download threads under bitmapLock. SharePop reads bitmap, writes it to a file
 * through ShareUtil, and passes that path to wechatShare, which sends it as an image because the
 * title and description are empty.
 */
package com.galvolio.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.PromotionCenterData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ShareUtil;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.util.WXFunctionUtil;
import com.galvolio.view.MyPageTransformer;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFriendActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {


    /**
     * Read from the "commdityid" extra and sent as "id" in the poster request.
     */
    private String commodityId;

    private ImageView iv_back ;
    private TextView tv_title ;

    private ViewPager qrcodImgVp;
    private QrcodImgVpAdapter qrcodImgVpAdapter;
    /**
     * Posters are appended on each successful reply and never cleared. handleMessage hands this
     * same list object to the adapter, so both read one list.
     */
    private List<String > imageurls = new ArrayList<>() ;
    private LinearLayout myLl ;

    private LinearLayout xiangqingLl;
    private TextView cumulativePriceTv;
    /**
     * Falls back to 0 when the intent has no "cumulativePrice" extra.
     */
    private Double cumulativePrice;//累计金额
    private TextView shareRqcodeTv ;
    /**
     * Null from the start of each returnBitMap call until its download finishes. SharePop reads it
     * without taking bitmapLock.
     */
    private volatile Bitmap bitmap;
    private final Object bitmapLock = new Object();
    /**
     * The URL most recently passed to returnBitMap. A download whose URL differs from it is
     * discarded.
     */
    private String currentUrl;
    private String mCategoryId;
    private int thisposition ;
    /**
     * A fraction string that showNoneEffect multiplies by 100 and shows as a percent.
     */
    private String zekou;
    private PromotionCenterData.CommodityListBean mCommodityListBean;

    /**
     * Message code that moves the adapter refresh into handleMessage after the poster list has
     * been parsed.
     */
    private final static int GETMYPOSTER = 0x01 ;

    private List<PromotionCenterData.CommodityListBean> jsonArrayBeans = new ArrayList<>() ;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // Hidden again in onJsonSuccess or onJsonError once the poster request returns.
        showLoading();

        if(getIntent() != null){
            Intent intent = getIntent();
            cumulativePrice = intent.getDoubleExtra("cumulativePrice",0);
            mCategoryId = intent.getStringExtra("categoryId");
            commodityId = intent.getStringExtra("commdityid");
            zekou = intent.getStringExtra("zekou");
        }

       tv_title = (TextView) findViewById(R.id.tv_title);
       iv_back = (ImageView) findViewById(R.id.iv_back);
       myLl = (LinearLayout)findViewById(R.id.myLl);

        //详情
       xiangqingLl = (LinearLayout)findViewById(R.id.xiangqing_ll);
       xiangqingLl.setOnClickListener(this);
       cumulativePriceTv = (TextView)findViewById(R.id.cumulativePrice_tv);
       // The amount row is also the click target that opens the showNoneEffect dialog.
       cumulativePriceTv.setText(StringUtil.formatAmount(cumulativePrice) + ">");

       shareRqcodeTv = (TextView)findViewById(R.id.share_rqcode_tv);
       shareRqcodeTv.setOnClickListener(this);

       qrcodImgVp = (ViewPager)findViewById(R.id.qrcode_img_vp);
       qrcodImgVp.setPageTransformer(false, new MyPageTransformer());
       // Leaves 60 px between neighbouring posters while MyPageTransformer animates the swipe.
       qrcodImgVp.setPageMargin(60);

       qrcodImgVpAdapter = new QrcodImgVpAdapter();
       qrcodImgVp.setAdapter(qrcodImgVpAdapter);
       qrcodImgVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

           }

           @Override
           public void onPageSelected(int position) {
               // Keeps bitmap on the selected poster. The field is cleared here, then set by the
               // download thread when that finishes, if this poster is still selected.
               returnBitMap(imageurls.get(position));
           }

           @Override
           public void onPageScrollStateChanged(int state) {

           }
       });
    }

    @Override
    protected void initData() {
        tv_title.setText("邀请好友");
        iv_back.setOnClickListener(this);
        // commodityId has to be read from the intent already, because it is sent as the "id"
        // parameter.
        getMyPoster();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.xiangqing_ll:
                //详情
                showNoneEffect();
              break;
            case R.id.iv_back:
                finish();
              break;
            case R.id.share_rqcode_tv:
                // The popup is sized to match its parent, so anchoring it at the centre with zero
                // offsets covers the screen.
                new SharePop(mContext).showAtLocation(myLl,
                        Gravity.CENTER, 0, 0);
                break;
            default:
              break;
        }

    }

    /**
     * Posts uid, session id and commodity id. The reply comes back to onJsonSuccess or onJsonError
     * with request code 0x224.
     */
    public void getMyPoster(){
        showLoading();
        HashMap<String, String> map = new HashMap<>() ;
        map.put("uid", BaseContent.uid) ;
        map.put("sessionid", BaseContent.sessionId) ;
        map.put("id", commodityId) ;
        mPresenter.post(map, 0x224 ,"/fanli/getMyPoster","【推荐有礼】获取推广海报", null) ;
    }
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case GETMYPOSTER:
                qrcodImgVpAdapter.setImageurls(imageurls);
                qrcodImgVpAdapter.notifyDataSetChanged();
              break;
            default:
              break;
        }
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        hideLoading();
        switch (requestCode){
            case 0x224:
                try {
                    JSONObject jsonObject = new JSONObject((String) result) ;
                    int errcode = jsonObject.optInt("errcode") ;
                    if (errcode == 0){
                        JSONArray jsonArray = jsonObject.optJSONArray("list") ;
                        for (int i=0 ;i < jsonArray.length(); i++){
                            String urlString = jsonArray.get(i).toString();
                            imageurls.add(urlString) ;
                        }
                        // The adapter is not touched here directly. The update is delayed to
                        // handleMessage through the handler.
                        handler.sendEmptyMessage(GETMYPOSTER);
                    }
                   // This check sits outside the errcode test, so a failed reply still downloads
                   // the first poster again when an earlier reply left URLs in the list.
                   if (!imageurls.isEmpty()) {
                       returnBitMap(imageurls.get(0)) ;
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              break;
            default:
              break;
        }
    }

    @Override
    public void onJsonError(Object result, int requestCode) {
        hideLoading();
    }


    /**
     * 在后台线程下载网络图片到bitmap
     * @param url
     */
    public void returnBitMap(final String url){
        // Clearing bitmap before the download starts keeps a poster from the previous page from
        // being shared while the new one loads.
        synchronized (bitmapLock) {
            currentUrl = url;
            bitmap = null;
        }

        Runnable r = new Runnable() {
            public void run() {
                URL imageUrl;
                try {
                    imageUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    imageUrl = null;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Written from the worker thread, and kept only while this poster is still
                    // the selected one.
                    Bitmap downloaded = BitmapFactory.decodeStream(is);
                    synchronized (bitmapLock) {
                        // URLs are compared as strings. If the same poster is selected twice in a
                        // row, both threads match and whichever finishes last sets the bitmap.
                        if (url.equals(currentUrl)) {
                            bitmap = downloaded;
                        }
                    }
                    // The stream is closed only after decoding. An IOException earlier in the
                    // block skips this close.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(r).start();
    }




    /**
     * Each page is a bare ImageView that Glide fills. The view itself is the key object, so
     * isViewFromObject compares identity.
     */
    class QrcodImgVpAdapter extends PagerAdapter {

        /**
         * Replaced by the activity's list in setImageurls. Until then the pager has zero pages.
         */
        List<String > imageurls = new ArrayList<>() ;

        public List<String> getImageurls() {
            return imageurls;
        }

        public void setImageurls(List<String> imageurls) {
            this.imageurls = imageurls;
        }

        ImageView mCurrentView;
        @Override
        public int getCount() {

            return imageurls.size() ;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {

            return view == o;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view1 = View.inflate(mContext ,R.layout.share_image_item ,null) ;
            ImageView imageView = new ImageView(mContext);
            // Glide loads the displayed image on its own, separately from the bitmap field used
            // for sharing, so a poster can be visible while bitmap is still null.
            Glide.with(mContext).load(imageurls.get(position)).into(imageView) ;

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    /**
     * 分享到微信
     *
     * @param flag        0为好友会话，其他为朋友圈
     * @param url         链接网址；标题和描述都为空时为本地图片路径
     * @param title       分享标题
     * @param description 分享描述
     * @param iconid      分享图标资源；0为默认图标
     */
    public void  wechatShare( int flag, String url,String title,String description,int iconid)
    {
        if (!isWXAppInstalledAndSupported())
        {
            ToastUtils.showLong(mContext, "安装微信可分享");
            return;
        }
        WXMediaMessage msg;
        if (TextUtils.isEmpty(title)
                && TextUtils.isEmpty(description))
        {
            msg = new WXMediaMessage();
            sendImageToWX(msg, url);
        } else
        {
            //分享网页
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
            if (iconid == 0)
            {
                Bitmap thumb = BitmapFactory.decodeResource(mContext
                        .getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                // The thumbnail bitmap is recycled right after setThumbImage, so it can't be
                // reused afterwards.
                thumb.recycle();
            } else
            {
                Bitmap thumb = BitmapFactory.decodeResource(mContext
                        .getResources(), iconid);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        BaseContent.wxApi.sendReq(req);
    }

    /**
     * <p>方法名:sendImageToWX </p>
     * <p>描述: 图片分享</p>
     * @param msg
     * @param url
     */
    private void sendImageToWX(WXMediaMessage msg, String url)
    {
        Bitmap bmp = null;
        try
        {
            FileInputStream fis = new FileInputStream(url);
            bmp = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        WXImageObject imgObj = new WXImageObject(bmp);
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
                150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();
    }

    /**
     * Creates and registers a fresh API instance on every call. Only the installed state is
     * checked and returned.
     */
    private boolean isWXAppInstalledAndSupported()
    {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);

        msgApi.registerApp(BaseContent.WX_APP_ID1);
        return msgApi.isWXAppInstalled();
    }


    /**
     * Full-screen share sheet with chat, timeline, save-to-album and cancel actions. A tap on the
     * background dismisses it.
     */
    private class SharePop extends PopupWindow implements View.OnClickListener
    {
        private int width;
        private int height;

        /**
         * These overrides return the measured content size rather than the MATCH_PARENT size set
         * in the constructor.
         */
        public int getHeight()
        {
            return height;
        }

        public int getWidth()
        {
            return width;
        }

        private String url;
        private String title;
        private String description;
        private String iconid;

        public SharePop(Context context)
        {
            super(context);
            View views = LayoutInflater.from(context).inflate(
                    R.layout.invitation_friend_tuiguang, null);
            views.findViewById(R.id.vitamio_media_controller_share_wx)
                    .setOnClickListener(this);
            views.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle)
                    .setOnClickListener(this);
            // A measure spec of 0 is UNSPECIFIED, so the measured height and width are the
            // layout's natural size.
            views.measure(0, 0);
            height = views.getMeasuredHeight();
            width = views.getMeasuredWidth();
            views.findViewById(R.id.xiangce_ll).setOnClickListener(this);
            views.findViewById(R.id.diss_tv).setOnClickListener(this);


            // When NoWxLoginAndShare(0) returns true, both share buttons are hidden and only save
            // and cancel remain.
            if(WXFunctionUtil.NoWxLoginAndShare(0)){
                views.findViewById(R.id.vitamio_media_controller_share_wx).setVisibility(View.GONE);
                views.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setVisibility(View.GONE);
            }

            this.setInputMethodMode(INPUT_METHOD_NEEDED);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setOutsideTouchable(true);
            this.setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
            this.setFocusable(true);
            // A transparent background for the full-screen popup, set together with
            // outside-touchable and focusable.
            ColorDrawable dw = new ColorDrawable(0);
            this.setBackgroundDrawable(dw);
            // Clicks on the root dismiss the popup. Clicks on the child buttons go to onClick
            // instead.
            views.setOnClickListener(v->{
                SharePop.this.dismiss() ;
            });
            setContentView(views);

        }

        @Override
        public void onClick(View view)
        {
            try
            {
                // The millisecond timestamp names the saved file, so a value of 123 gives
                // "/123.jpg". Two taps within the same millisecond would produce the same name.
                String nameid = String.valueOf(System.currentTimeMillis()) ;
                switch (view.getId())
                {
                    // 微信好友
                    case R.id.vitamio_media_controller_share_wx:
                        //文件名以时间戳区分
                        String filename = "/" + nameid + ".jpg";
                        // saveBitmap returns a path that becomes wechatShare's url. The empty
                        // title and description choose the image branch.
                        wechatShare(0,ShareUtil.saveBitmap(bitmap,filename) ,"" , "",0);
                        this.dismiss();
                        break;
                    // 微信朋友圈
                    case R.id.vitamio_media_controller_share_wxfriend_circle:
                        //文件名以时间戳区分
                        String filename1 = "/" + nameid + ".jpg";
                        wechatShare(1,ShareUtil.saveBitmap(bitmap,filename1) ,"" , "",0);
                        this.dismiss();
                        break;
                    case R.id.xiangce_ll:
                        //文件名以时间戳区分
                        String filename2 = "/" + nameid + ".jpg";
                        // The save toast is shown only if saveBitmap returns without throwing.
                        ShareUtil.saveBitmap(mContext,bitmap,filename2);
                        ToastUtils.showLong(mContext,"保存相册成功");
                        this.dismiss();
                        break;
                    case R.id.diss_tv:
                        this.dismiss();
                        break;
                    default:
                        break;
                }
            } catch (Exception e)
            {
                showDialog("分享失败");
                e.printStackTrace();
            }

        }
    }


    //弹窗
    @SuppressLint("SetTextI18n")
    private void showNoneEffect() {

        Dialog mydialog = new Dialog(mContext) ;
        mydialog.setCanceledOnTouchOutside(true);
        mydialog.setCancelable(true);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.inviation_popw_layout ,null) ;
        Window window = mydialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A window feature must be requested before setContentView, which runs at the end of this
        // method.
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager manager =  getWindowManager();
        Display defaultDisplay = manager.getDefaultDisplay();
        lp = window.getAttributes();
        lp.height = defaultDisplay.getHeight();
        lp.width = defaultDisplay.getWidth();
        window.setAttributes(lp);

        TextView zekou_tv = view1.findViewById(R.id.zekou_tv) ;
        // For example "0.155" becomes 15.5, and the int cast truncates it to show "15%".
        float zekou1 = Float.valueOf(zekou) * 100 ;
        zekou_tv.setText((int)zekou1 + "%");

        //去推广
        view1.findViewById(R.id.gototuiguang_tv).setOnClickListener(v -> {
            Intent intent = new Intent(mContext ,PromotionCenterActivity.class) ;
            intent.putExtra("categoryId" ,BaseContent.categoryId);
            // CLEAR_TOP removes activities above an existing PromotionCenterActivity in the task.
            // This screen then finishes itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            mydialog.dismiss();
        });

        //关闭
        view1.findViewById(R.id.close_iv).setOnClickListener(v->{
            mydialog.dismiss();
        });

        mydialog.setContentView(view1);
        mydialog.show() ;
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that the base class inflates for this screen.
        return R.layout.invitation_friend_activity;
    }


}
