/*
 * A note editor for one question: it reads the unit, course, type, question id and any existing
 * note from the launching intent, shows the note in a text box capped at 500 characters with a
 * live counter, and posts the trimmed text to /study/savenote through the presenter. When the post
 * succeeds, onJsonSuccess shows a toast, returns the saved text as the "content" result extra and
 * finishes. The top-left back view and the hardware back key both compare the text box with the
 * note the screen opened with, and ask for confirmation before leaving when they differ.
 */
package com.galvolio.ui.activity.brushquestions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.InputMethodUtils;
import com.galvolio.view.BaseDialog;

import java.util.HashMap;

/**
 * 编辑笔记
 */
public class NoteEditAct extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener, TextWatcher {
    /**
     * Intent extras, kept as received; courseid is also the value sent as "courseId" when the note
     * is saved.
     */
    private String unitid;
    private String courseid;
    private String type;
    private String Qid;
    /**
     * The note the screen was opened with (never null after getData), used as the baseline for the
     * unsaved-changes check.
     */
    private String contents;
    private EditText txtContent;
    private TextView lblTextCount;
    /**
     * Re-entry guard: onTextChanged truncates by calling setText, which fires onTextChanged again,
     * and this flag makes that nested call return at once.
     */
    private boolean isSettingText = false;
    private String content;//笔记内容

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // Must run first, because the counter and text box below read contents.
        getData();
        findViewById(R.id.title_bar_menu_btn).setOnClickListener(this);
        findViewById(R.id.id_commit).setOnClickListener(this);
        findViewById(R.id.gobcak_iv).setOnClickListener(this);
        lblTextCount = (TextView) findViewById(R.id.text_text_count);
        lblTextCount.setText(String.format(getString(R.string.limit_input), contents.length(), 500)+"字");
        txtContent = (EditText) findViewById(R.id.edit_text);
        if (!TextUtils.isEmpty(contents)) {
            txtContent.setText(contents);
        }
        // Moves the cursor to the end of the pre-filled note; contents cannot be null here because
        // getData replaces null with "".
        if (!contents.isEmpty()) {
            txtContent.setSelection(txtContent.getText().length());  //将光标追踪到内容的最后
        }

        // The listener is added after the initial setText, so pre-filling the box does not run the
        // 500-character check.
        txtContent.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

    }


    /**
     * 获取数据
     */
    private void getData() {
        unitid = getIntent().getStringExtra("unitid");
        courseid = getIntent().getStringExtra("courseid");
        type = getIntent().getStringExtra("type");
        Qid = getIntent().getStringExtra("Qid");
        contents = getIntent().getStringExtra("content");
        if (contents == null) {
            contents = "";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the soft keyboard from the focused view's window before going back; this path
            // does not check for unsaved changes.
            case R.id.title_bar_menu_btn://隐藏键盘并返回
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                onBackPressed();
                break;
            case R.id.id_commit://笔记保存
                saveNotes();
                break;
            case R.id.gobcak_iv:
                // Compares with the trimmed text, so "abc" opened and "abc  " typed counts as
                // unchanged and closes without the dialog.
                if (!contents.equals(txtContent.getText().toString().trim())) {
                    showAlertDialog(null, "笔记还未保存，确认退出？", "确定", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            finish();
                        }
                    }, "取消", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                        }
                    }, true);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 笔记保存
     */
    private void saveNotes() {
        // The keyboard is hidden before the save request is sent.
        InputMethodUtils.hide(mContext);
        content = txtContent.getText().toString().trim();
        savenotes(content);
    }


    //保存笔记
    private void savenotes(String content) {
        // A missing "courseid" extra falls back to the global BaseContent.courseId.
        if (courseid == null) {
            courseid = BaseContent.courseId;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", BaseContent.sessionId);
        map.put("uid", BaseContent.uid);
        map.put("unitid", unitid);
        map.put("courseId", courseid);
        map.put("content", content);
        map.put("type", type);
        map.put("qid", Qid);

        // The request code is passed through to onJsonSuccess and onJsonError, which here handle
        // every result in the same way.
        mPresenter.post(map, 268435493,
                "/study/savenote",
                "【考试与课程】保存笔记", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same unsaved-changes check as the gobcak_iv view; for the back key super.onKeyDown
            // is not called, so leaving happens only through finish().
            if (!contents.equals(txtContent.getText().toString().trim())) {
                showAlertDialog(null, "笔记还未保存，确认退出？", "确定", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        finish();
                    }
                }, "取消", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        dismissDialog();
                    }
                }, true);
            } else {
                finish();
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence etNewContent, int i, int i1, int i2) {
        if (isSettingText) return;
        isSettingText = true;
        /**
         * 笔记输入限制
         */
        if (etNewContent.length() <= 500) {
            lblTextCount.setText(String.format(getString(R.string.limit_input), etNewContent.length(), 500));
        } else {
            lblTextCount.setText(String.format(getString(R.string.limit_input), 500, 500));
            txtContent.setText(etNewContent.toString().substring(0, 500));
        }

        isSettingText = false;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onJsonSuccess(Object bean, int requestCode) {
        // The UI work is posted with runOnUiThread so the toast and finish run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("保存成功", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        // content is the trimmed text stored by saveNotes, so the caller gets back
                        // exactly what was sent.
                        setResult(RESULT_OK, new Intent().putExtra("content", content));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onJsonError(Object o, int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler comes from BaseActivity; clearing it drops any pending callbacks and messages so
        // none run after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
