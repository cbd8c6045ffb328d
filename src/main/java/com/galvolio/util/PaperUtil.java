/*
 * Drives the path from choosing a practice unit to opening a paper. getLastPaper asks the server
 * for the last paper of a course unit, and the reply leads to one of several outcomes: loading a
 * new paper, asking whether to resume the previous paper, opening a report screen, or showing a
 * protocol, upgrade or login dialog. getLastPaper, getNewPaper and getHistoryInit all post through
 * this instance's presenter, and their replies return to onJsonSuccess, which routes them by
 * request code. A new-paper or history reply is parsed into a TestPaper, stored on the App
 * singleton and passed to QuestionActivity along with this instance's course, unit, kpId and
 * title. The study mode and the type are also written to static App fields, which every instance
 * reads.
 */
package com.galvolio.util;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.LastPaperBean;
import com.galvolio.bean.TestPaper;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.ReportActivity;
import com.galvolio.ui.activity.brushquestions.SignAnAgreementActivity;
import com.galvolio.ui.activity.brushquestions.TestScoreResultActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.view.BaseDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：生成试卷及相关页面的跳转规则
 */
public class PaperUtil implements CallBackView {
    /**
     * timer and the zq fields below are copied into the QuestionActivity intent only when zqId is
     * neither null nor empty.
     */
    private String timer;
    private String zqlevel;
    private String zqquestionNum;
    private String zqtitle;
    private String zqtype;
    private String zqId;
    private BaseActivity context;
    /**
     * Paper type set by the constructor, sent as learnType to every opened screen; the value 13
     * also adds the studytype extra.
     */
    private int type;
    private String courseid;
    private String unitid;
    /**
     * Starts empty, so no kpid parameter is sent unless a constructor supplies a non-empty value.
     */
    private String kpId = "";
    private boolean isReport = false;//是否是查询报告
    /**
     * Only the value "2" changes how onJsonSuccess branches; it must not be null, because
     * onJsonSuccess calls equals on it.
     */
    private String studyModel = "0";//默认是模考
    /**
     * Sent as the from parameter on all three requests, but only when it is non-null and
     * non-empty.
     */
    private String fromClass = "";//识别来源
    private String typeTitle;
    /**
     * Held per PaperUtil; getLastPaper always replaces it with one bound to this instance, so its
     * responses reach this instance's onJsonSuccess.
     */
    private IPresenter iPresenter;
    /**
     * Only the seven-argument constructor sets this field; with the other constructors it stays an
     * empty string.
     */
    private String studytype = "";//学习类型，仅模块学习时传递

    /**
     * Leaves kpId empty and unitid null until setUnitid or getLastPaper supplies a unit.
     */
    public PaperUtil(BaseActivity context, int type, String typetitle, String courseid) {
        this.context = context;
        this.type = type;
        this.typeTitle = typetitle;
        this.courseid = courseid;
    }

    /**
     * The kpid given here is added to the last-paper and new-paper requests when it is non-empty,
     * but not to getHistoryInit.
     */
    public PaperUtil(BaseActivity context, int type, String typetitle, String courseid, String kpid) {
        this.context = context;
        this.type = type;
        this.typeTitle = typetitle;
        this.courseid = courseid;
        this.kpId = kpid;
    }

    public PaperUtil(BaseActivity context, int type, String typetitle, String courseid, String kpid, String unitid) {
        this.context = context;
        this.type = type;
        this.typeTitle = typetitle;
        this.courseid = courseid;
        this.kpId = kpid;
        this.unitid = unitid;
    }


    /**
     * Note the argument order: studytype comes second, before typetitle.
     */
    public PaperUtil(BaseActivity context, int type, String studytype, String typetitle, String courseid, String kpid, String unitid) {
        this.context = context;
        this.type = type;
        this.typeTitle = typetitle;
        this.courseid = courseid;
        this.kpId = kpid;
        this.unitid = unitid;
        this.studytype = studytype;
    }

//  ===================================  链式
    /**
     * 设置模块编号
     */
    public PaperUtil setUnitid(String unitid) {
        // Returns this so the setters can be chained after a constructor.
        this.unitid = unitid;
        return this;
    }


    /**
     * 设置学习模式
     *
     * @param studyModel "1"速记模式 "2" 解析模式 默认是模考模式
     */
    public PaperUtil setStudyModel(String studyModel) {
        this.studyModel = studyModel;
        // Also writes the shared App.studyModel. onJsonSuccess reads that shared value for the
        // isAnalysisMode extra and for choosing the report screen, so a later call on another
        // instance changes what this instance sends.
        App.studyModel = studyModel;
        return this;
    }

    /**
     * 设置来自哪里
     */
    public PaperUtil setFromClass(String fromClass) {
        this.fromClass = fromClass;
        return this;
    }

    /**
     * 获取上一张试卷
     *
     * @param unitid 单元id
     * @param type   试卷类型
     */
    public void getLastPaper(String unitid, int type) {
        Log.e("dfdfd", "获取上次学习试卷");

        // Keeps the unit so that a follow-up getNewPaper or getHistoryInit, started from the
        // reply, sends the same unit.
        this.unitid = unitid;
        // getNewPaper reads App.type to choose isorder, so that uses the type from the most recent
        // getLastPaper call on any instance.
        App.type = type;
        iPresenter = new IPresenter(this);
        // When offline this only shows a toast; the request is still built and posted.
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showLong(context, "无网络连接，请检查网络设置~");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", courseid);
        params.put("unitid", unitid);
        // Example: type 31 with unitid "0" adds isorder=3, and any other combination sends no
        // isorder. unitid must be non-null here, because equals is called on it.
        if (type == 31 && unitid.equals("0")) {
            params.put("isorder", "3");
        }
        params.put("market", BaseContent.Market);
        // Sends the method argument, not the type field set by the constructor, so the two can
        // differ.
        params.put("type", type + "");

        if (!TextUtils.isEmpty(kpId)) {
            params.put("kpid", kpId);
        }

        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        // The reply is delivered as a LastPaperBean to onJsonSuccess under code 16777236.
        iPresenter.post(params, 16777236, "/study/getLastPaper", "【考点练习】获取上次学习试卷", LastPaperBean.class);
    }

    /**
     * 获取新试卷
     */
    public void getNewPaper() {
        // Delegates with false.
        getNewPaper(false);
    }

    /**
     * 获取新试卷
     */
    public void getNewPaper(boolean isMoher) {
        Log.e("dfdfd", "获取新试卷");
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showLong(context, "无网络连接，请检查网络设置~");

        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", courseid);

        // Chooses isorder from the static App fields. App.type 31 together with App.isnew
        // overwrites this.unitid with "0" and sends isorder 3. Otherwise App.type 17 sends isorder
        // 1, and any other type sends 0.
        if (App.type == 31 && App.isnew) {
            unitid = "0";
            params.put("isorder", "3");

        } else {
            params.put("isorder", App.type == 17 ? "1":"0");
        }
        // Sent after the override above, so the 31-plus-isnew case always sends unit "0".
        params.put("unitid", unitid);
        params.put("market", BaseContent.Market);
        params.put("type", type + "");

        if (!TextUtils.isEmpty(kpId)) {
            params.put("kpid", kpId);
        }

        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        // Reuses this instance's presenter when one exists, and creates one if getNewPaper runs
        // before any getLastPaper.
        if (iPresenter != null) {
            // No bean class is given, so onJsonSuccess receives the raw reply under code 16777237
            // and parses its text as JSON.
            iPresenter.post(params, 16777237, "/study/loadnewpaper", "【考点练习】获取新试卷", null);
        } else {
            iPresenter = new IPresenter(this);
            iPresenter.post(params, 16777237, "/study/loadnewpaper", "【考点练习】获取新试卷", null);
        }
    }

    /**
     * 获取答题报告或历史试卷
     */
    public void getHistoryInit(String paperid) {
        // Uses this instance's presenter without creating it, so getLastPaper or getNewPaper must
        // have run first. It sends this.type, like getNewPaper.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", courseid);
        params.put("unitid", unitid);
        params.put("paperid", paperid);
        params.put("type", String.valueOf(type));//模块类型
        params.put("market", BaseContent.Market);
        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        // The reply to code 16777235 takes the same parsing path as a new paper.
        iPresenter.post(params, 16777235, "/study/loadrecordpaper", "【考点练习】获取答题报告或历史试卷", null);
    }

    /**
     * 继续上次学习的试卷还是重新生成一份新的试卷
     *
     * @param paperid 上次学习的试卷id
     */
    public void showLastPaperDialog(final String paperid) {
        Resources resources = context.getResources();
        // Confirm reloads the recorded paper through getHistoryInit; cancel discards it and loads
        // a fresh paper through getNewPaper.
        context.showAlertDialog(null, "是否导入最近一次的学习记录？", resources.getString(R.string.app_confirm),
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                        // getLastPaper has already created the presenter that this call needs.
                        getHistoryInit(paperid);
                    }
                },
                resources.getString(R.string.app_cancel),
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                        getNewPaper();
                    }
                }, true);
    }

    /**
     * 升级题库
     */
    public void showQuestionBankDialog(String msg) {
        // The upgrade button opens the product details page for this course; when
        // BaseContent.isTryLogin is set, it shows the login dialog instead.
        context.showAlertDialog("升级题库", msg, "升级题库",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                        if (!BaseContent.isTryLogin) {
                            context.startActivity(new Intent(context, CommodityDetailsActivity.class).putExtra("intoType", "courseId").putExtra("courseId", courseid));
                        } else {
                            goLogin();
                        }

                    }
                },
                "放弃",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                            context.dismissDialog();
                    }
                }, true);
    }

    /**
     * 签署相关协议
     */
    public void showProtocolDialog() {
        // The sign button opens the agreement screen for this course with from=false; trial-login
        // users are sent to the login dialog instead.
        context.showAlertDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                        if (!BaseContent.isTryLogin) {
                            context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseid).putExtra("from", false));
                        } else {
                            goLogin();
                        }
                    }
                },
                "返 回",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                        context.dismissDialog();
                    }
                }, true);
    }

    /**
     * 去登录
     */
    public void goLogin() {
        // The confirm button opens the login chooser; the other button just dismisses the dialog.
        context.showAlertDialog("温馨提示", "请先登录后在尝试！", "去登录",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                         context.startActivity(new Intent(context, ChooseLoginActivity.class));

                    }
                },
                "放弃",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View v) {
                            context.dismissDialog();
                    }
                }, true);
    }


    @Override
    public void onJsonSuccess(Object object, int requestCode) {
        switch (requestCode) {
            // 获取上次考点学习记录
            case 16777236:
                // This cast relies on getLastPaper having requested LastPaperBean for this code.
                LastPaperBean lastPaperBean = (LastPaperBean) object;
                if (lastPaperBean.getErrcode() == 0) {//请求成功
                    if (TextUtils.equals("0", lastPaperBean.getPaperid())) {//如果paperid为0，表示是没有试卷
                        getNewPaper();//获取新的试卷
                    } else {
                        // In analysis mode ("2") a found paper always leads to the resume dialog.
                        // In other modes curState "1" opens a report, "2" shows the resume dialog,
                        // and any other value does nothing.
                        if (studyModel.equals("2")) {//解析模式
                            showLastPaperDialog(lastPaperBean.getPaperid());//询问是否导入上次记录
                        } else {//其他模式
                            //curState 1已提交，跳转答题报告；2未提交，询问是否导入上次记录
                            if (TextUtils.equals(lastPaperBean.getCurState(), "1")) {//已提交
                                Intent intent = new Intent();
                                intent.putExtra("learnType", String.valueOf(type));
                                intent.putExtra("typetitle", typeTitle);
                                intent.putExtra("unitid", unitid);
                                intent.putExtra("reportPaperId", lastPaperBean.getPaperid());
                                intent.putExtra("isAnalysisMode", App.studyModel);
                                intent.putExtra("kpId", kpId);
                                intent.putExtra("courseid", courseid);
                                // This test reads App.studyModel rather than the field checked
                                // above. The two differ when setStudyModel was not called on this
                                // instance, or when another instance has changed the shared value
                                // since.
                                if (App.studyModel.equals("2")) {
                                    intent.setClass(context, ReportActivity.class);
                                } else {
                                    intent.setClass(context, TestScoreResultActivity.class);
                                }
                                context.startActivity(intent);
                            } else if (TextUtils.equals(lastPaperBean.getCurState(), "2")) {//未提交
                                showLastPaperDialog(lastPaperBean.getPaperid());//询问是否导入上次记录
                            }
                        }
                    }
                } else if (lastPaperBean.getErrcode() == 10003) {//签署协议
                    showProtocolDialog();
                } else if (lastPaperBean.getErrcode() == 10004) {//升级题库
                    showQuestionBankDialog(lastPaperBean.getErrmsg());
                } else if (lastPaperBean.getErrcode() == 20004) {//去登录
                    goLogin();
                } else {
                    context.showToast(lastPaperBean.getErrmsg());
                }
                break;
            // 获取新试卷
            case 16777237:
            // Both codes were posted without a bean class, so object.toString() is expected to
            // hold the reply's JSON text.
            case 16777235://历史试卷或者报告
                try {
                    JSONObject root = new JSONObject(object.toString());
                    Log.e("time", root.toString());
                    // optInt returns 0 when errcode is missing, so a reply without an errcode is
                    // treated as a success.
                    final int errcode = root.optInt("errcode");
                    final String msg = root.optString("errmsg");
                    if (errcode == 0) {
                        TestPaper testPaper = TestPaper.parse(root);
                        Intent intent = new Intent(context, QuestionActivity.class);
                        // The paper is both kept on the App singleton and passed as an intent
                        // extra.
                        App.getInstance().testPaperNew = testPaper;
                        intent.putExtra("isAnalysisMode", App.studyModel);
                        intent.putExtra("testpaper", testPaper);
                        intent.putExtra("learnType", String.valueOf(type));
                        intent.putExtra("typetitle", typeTitle);
                        intent.putExtra("unitid", unitid);
                        intent.putExtra("courseid", courseid);
                        intent.putExtra("kpId", kpId);
                        if (zqId != null && !zqId.isEmpty()) {//智强
                            intent.putExtra("zqId", zqId);
                            intent.putExtra("zqtimer", timer);
                            intent.putExtra("zqlevel", zqlevel);
                            intent.putExtra("zqquestionNum", zqquestionNum);
                            intent.putExtra("zqtitle", zqtitle);
                            intent.putExtra("zqtype", zqtype);
                        }
                        if (type == 13) {//模块学习才传递学习类型
                            intent.putExtra("studytype", studytype);
                        }
                        context.startActivity(intent);
                        if (isReport) {//如果是查询报告 请求成功后关闭当前页面
                            context.finish();
                        }
                    } else if (errcode == 10004) {
                        showQuestionBankDialog(msg);
                    } else if (errcode == 10003) {//签署协议
                        showProtocolDialog();
                    } else if (errcode == 20004) {//去登录
                        goLogin();
                    } else {
                        context.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    context.showToast("数据解析失败，请稍后重试");
                }
                break;
        }
    }

    /**
     * This and the callbacks below have empty bodies, so failed requests and loading states
     * produce no feedback from this class.
     */
    @Override
    public void onJsonError(Object object, int type) {

    }

    @Override
    public void onErrorCode(BaseModel model) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onProgress(int progress) {

    }
}
