/*
 * Shows the pre-exam question papers for one course and module, and sends users either into a
 * paper or toward buying the module. Three requests start together from initData on every resume:
 * an access check, the unit list and the membership products, and onJsonSuccess tells their
 * replies apart by request code. The access reply sets the state flag, the product reply sets
 * isOK, and the unit reply fills list and the ListView through IsPurchasePapers. isToBuy and the
 * row click handlers then read those flags. Nothing in the code orders the three replies, so each
 * flag holds whatever the latest reply of its kind set.
 */
package com.galvolio.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.PreexamQuestionsListContentAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.Preexam;
import com.galvolio.bean.PreexamQuestionsListContentData;
import com.galvolio.bean.SelectServices;
import com.galvolio.bean.YaTiIsOpen;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.PaperUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考前押题
 */
public class PreexamQuestionsActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    private TextView title;
    private ImageView goBack;
    private TextView popTxt;
    private LinearLayout llOne;
    private ListView PreeaxmQueLv;


    private TextView toBuy;
    /**
     * Row data handed to the adapter. It is replaced by a new list on each unit reply, and
     * IsPurchasePapers appends to it once per unit.
     */
    private List<PreexamQuestionsListContentData> list = new ArrayList<>();
    private PreexamQuestionsListContentAdapter adapter;

    private String courseId; //科目id

    /**
     * Access flag from the access reply: false for states 0 and 3, true for 1, 2, 4 and 5, and
     * unchanged for any other state. It gates isToBuy and, when type is 6, opening a paper.
     */
    private boolean state = true;


    /**
     * Last row the user tapped, kept so its unit id can be passed to paperUtil.
     */
    private PreexamQuestionsListContentData Preexamcd;

    private TextView Endtime;
    private String EndTimeid;
    //提示框
    private TextView tipTop, tipTxt;

    private String StartTime;

    private String categoryId;

    /**
     * Rebuilt by each getUnitlist call with the type and courseId current at that moment. The
     * bought-row click handler uses it to open the last paper of a unit.
     */
    private PaperUtil paperUtil;

    //模块标示
    private int type = 6;

    /**
     * Error message from the unit-list reply, which isToBuy shows when state is false.
     */
    private String msg;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preexam_question;
    }

    @Override
    protected void initView() {

        title = (TextView) findViewById(R.id.tv_title);
        title.setText("考前押题");

        goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setOnClickListener(view -> finish());
        //获取模块标示符
        getIntentData(getIntent());

        // Runs after getIntentData, so the shared App.type takes the module from the Intent (293
        // when none is passed) rather than the field's initial 6.
        App.type = type;
        App.studyModel = "3";

        tipTop = (TextView) findViewById(R.id.id_tip_text_top);
        tipTxt = (TextView) findViewById(R.id.id_tip_text);
        popTxt = (TextView) findViewById(R.id.popw_btn);

        popTxt.setOnClickListener(this);

        llOne = (LinearLayout) findViewById(R.id.noloading);

        toBuy = (TextView) findViewById(R.id.id_buy);

        Endtime = (TextView) findViewById(R.id.id_time);

        toBuy.setOnClickListener(this);
        // 课程列表
        PreeaxmQueLv = (ListView) findViewById(R.id.id_list_question_bank);


    }

    @Override
    protected void initData() {
        // Each call issues all three requests and shows the loading indicator once per request.
        // Each success or error callback hides it.
        getData();
        getUnitlist();
        getMembersByModule();
    }

    /**
     * Cleared when the membership product list comes back null or empty. isToBuy then shows a
     * not-open toast instead of opening the product page.
     */
    private boolean isOK = true;

    private void getData() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();

        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseId", courseId);
        map.put("moduleId", String.valueOf(type));
        map.put("market", BaseContent.Market);

        // The request code 16777224 is the key onJsonSuccess switches on to handle this YaTiIsOpen
        // reply.
        mPresenter.post(map, 16777224, "/index/yaTiIsOpen", "【考试与课程】判断用户考前压题权限", YaTiIsOpen.class);

    }

    public void getUnitlist() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseId);
        map.put("isPageing", "0");
        // Module 293 asks for unit type 6 and every other module asks for type 2. With the default
        // module from getIntentData, this takes the 293 branch.
        if (type == 293) {
            map.put("type", "6");
        } else {
            map.put("type", "2");
        }
        mPresenter.post(map, 16777222, "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", Preexam.class);
        paperUtil = new PaperUtil((BaseActivity) mContext, type, "考前押题", courseId);

    }



    public void getMembersByModule() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("market", BaseContent.Market);
        map.put("courseid", courseId);
        // The product lookup always uses module 293, whatever type holds.
        map.put("module", "293");
        mPresenter.post(map, 19, "/commodity/getMembersByModule", "【选课】根据模块id获取会员制商品列表", SelectServices.class);
    }


    @Override
    public void onJsonSuccess(Object object, int requestCode) {

        switch (requestCode) {
            case 16777224:
                YaTiIsOpen yaTiIsOpen = (YaTiIsOpen) object;
                // Any errcode other than "0" leaves state, the tip and the button as they were.
                if (yaTiIsOpen.getErrcode().equals("0")) {
                    EndTimeid = String.valueOf(yaTiIsOpen.getEndTimeId());
                    // Example: state 4 shows the top tip and the open button and keeps state true,
                    // so tapping the button goes on to the purchase check in isToBuy.
                    switch (yaTiIsOpen.getState()) {
                        case 0:
                            ToastUtils.showShort(mContext, "目前此模块暂无配置，敬请期待。");
                            state = false;
                            // State 0 closes the page right after the toast.
                            finish();

                            break;
                        case 1:
                            popTxt.setVisibility(View.GONE);
                            tipTop.setVisibility(View.GONE);
                            state = true;

                            break;
                        case 2:
                        case 4:
                        case 5:
                            tipTop.setVisibility(View.VISIBLE);
                            popTxt.setVisibility(View.VISIBLE);
                            state = true;
                            break;
                        case 3:
                            popTxt.setVisibility(View.GONE);
                            tipTop.setVisibility(View.GONE);
                            state = false;
                            break;
                    }
                }

                break;
            case 16777222:
                // list starts non-null and is never set to null here, so each unit reply starts
                // from an empty list and rows from an earlier reply do not pile up.
                if (list != null) {
                    list = new ArrayList<>();
                }
                Preexam preexam = (Preexam) object;
                msg = preexam.getErrmsg();

                // For a null validity the first test passes and the second fails, so the label is
                // set only for a non-empty value.
                if (!"".equals(preexam.getValidity())&&preexam.getValidity() != null){
                    Endtime.setText("(有效期至：" + preexam.getValidity() +")");
                }
                if (preexam.getIsbuy() != null) {
                    // parseInt throws NumberFormatException if isbuy is not a plain integer. Only
                    // the value 1 counts as bought.
                    if (Integer.parseInt(preexam.getIsbuy()) == 1) {
                        popTxt.setVisibility(View.GONE);
                        tipTop.setVisibility(View.GONE);
                        tipTxt.setText("考前押题在考前20天推出，及时关注哦！");
                    } else  {
                        tipTop.setVisibility(View.VISIBLE);
                        popTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("考前押题在考前20天推出~");
                    }
                }


                if (preexam.getUnitlist() != null) {
                    if (preexam.getUnitlist() != null & preexam.getUnitlist().size() > 0) {
                        setLlOne(false);

                        // Each pass overwrites unitid, so the adapter gets the value for the last
                        // unit. For units bought then not bought, it ends as 2; for units not
                        // bought then bought, it ends as 3.
                        int unitid = 2;
                        // Each pass also replaces the ListView's click listener and the buy
                        // widgets' visibility, so the last unit's branch decides how every row
                        // reacts to taps.
                        for (int i = 0; i < preexam.getUnitlist().size(); i++) {
                            unitid = IsPurchasePapers(Integer.parseInt(preexam.getUnitlist().get(i).getIsbuy()),
                                    preexam.getUnitlist().get(i));

                        }

                        adapter = new PreexamQuestionsListContentAdapter(unitid, list, preexam.getUnitlist(), this);
                        PreeaxmQueLv.setAdapter(adapter);

                    }
                } else {
                    // A null unit list calls no setAdapter, so any earlier adapter stays in place;
                    // only the buy text is shown.
                    toBuy.setVisibility(View.VISIBLE);
                }

                break;
            case 19:
                SelectServices selectServicesData = (SelectServices) object;

                if (selectServicesData.getList() == null || selectServicesData.getList().size() == 0) {//无课可选
                    isOK = false;
                }
                break;
        }
        // Runs for every reply, including request codes the switch does not handle.
        hideLoading();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //开通模块
            case R.id.id_buy:
            // Both the buy text and the pop button take this path. No network gives a toast, a
            // trial login goes to login, and otherwise isToBuy decides.
            case R.id.popw_btn:
                if (!NetWorkUtils.isConnected()) {
                    ToastUtils.showShort(mContext, R.string.network_error);
                } else {
                    if (!BaseContent.isTryLogin)
                        isToBuy();
                    else
                        toLogin();
                }
                break;
        }
    }

    /**
     * Turns one unit into a row and sets the buy widgets and the row click handler by purchase
     * state. It returns 3 for a bought unit and 2 otherwise.
     */
    public int IsPurchasePapers(int isbuy, Preexam.UnitlistBean jsonObj) {
        PreexamQuestionsListContentData cd = new PreexamQuestionsListContentData();
        int unitid = 2;
        if (isbuy == 1) {// 1是购买了,0是没有
            unitid = 3;
            toBuy.setVisibility(View.INVISIBLE);

            Endtime.setVisibility(View.VISIBLE);

            cd.setTitle(jsonObj.getTitle());
            cd.setStudyPeople(jsonObj.getStudyPeople() + "已做");
            cd.setUnitid(jsonObj.getUnitid());
            // parseInt runs again here on the same isbuy text the caller already parsed.
            cd.setIsbuy(Integer.parseInt(jsonObj.getIsbuy()));
            cd.setUnitid(jsonObj.getUnitid());

            list.add(cd);

            PreeaxmQueLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The body runs only when isFastClick returns true.
                    if (NoRepeatOnClick.isFastClick()) {
                        // Module 6 opens a paper only while state is true. Module 293 opens it
                        // without checking state, and any other module ignores the tap.
                        if (type == 6) {
                            if (state) {
                                Preexamcd = (PreexamQuestionsListContentData) adapterView.getItemAtPosition(i);
                                Log.i(TAG, "onItemClick: -----adapterView-----------" + Preexamcd);
                                // paperUtil was built by getUnitlist, so it uses the module and
                                // course from that call.
                                paperUtil.getLastPaper(Preexamcd.getUnitid(), type);
                            } else {
                                ToastUtils.showShort(mContext, "还未到时间哦！");
                            }
                        } else if (type == 293) {
                            Preexamcd = (PreexamQuestionsListContentData) adapterView.getItemAtPosition(i);
                            Log.i(TAG, "onItemClick: -----adapterView-----------" + Preexamcd);
                            paperUtil.getLastPaper(Preexamcd.getUnitid(), type);
                        }
                    }
                }
            });

        } else {
            unitid = 2;
            toBuy.setVisibility(View.VISIBLE);
            Endtime.setVisibility(View.GONE);

            // Rows for units not bought carry only the title and the play count, with no unit id
            // or isbuy.
            cd.setTitle(jsonObj.getTitle());
            cd.setStudyPeople(jsonObj.getStudyPeople() + "已做");
            list.add(cd);


            PreeaxmQueLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (NoRepeatOnClick.isFastClick()) {
                        if (!BaseContent.isTryLogin) {
                            // The dialog receives the unit id, or an empty string when the unit
                            // has none.
                            if (jsonObj.getUnitid() != null) {
                                showNeedBuyDialog(jsonObj.getUnitid());
                            } else {
                                showNeedBuyDialog("");
                            }
                        } else {
                            toLogin();
                        }
                    }
                }
            });

        }
        return unitid;
    }

    /**
     * true shows the noloading view and false hides it. The unit reply hides it when units exist.
     */
    private void setLlOne(boolean panduan) {
        if (panduan) {
            llOne.setVisibility(View.VISIBLE);
        } else {
            llOne.setVisibility(View.GONE);

        }
    }

    // 点击界面，开通模块
    private void isToBuy() {
        // Example: with state true and isOK true, this opens CommodityDetailsActivity for module
        // 293 and this course. With state false, it shows msg from the unit reply instead.
        if (state) {
            if (isOK) {
                Intent intent = new Intent(this, CommodityDetailsActivity.class);
                intent.putExtra("intoType", "moduleId");
                intent.putExtra("moduleId", String.valueOf(293));
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            } else {
                ToastUtils.showShort(mContext, "暂未开放！");
            }
        } else {
            ToastUtils.showLong(mContext, msg);
        }
    }

    private void showNeedBuyDialog(String unitId) {
        // The buy button repeats the login check from onClick before isToBuy. The cancel button
        // only dismisses the dialog.
        showAlertDialog(null, "该试卷需要购买才能做\n题，请先购买", "购买", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int position, View view) {
                if (!BaseContent.isTryLogin)
                    isToBuy();
                else
                    toLogin();
            }
        }, "取消", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int position, View view) {
                dismissDialog();
            }
        });
    }


    @Override
    public void onJsonError(Object object, int requestCode) {
        // Hides loading for any failed request and shows a toast only when the device is offline.
        // state and isOK keep their previous values.
        hideLoading();
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showShort(mContext, R.string.network_error);
        }
    }

    // 读取模块标示和课程id
    public void getIntentData(Intent intent) {
        // An Intent without "module" selects 293.
        type = intent.getIntExtra("module", 293);

        courseId = intent.getStringExtra("courseId");
        // 未传入时使用当前课程
        if (courseId == null || courseId.isEmpty())
            courseId = BaseContent.courseId;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reissues all three requests on every resume, rebuilding the list and the flags from
        // fresh replies.
        initData();
    }
}
