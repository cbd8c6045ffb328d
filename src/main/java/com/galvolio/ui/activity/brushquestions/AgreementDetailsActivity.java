/*
 * Shows an agreement for the user to read and sign, using contact details passed in the launching
 * intent. initData copies the intent extras into lastPageData and then requests the agreement. The
 * response fills contentHtml and CourseNameList, puts the user's details into the template
 * placeholders, and posts a message so handleMessage loads the HTML into the WebView. The sign
 * button appears only after a ten-second countdown. Tapping it either opens a bottom dialog
 * listing the courses or signs at once, and a successful signing response hides the agreement
 * area.
 */
package com.galvolio.ui.activity.brushquestions;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.IsEmpty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* @描述       我的页面   --协议详情 查看 签署
*/
public class AgreementDetailsActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {
    /**
     * The what-code that handleMessage handles by loading contentHtml into the WebView; only the
     * agreement-content response sends it.
     */
    private static final int MESSAGEID_REFRASHORDERLSIT = 1;
    /**
     * Agreement HTML from the server with its placeholders replaced; stays null unless a response
     * had errcode 0.
     */
    private String contentHtml;
    private List<String> lastPageData;//上一个界面 传递来的数据集合 0.联系人 1.邮寄地址 2.身份证号 3.邮编 4.E-mail 5.考期 6.手机号 7.辅导ID 8.来源
    private TextView signAgreementTv;
    private TextView enableSignAgreementTv;
    private RelativeLayout agreement_rl;
    private WebView mWebView;
    /**
     * Course names from the response's courseList, shared by reference with the dialog adapter;
     * whether it is empty decides if signing asks for confirmation first.
     */
    private final List<String> CourseNameList = new ArrayList<>();//课程名字
    private ListExamAdaper adaper;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement_details;
    }


    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        ImageView gobcak = (ImageView) findViewById(R.id.gobcak_iv);
        gobcak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        signAgreementTv = (TextView) findViewById(R.id.sign_agreement_tv);
        enableSignAgreementTv = (TextView) findViewById(R.id.enable_sign_agreement_tv);
        agreement_rl = (RelativeLayout) findViewById(R.id.agreement_rl);
        signAgreementTv.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.agreement_webview);
        //进入此页面开始10S倒计时显示
        countDownTimer = new CountDownTimer(10000, 1000) {

            // Fires about once a second; integer division turns, say, 7600 ms left into
            // "签署此协议(7S)".
            @Override
            public void onTick(long millisUntilFinished) {
                enableSignAgreementTv.setText("签署此协议(" + (millisUntilFinished / 1000) + "S)");
            }

            @Override
            public void onFinish() {
                // After ten seconds the clickable sign button replaces the countdown label.
                signAgreementTv.setVisibility(View.VISIBLE);
                enableSignAgreementTv.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Order matters: the request below reads indexes 7 and 8 of lastPageData, so the list must
        // be filled first.
        getLastPageData();
        getAgreementContentConn();
    }

    /**
     * 获取协议内容网络请求
     */
    private void getAgreementContentConn() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", BaseContent.sessionId);
        params.put("uid", BaseContent.uid);
        // from and supplementid come from the intent extras "from" and "courseid"; type is always
        // "2".
        params.put("from",lastPageData.get(8));
        params.put("supplementid", lastPageData.get(7));
        params.put("type", "2");
        // The numeric code comes back as the message argument of onJsonSuccess, which uses it to
        // pick the agreement-content branch.
        mPresenter.post(params, 268435481, "/setting/findAgreement", "【我的协议】获取协议", null);
    }

    /**
     * 获取上一个界面传过来的数据
     * <p>
     * 联系人、邮寄地址、身证号、邮编、E-mail、kaoqi，mobile
     */
    private void getLastPageData() {
        // Each extra goes to a fixed index that the requests and the placeholder replacement read
        // back; an extra missing from the intent is stored as null.
        lastPageData = new ArrayList<>(7);
        lastPageData.add(0, getIntent().getStringExtra("linkman"));
        lastPageData.add(1, getIntent().getStringExtra("address"));
        lastPageData.add(2, getIntent().getStringExtra("idcard"));
        lastPageData.add(3, getIntent().getStringExtra("zip"));
        lastPageData.add(4, getIntent().getStringExtra("email"));
        lastPageData.add(5, getIntent().getStringExtra("kaoqi"));
        lastPageData.add(6, getIntent().getStringExtra("mobile"));
        lastPageData.add(7, getIntent().getStringExtra("courseid"));
        lastPageData.add(8, getIntent().getStringExtra("from"));
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //签署协议
            case R.id.sign_agreement_tv:
                // When courses are listed, the user confirms them in a dialog before signing; when
                // there are none, the signing request goes out at once.
                if (CourseNameList.size() > 0) {
                    showDialog();
                } else {
                    qianAnSign();
                }
                break;
        }
    }

    /**
     * 网络请求处理结果
     */
    @Override
    public void onJsonSuccess(Object object, int message) {
        // Runs for every response code, so the loading indicator started by either request is
        // cleared.
        hideLoading();
        switch (message) {
            case 268435481://协议内容
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    int errcode = obj.optInt("errcode");
                    // Only a zero errcode fills contentHtml and the course list; otherwise
                    // contentHtml keeps its previous value, and nothing is loaded if that is
                    // empty.
                    if (errcode==0){
                        contentHtml = obj.optString("content");
                        JSONArray array = obj.optJSONArray("courseList");
                        if (array!=null){
                            for (int i = 0; i < array.length(); i++) {
                                CourseNameList.add(array.optString(i));
                            }
                        }
                    }
                    if (!IsEmpty.isEmpty(contentHtml)) {
                        // Fills the template with the contact name, ID number, phone and e-mail
                        // from the intent; the address, zip and exam period are not substituted.
                        contentHtml = contentHtml
                                .replace("{LinkMan}", lastPageData.get(0))
                                .replace("{IDCard}", lastPageData.get(2))
                                .replace("{Tel}", lastPageData.get(6))
                                .replace("{Email}", lastPageData.get(4));
                        handler.sendEmptyMessage(MESSAGEID_REFRASHORDERLSIT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 268435488://签署协议
                // On a successful signing response the agreement area is hidden and a toast is
                // shown; the response body is not read.
                agreement_rl.setVisibility(View.GONE);
                MyToast.makeText(mContext, "协议签署成功！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGEID_REFRASHORDERLSIT:
                // A null base URL means relative links in the HTML resolve against about:blank.
                mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                // The charset is given both in the MIME type and as the encoding argument.
                mWebView.loadDataWithBaseURL(null, contentHtml, "text/html;charset=UTF-8", "UTF-8", null);
                break;
        }
    }

    /**
     * Bottom-anchored, full-width dialog listing CourseNameList; confirm sends the signing request
     * and closes it, cancel only closes it, and touches outside are ignored.
     */
    public void showDialog() {
        final Dialog PopNotice = new Dialog(this);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.agreement_details_more, null);
        Window dialogWindow = PopNotice.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
            PopNotice.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置Diaog无头
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);    //消除边距
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
            dialogWindow.setAttributes(lp);
        }
        ListView dropListExam = (ListView) dialogview.findViewById(R.id.home_list_drop_more);
        // The adapter wraps the same CourseNameList, so the rows show the names collected from the
        // agreement response.
        adaper = new ListExamAdaper(mContext, CourseNameList);
        dropListExam.setAdapter(adaper);
        setListViewHeight(dropListExam);
        View cancelTv = dialogview.findViewById(R.id.cancel_tv);
        View quren_iv = dialogview.findViewById(R.id.queren_iv);
        cancelTv.setOnClickListener(view -> PopNotice.dismiss());
        quren_iv.setOnClickListener(view -> {
            qianAnSign();
            PopNotice.dismiss();
        });

        PopNotice.setCanceledOnTouchOutside(false);
        // The content is set after requestWindowFeature above, because window features must be
        // requested before content is added.
        PopNotice.setContentView(dialogview);
        PopNotice.show();
    }

    /**
     * 动态设置listview的高度
     **/
    private void setListViewHeight(ListView listView) {
        adaper = (ListExamAdaper) listView.getAdapter();
        if (adaper == null) {
            return;
        }
        // Measures the first row with an unspecified size to get one row's height; this needs at
        // least one item, which onClick ensures by opening the dialog only when CourseNameList is
        // non-empty.
        View view = adaper.getView(0, null, listView);
        view.measure(0, 0);
        int h = view.getMeasuredHeight();
        int count = adaper.getCount();
        ViewGroup.LayoutParams params;
        // The height is one row's height times the count, capped at six rows: with 120 px rows, 3
        // courses give 360 px and 10 courses give 720 px, with the rest reached by scrolling.
        if (count <= 6) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h * count);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h * 6);
        }
        listView.setLayoutParams(params);
    }

    /**
     * 请求签约协议
     */
    private void qianAnSign() {
        // Sends all nine intent values plus the session, uid and device IP; the matching success
        // branch in onJsonSuccess hides the agreement area.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", BaseContent.sessionId);
        params.put("uid", BaseContent.uid);
        params.put("supplementid", lastPageData.get(7));
        params.put("linkman", lastPageData.get(0));
        params.put("address", lastPageData.get(1));
        params.put("ipaddress", BaseContent.ip);
        params.put("idcard", lastPageData.get(2));
        params.put("zip", lastPageData.get(3));
        params.put("email", lastPageData.get(4));
        params.put("kaoqi", lastPageData.get(5));
        // Spaces are removed from the phone number before sending, while the agreement text shows
        // the value as passed in.
        params.put("mobile", lastPageData.get(6).replace(" ",""));
        params.put("from",lastPageData.get(8));
        mPresenter.post(params, 268435488, "/setting/signAgreement", "【我的协议】签订协议", null);
    }
    @Override
    public void onJsonError(Object object, int message) {
        // Any failed request, content or signing, clears the loading indicator and shows the same
        // retry toast.
        hideLoading();
        MyToast.makeText(mContext, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so onTick and onFinish do not update views after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * List adapter for the confirmation dialog, with one text row per course name.
     */
    public class ListExamAdaper extends BaseAdapter {
        private final Context context;
        private final List<String> courseList;// 课程集合

        public ListExamAdaper(Context context, List<String> courseList) {
            this.context = context;
            this.courseList = courseList;
        }

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int i) {
            return courseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated on every call and the recycled view argument is not used; the lint
         * annotation silences the warning about that.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // 对话框适配器
            View layoutView = LayoutInflater.from(context).inflate(R.layout.item_coure, null);
            TextView tv = (TextView) layoutView.findViewById(R.id.course_name_tv);
            tv.setText(courseList.get(i));
            return layoutView;
        }
    }
}
