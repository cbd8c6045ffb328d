/*
 * Shows the learning report for the current course. initData posts a request, and a successful
 * reply fills in the predicted score, the knowledge-point total, the pie chart, the three category
 * counts, and the not-mastered list in a fragment. fm is assigned only on a successful reply, so
 * the three category tabs in onClick do nothing until then. Each tab tap puts a new
 * DetailsOfTheReportFragment into report_fl, or shows no_content_tv when that category counts
 * zero, and moves the underline and highlight. The share icon opens SharePop, whose buttons save a
 * bundled image to a file and hand its path to wechatShare, which sends it to a WeChat chat or the
 * timeline.
 */
package com.galvolio.ui.activity.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.ReportDetailBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.fragment.mine.DetailsOfTheReportFragment;
import com.galvolio.util.DensityUtil;
import com.galvolio.util.ShareUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.util.WXFunctionUtil;
import com.galvolio.view.PieChart;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * The activity is the presenter's callback target through onJsonSuccess and onJsonError, and the
 * click listener for the back button, the share icon and the three category tabs.
 */
public class MyLearningReportActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {
    private TextView myLearningReportDetailTitleTv, myEstimatedScoreTv, myExaminationPointTv, myUnMasterTv, myWeak1Tv, myMasterTv, myNotMasteredTv, myWeakTv, myMasteredTv, myNoContentTv;
    private PieChart myDetailsPc;
    private View myReportLine1, myReportLine2, myReportLine3;
    private LinearLayout myNotMasteredLl, myWeakLl, myMasteredLl;
    private String title, courseId;
    /**
     * Holds the fragment built for the latest tab. A new instance is created on every tab tap,
     * even when it is not attached.
     */
    private DetailsOfTheReportFragment detailsOfTheReportFragment;
    private ReportDetailBean reportDetailBean;
    /**
     * Stays null until a successful report reply. onClick uses it as the sign that
     * reportDetailBean holds usable lists.
     */
    private FragmentManager fm = null;
    /**
     * Begun fresh in onClick whenever fm exists, and committed once after the switch. Back or
     * share taps after loading therefore commit an empty transaction.
     */
    private FragmentTransaction ft = null;
    /**
     * notMastered, weak and mastered are knowledge-point counts summed in onJsonSuccess and shown
     * in the tab labels. A zero count makes a tab show no_content_tv.
     */
    private int notMastered, weak, mastered, totalPoint;
    private RelativeLayout learning_top;
    /**
     * Pie slice values in the order un-mastered, weak, mastered. They are filled from the reply's
     * percent strings.
     */
    private int[] num = new int[]{0, 0, 0};

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_learning_report;
    }

    @Override
    protected void initView() {
        // The course id is read from the global BaseContent once, at view setup. It is sent with
        // the request and passed to every report fragment.
        courseId = BaseContent.courseId;
        learning_top = (RelativeLayout) findViewById(R.id.learning_top);
        title = getIntent().getStringExtra("title");
        ImageView gobackIv = (ImageView) findViewById(R.id.gobcak_iv);
        myLearningReportDetailTitleTv = (TextView) findViewById(R.id.learning_report_details_title_tv);
        // Falls back to the fixed report title when the launching intent carries no "title" extra.
        myLearningReportDetailTitleTv.setText(title == null ? "学习报告" : title);
        myEstimatedScoreTv = (TextView) findViewById(R.id.do_right_tv);
        myExaminationPointTv = (TextView) findViewById(R.id.examination_points_tv);
        myDetailsPc = (PieChart) findViewById(R.id.details_pc);
        myMasterTv = (TextView) findViewById(R.id.master_tv);
        myWeak1Tv = (TextView) findViewById(R.id.weak_1_tv);
        myUnMasterTv = (TextView) findViewById(R.id.unmaster_tv);
        myNotMasteredLl = (LinearLayout) findViewById(R.id.not_mastered_ll);
        myWeakLl = (LinearLayout) findViewById(R.id.weak_ll);
        myMasteredLl = (LinearLayout) findViewById(R.id.mastered_ll);
        myNotMasteredTv = (TextView) findViewById(R.id.not_mastered_tv);
        myWeakTv = (TextView) findViewById(R.id.weak_tv);
        myMasteredTv = (TextView) findViewById(R.id.mastered_tv);
        myReportLine1 = findViewById(R.id.report_line1);
        myReportLine2 = findViewById(R.id.report_line2);
        myReportLine3 = findViewById(R.id.report_line3);
        myNoContentTv = (TextView) findViewById(R.id.no_content_tv);
        // The back button, the three category rows and the share icon all route to this activity's
        // onClick.
        gobackIv.setOnClickListener(this);
        myNotMasteredLl.setOnClickListener(this);
        myWeakLl.setOnClickListener(this);
        myMasteredLl.setOnClickListener(this);
        ImageView share_iv = (ImageView) findViewById(R.id.share_iv);
        share_iv.setOnClickListener(this);
    }

    /**
     * [引导区]初始化填充数据
     */
    @Override
    protected void initData() {
        // The report is requested as soon as the views are bound.
        getLearningReport();
    }

    /**
     * [执行区]获取学习报告信息
     */
    public void getLearningReport() {
        // The loading indicator shown here is hidden by both onJsonSuccess and onJsonError.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseId", courseId);
        // Sends uid, sessionid and courseId, with the first two taken from BaseContent. The reply
        // is parsed as ReportDetailBean and delivered to onJsonSuccess, or onJsonError on failure.
        mPresenter.post(map, 268435496, "/myStudyCenter/findLearningReport", "【学习报告】获取报告详情信息", ReportDetailBean.class);
    }

    /**
     * [引导区]按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // A transaction is opened before the switch so each tab case can queue a replace. It is
        // committed once at the end.
        if (fm != null) {
            ft = fm.beginTransaction();
        }
        switch (v.getId()) {
            case R.id.share_iv:
                SharePop sharePop = new SharePop( mContext);
                sharePop.showAtLocation(learning_top,  Gravity.CENTER,  0,  0);
                break;
            case R.id.gobcak_iv:
                finish();
                break;
            case R.id.not_mastered_ll:
                // Ignores tab taps until a successful reply has set fm. This also keeps
                // reportDetailBean from being read before its lists exist.
                if (fm == null) break;
                detailsOfTheReportFragment = new DetailsOfTheReportFragment(reportDetailBean.getUnMasterList(), courseId);
                // With a zero count the frame is hidden instead of replaced, so the fragment from
                // an earlier tab stays attached but out of sight.
                if (notMastered == 0) {
                    findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_fl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                    findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                    ft.replace(R.id.report_fl, detailsOfTheReportFragment);
                }

                // Only the selected tab's underline is visible. The others stay INVISIBLE, which
                // keeps their layout space.
                myReportLine1.setVisibility(View.VISIBLE);
                myReportLine2.setVisibility(View.INVISIBLE);
                myReportLine3.setVisibility(View.INVISIBLE);
                // The selected tab label turns app_yellow and the other two return to text_black2.
                myNotMasteredTv.setTextColor(getResources().getColor(R.color.app_yellow));
                myWeakTv.setTextColor(getResources().getColor(R.color.text_black2));
                myMasteredTv.setTextColor(getResources().getColor(R.color.text_black2));
                break;
            case R.id.weak_ll:
                if (fm == null) break;
                detailsOfTheReportFragment = new DetailsOfTheReportFragment(reportDetailBean.getWeakList(), courseId);
                if (weak == 0) {
                    findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_fl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                    findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                    ft.replace(R.id.report_fl, detailsOfTheReportFragment);
                }
                myReportLine1.setVisibility(View.INVISIBLE);
                myReportLine2.setVisibility(View.VISIBLE);
                myReportLine3.setVisibility(View.INVISIBLE);
                myWeakTv.setTextColor(getResources().getColor(R.color.app_yellow));
                myNotMasteredTv.setTextColor(getResources().getColor(R.color.text_black2));
                myMasteredTv.setTextColor(getResources().getColor(R.color.text_black2));
                break;
            case R.id.mastered_ll:
                if (fm == null) break;
                detailsOfTheReportFragment = new DetailsOfTheReportFragment(reportDetailBean.getMasterList(), courseId);
                if (mastered == 0) {
                    findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_fl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                    findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                    ft.replace(R.id.report_fl, detailsOfTheReportFragment);
                }
                myReportLine1.setVisibility(View.INVISIBLE);
                myReportLine2.setVisibility(View.INVISIBLE);
                myReportLine3.setVisibility(View.VISIBLE);
                myMasteredTv.setTextColor(getResources().getColor(R.color.app_yellow));
                myNotMasteredTv.setTextColor(getResources().getColor(R.color.text_black2));
                myWeakTv.setTextColor(getResources().getColor(R.color.text_black2));
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but that
        // transaction may be lost on restore.
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * [数据回调]
     *
     * @param json json数据
     * @param what 标识
     */
    @Override
    public void onJsonSuccess(Object json, int what) {
        // reportDetailBean is stored before errcode is checked. fm, however, is set only on the
        // success path.
        hideLoading();
        reportDetailBean = (ReportDetailBean) json;
        String errcode = reportDetailBean.getErrcode();
        String errmsg = reportDetailBean.getErrmsg();
        // errcode is compared as the string "0". Any other value shows errmsg and leaves the tabs
        // inactive.
        if (errcode.equals("0")) {
            // A predicted score of zero or below is shown as "0".
            if (reportDetailBean.getPreScore() > 0) {
                myEstimatedScoreTv.setText(String.valueOf(reportDetailBean.getPreScore()));
            } else {
                myEstimatedScoreTv.setText("0");
            }
            totalPoint = reportDetailBean.getTotalKnowPointCount();
            myExaminationPointTv = (TextView) findViewById(R.id.examination_points_tv);
            myExaminationPointTv.setText(totalPoint + "");
            // Each percent string loses its "%" before parsing, so "25%" becomes 25. masterPecent
            // holds the un-mastered value, wearPecent the weak value and weakerPecent the mastered
            // value. A string that is not a whole number makes parseInt throw.
            int masterPecent = Integer.parseInt(reportDetailBean.getUnMasteredPercent().replace("%", ""));
            int wearPecent = Integer.parseInt(reportDetailBean.getWeakPecent().replace("%", ""));
            int weakerPecent = Integer.parseInt(reportDetailBean.getMasteredPecent().replace("%", ""));
            num[0] = masterPecent;
            num[1] = wearPecent;
            num[2] = weakerPecent;
            myDetailsPc.setData(num);
            // The labels show the server strings as given, "%" included.
            myUnMasterTv.setText(reportDetailBean.getUnMasteredPercent());
            myWeak1Tv.setText(reportDetailBean.getWeakPecent());
            myMasterTv.setText(reportDetailBean.getMasteredPecent());

            // Sums knowledge points across the groups. Groups of 3 and 2 points give 5. If any
            // group's list is null, the count is replaced by the number of groups and summing
            // stops: a null list among 4 groups gives 4.
            for (ReportDetailBean.UnMasterListBean notMaster : reportDetailBean.getUnMasterList()) {
                if (notMaster.getKnowPointList() == null) {
                    notMastered = reportDetailBean.getUnMasterList().size();
                    break;
                } else {
                    notMastered += notMaster.getKnowPointList().size();
                }
            }
            // The loop variable shadows the field, so the count is written through this.weak. The
            // same applies to mastered below.
            for (ReportDetailBean.UnMasterListBean weak : reportDetailBean.getWeakList()) {
                if (weak.getKnowPointList() == null) {
                    this.weak = reportDetailBean.getWeakList().size();
                    break;
                } else {
                    this.weak += weak.getKnowPointList().size();
                }
            }
            for (ReportDetailBean.UnMasterListBean mastered : reportDetailBean.getMasterList()) {
                if (mastered.getKnowPointList() == null) {
                    this.mastered = reportDetailBean.getMasterList().size();
                    break;
                } else {
                    this.mastered += mastered.getKnowPointList().size();
                }
            }
            myNotMasteredTv.setText("未掌握(" + notMastered + ")");
            myWeakTv.setText("薄弱(" + weak + ")");
            myMasteredTv.setText("已掌握(" + mastered + ")");
            myNotMasteredTv.setTextSize(DensityUtil.sp2px(this, 5));
            myWeakTv.setTextSize(DensityUtil.sp2px(this, 5));
            myMasteredTv.setTextSize(DensityUtil.sp2px(this, 5));

            // From this point, tab taps in onClick take effect.
            fm = getSupportFragmentManager();
            // This local transaction shadows the field ft and is committed only when there is
            // content to show.
            FragmentTransaction ft = fm.beginTransaction();
            detailsOfTheReportFragment = new DetailsOfTheReportFragment(reportDetailBean.getUnMasterList(), courseId);
            // The not-mastered tab is the initial selection and uses the same empty-versus-list
            // rule as its tab case.
            if (notMastered == 0) {
                findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.report_fl).setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                ft.replace(R.id.report_fl, detailsOfTheReportFragment);
                ft.commitAllowingStateLoss();
            }

        } else {
            // Shows the server's errmsg when errcode is not "0".
            ToastUtils.showShort(mContext, errmsg);
        }
    }

    /**
     * [数据回调]
     *
     * @param json json数据
     * @param what 标识
     */
    @Override
    public void onJsonError(Object json, int what) {
        hideLoading();
        // Any request failure shows the generic network error string.
        showMyToast(R.string.network_error);
    }



    /**
     *  [执行区]使用微信分享
     */  
    public void wechatShare( int flag, String webpagUrl,String title,
                            String content,int resID ) {
        // Creates a WeChat API for WX_APP_ID1, stores it in the global BaseContent.wxApi and
        // registers it. Each call replaces the previous instance.
        BaseContent.wxApi = WXAPIFactory.createWXAPI(this, BaseContent.WX_APP_ID1,true);
        BaseContent.wxApi.registerApp(BaseContent.WX_APP_ID1);
        // Stops with a toast when WeChat is not installed, so no request is built.
        if (!isWXAppInstalledAndSupported()) {
            ToastUtils.showLong(mContext, "安装微信可分享");
            return;
        }
        WXMediaMessage msg;
        // When title and content are both empty, webpagUrl is treated as a local image file path.
        // Otherwise it becomes a webpage link with a thumbnail from resID, or from applog when
        // resID is 0.
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content)){
            msg = new WXMediaMessage();
            sendImageToWX(msg, webpagUrl);
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpagUrl;
            msg = new WXMediaMessage(webpage);
            if (resID == 0 ) {
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.applog);
                msg.setThumbImage(thumb);
                // setThumbImage copies the bitmap into the message's thumbnail bytes, so the
                // bitmap can be recycled right away.
                thumb.recycle();
            }else {
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
                        resID);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        // In the image branch both fields are the empty strings that selected it.
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // flag 0 sends to a chat session. Any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        BaseContent.wxApi.sendReq(req);

    }

    /**
     * Decodes the file at path into the image object, then builds a 150×150 thumbnail from it. A
     * failed open or read is only printed.
     */
    private void sendImageToWX(WXMediaMessage msg, String path) {
        Bitmap bmp = null;
        try (FileInputStream in = new FileInputStream( path )) {
            bmp = BitmapFactory.decodeStream( in );
        } catch (IOException e) {
            e.printStackTrace();
        }
        WXImageObject imgObj = new WXImageObject( bmp );
        msg.mediaObject = imgObj;
        // Scales to a fixed 150×150 with filtering, whatever the source aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap( bmp, 150, 150, true );
        msg.setThumbImage(thumbBmp);
        bmp.recycle();
    }

    /** [执行区]判断是否安装微信
     */
    private boolean isWXAppInstalledAndSupported() {
        // Uses a separate API instance created with a null app id, then registered, only to ask
        // whether WeChat is installed. Support for sharing is not checked.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp(BaseContent.WX_APP_ID1);
        return msgApi.isWXAppInstalled();
    }

    /**
     * A full-screen popup with two WeChat share buttons and a cancel view. It is shown centered
     * over learning_top.
     */
    private class SharePop extends PopupWindow implements View.OnClickListener{
        private int height,width;
        public SharePop(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
            view.findViewById(R.id.vitamio_media_controller_share_wx).setOnClickListener(this);
            view.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setOnClickListener(this);
            // Measuring with unspecified specs gives the content's natural size. getHeight and
            // getWidth return that size even though the window is set to MATCH_PARENT.
            view.measure(0, 0);
            height = view.getMeasuredHeight();
            width = view.getMeasuredWidth();
            view.findViewById(R.id.diss_tv).setOnClickListener(this);
            // When WXFunctionUtil.NoWxLoginAndShare(0) returns true, both WeChat buttons are
            // hidden and only the cancel view remains.
            boolean noWxLoginAndShare = WXFunctionUtil.NoWxLoginAndShare(0);
            if (noWxLoginAndShare){
                view.findViewById(R.id.vitamio_media_controller_share_wx).setVisibility(View.GONE);
                view.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setVisibility(View.GONE);
            }
            this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight( ViewGroup.LayoutParams.MATCH_PARENT);

            // Outside touches, focus and a fully transparent background together let taps outside
            // the content and the back key dismiss the popup.
            this.setOutsideTouchable(true);
            this.setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
            this.setFocusable( true );
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // A tap anywhere on the root view outside the buttons closes the popup.
            view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            } );

            setContentView(view);
        }

        /**
         * Reports the measured content height rather than the MATCH_PARENT window height.
         */
        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        private String title , description,iconid,url;
        @Override
        public void onClick(View v) {
            Bitmap bitmap;
            try {
                String timestamp = String.valueOf(System.currentTimeMillis());
                switch (v.getId()){
                    case  R.id.vitamio_media_controller_share_wxfriend_circle:
                        // Both share buttons decode share_wx and save it through ShareUtil under
                        // "/SignShare.png". The returned path is passed with empty title and
                        // content, so wechatShare takes its image branch. Flag 1 sends to the
                        // timeline and flag 0 to a chat.
                        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_wx, null);
                        wechatShare( 1,  ShareUtil.saveBitmap(bitmap, "/SignShare.png"),"","",0 );
                        dismiss();
                        break;
                    case  R.id.vitamio_media_controller_share_wx:
                        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_wx, null);
                        wechatShare( 0,  ShareUtil.saveBitmap(bitmap, "/SignShare.png"),"","",0);
                        dismiss();
                        break;
                    case R.id.diss_tv:
                        dismiss();
                        break;
                }
            } catch (Exception e) {
                // Any exception from decoding, saving or sending shows a failure dialog and closes
                // the popup.
                showDialog("分享失败");
                dismiss();
                e.printStackTrace();
            }
        }
    }
}
