/*
 * Deducts study time on the server from a timer subclass and answers the server's reply with
 * dialogs. The inherited no-argument execTask hook passes a fixed 60 to execTask(int). That method
 * builds a form from BaseContent session values plus the course and learn type given at
 * construction, and posts it through a new presenter. The reply reaches onJsonSuccess: errcode
 * 10004 calls cancelTask and opens the question-bank upgrade dialog, errcode 20004 opens the login
 * popup, and any other code is only logged. Both dialogs are created once on first use and kept in
 * fields, while their buttons are rebound on each showing.
 */
package com.galvolio.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.OkandNo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.view.BaseDialog;
import com.galvolio.view.MyDialog;
import com.galvolio.view.TextDialog;

import java.util.HashMap;

public class ReportTimerNew extends BaseTimerNew implements CallBackView {

    /**
     * Replaced on every execTask(int) call. It is built with this object as its callback view, so
     * replies come back to onJsonSuccess or onJsonError.
     */
    private IPresenter iPresenter;
    private String course;
    private String mLearnType;
    private MainActivity mainActivity;
    private boolean brushQuestion;
    /**
     * Created lazily on the first time-over alert and reused afterwards.
     */
    private TextDialog mDialog;

    public ReportTimerNew(BaseActivity baseAct, String learnType, String course) {
        super(baseAct);
        this.mLearnType = learnType;
        this.course = course;
    }

    /**
     * Hides the soft keyboard first, then sets title, message and both button listeners again
     * before showing, so a reused dialog carries the latest server message.
     */
    private  void showTimeOverAlert(String message) {
        if (mDialog == null) {
            mDialog = TextDialog.createDialog(mBaseAct);
        }
        InputMethodUtils.hide(mBaseAct);
        mDialog.setMessage("升级题库", message, Gravity.CENTER)
                .setNegativeButton("放弃", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        // 升级题库-》放弃
                        mBaseAct.setResult(Activity.RESULT_OK);
                        mBaseAct.onBackPressed();
                    }
                })
                .setPositiveButton("升级题库", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        // 升级题库-》升级题库
                        if (course == null || course.isEmpty()) {
                            course = BaseContent.courseId;
                        }
                        // Opens the product page for that course, then leaves the current screen.
                        mBaseAct.startActivity(new Intent(mBaseAct, CommodityDetailsActivity.class)
                                .putExtra("intoType", "courseId")
                                .putExtra("courseId", course));
                        mBaseAct.onBackPressed();
                    }
                });
        mDialog.show();
    }

    @Override
    public void startTask() {
        super.startTask();
    }

    @Override
    public void cancelTask() {
        super.cancelTask();
    }

    /**
     * Created on the first showLogin call with the view inflated then; later calls only swap in a
     * newly inflated view.
     */
    private MyDialog dialog;

    public void showLogin(){
        // A fresh view is inflated on every call, and its listeners are attached before
        // setContentView, so the shown content has working buttons even when the dialog is reused.
        View inflate = View.inflate(mBaseAct, R.layout.com_brush_login_popw, null);
        if (dialog == null){
            dialog = new MyDialog(mBaseAct, 0, 0, inflate, R.style.MyDialogStyle);
        }
        inflate.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseAct, ChooseLoginActivity.class);
                mBaseAct.startActivity(intent);
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the host activity, not only the popup.
                mBaseAct.finish();
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Every call creates a new presenter and stores it in the instance field. The time is sent as a
     * decimal string in "times".
     */
    public  void execTask(int time) {
        iPresenter = new IPresenter(this);
        // Same fallback as in the upgrade dialog: a null or empty course becomes
        // BaseContent.courseId and stays in the field.
        if (course == null || course.isEmpty()) {
            course = BaseContent.courseId;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", course);
        // For example, the inherited hook passes 60, which is sent as "60".
        params.put("times", String.valueOf(time));
        params.put("type", mLearnType);
        params.put("market", BaseContent.Market);
        // The numeric value is the request tag handed to the presenter, and the reply is parsed as
        // OkandNo.
        iPresenter.post(params, 16777239, "/study/setremainder",
                "【其他】扣除学时", OkandNo.class);
    }

    @Override
    public void onJsonSuccess(Object json, int tag) {
        Log.e("扣除学时成功", json.toString());
        // The cast relies on the presenter delivering the OkandNo type requested in execTask(int).
        OkandNo o = (OkandNo) json;
        // Code 10004 cancels the task first and shows the server's errmsg as the dialog message.
        if (o.getErrcode() == 10004) {
            cancelTask();
            showTimeOverAlert(o.getErrmsg());
        } else if (o.getErrcode() == 20004) {
            showLogin();
        }
    }

    @Override
    public void onJsonError(Object json, int tag) {
        // Failures are only logged; no retry is made and the task is left running.
        Log.e("扣除学时失败", json.toString());
    }

    /**
     * These presenter callbacks are left empty, so loading, progress and error-code events cause
     * no UI change from this class.
     */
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
    public void onProgress(int i) {

    }

    @Override
    public void onErrorCode(BaseModel baseModel) {

    }

    @Override
    protected void execTask() {
        // Each inherited run deducts the fixed amount 60, sent as the "times" field.
        execTask(60);
    }

    public void setBrushQuestion(boolean brushQuestion) {
        this.brushQuestion = brushQuestion;
    }
}
