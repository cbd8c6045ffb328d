/*
 * Lists the chapters (units) of one course that hold wrong questions or collected questions, and
 * opens a practice paper for a chosen unit. initView reads the intent through getData, which fixes
 * the mode, course and titles. initData then posts the list request, and the response builds the
 * adapter. A row tap, or the row's look-parse button, records unitid and isParse and posts a
 * new-paper request. Its response either starts QuestionActivity, shows the unsigned-agreement
 * dialog or toasts an error. The three requests are told apart in onJsonSuccess by request code.
 */
package com.galvolio.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.TestPaper;
import com.galvolio.bean.WrongOrCollectListData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.SignAnAgreementActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.view.BaseDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 错题与收藏 课程下的所有章节列表
 * <p>
 */
public class WrongOrCollectUnitListActivity extends BaseActivity<IPresenter> implements CallBackView {


    /**
     * Course id from the "courseId" extra, falling back to BaseContent.courseId when that extra is
     * absent or empty. It is sent as "courseId" for the list and as "courseid" for the paper.
     */
    private String courseId;

    private String urlEnd;
    private TextView acTile;
    private LinearLayout noquestion;
    private LinearLayout noloading;
    private ListView listView;
    private WrongOrCollectListData data;
    private WrongOrCollectUnitListAdapter adapter;
    /**
     * Id of the unit picked last, set just before getNewPaper and read again when QuestionActivity
     * is launched.
     */
    private String unitid;
    /**
     * "1" means wrong-question mode and "2" means collection mode; the value selects the list
     * endpoint.
     */
    private String state;
    /**
     * "7" for wrong-question review, "12" for collection practice. It is sent as "type" to
     * loadnewpaper and passed on as "learnType".
     */
    private String ACTIVITY_STATE;
    private String title;
    /**
     * True only when the paper was requested through a row's look-parse button; it forces analysis
     * mode in the launched QuestionActivity.
     */
    private boolean isParse;
    /**
     * Optional source marker, forwarded as "from" and "fromClass" only when non-empty.
     */
    private String fromClass;
    /**
     * Default analysis-mode value. It is copied into App.studyModel and used as the initial
     * isAnalysisMode extra.
     */
    private String studyModel = "2";


    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong__collect_unit_list;
    }

    @Override
    protected void initView() {
        noloading = (LinearLayout) findViewById(R.id.noloading);
        // The offline placeholder starts visible and is hidden only when connected. Tapping it
        // retries by calling initData directly, or toasts a network error if still offline.
        if (NetWorkUtils.isConnected()) {
            noloading.setVisibility(View.GONE);
        }
        noloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isConnected()) {
                    noloading.setVisibility(View.GONE);
                    initData();
                } else {
                    showMyToast(R.string.network_error);
                }
            }
        });
        noquestion = (LinearLayout) findViewById(R.id.noquestion);
        acTile = (TextView) findViewById(R.id.tetle_tv);
        listView = (ListView) findViewById(R.id.id_list);

        findViewById(R.id.gobcak_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // findWrongUnitList reads state, which only getData sets, so this has to run before any
        // list request.
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            acTile.setText(intent.getStringExtra("acTitle") == null ? "" : intent.getStringExtra("acTitle"));
            courseId = intent.getStringExtra("courseId");
            if (courseId == null || courseId.isEmpty()) {
                courseId = BaseContent.courseId;
            }
            fromClass = intent.getStringExtra("fromClass");
            // Any state other than "1" counts as collection mode. For example, "1" gives
            // ACTIVITY_STATE "7", App.type 7 and the title 错题回顾; anything else gives "12", 12 and
            // 收藏练习.
            if (intent.getStringExtra("state").equals("1")) {
                ACTIVITY_STATE = String.valueOf(7);
                App.type = 7;
                title = "错题回顾";
                state = "1";
            } else {
                ACTIVITY_STATE = String.valueOf(12);
                App.type = 12;
                title = "收藏练习";
                state = "2";
            }
        }
        // Set even when there is no intent, so App.studyModel is always "2" after this screen
        // starts.
        App.studyModel = studyModel;
    }

    @Override
    protected void initData() {
        findWrongUnitList();
    }

    /**
     * 课程下错题或收藏的章节列表
     */

    public void findWrongUnitList() {
        // The loading view shown here is hidden by whichever callback arrives.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseId", courseId);
        map.put("market", BaseContent.Market);
        if (fromClass != null&&!fromClass.isEmpty()) {
            map.put("from", fromClass);
        }
        // The wrong-question list sends empty paging and ordering fields, and the collection list
        // omits them. Both responses parse into WrongOrCollectListData and share one case in
        // onJsonSuccess.
        if (state.equals("1")) {
            map.put("pageIndex", "");
            map.put("pageSize", "");
            map.put("orderby", "");
            mPresenter.post(map, 16777218, "/myStudyCenter/findWrongUnitList", "【错题与收藏】错题课程章节列表", WrongOrCollectListData.class);
        } else {
            mPresenter.post(map, 16777217, "/myStudyCenter/findCollectUnitList", "【错题与收藏】收藏课程章节列表", WrongOrCollectListData.class);
        }
    }

    /**
     * 获取新的试卷
     */

    private void getNewPaper() {
        // Posted with a null result class, so onJsonSuccess receives the raw response and
        // re-parses it from toString().
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseId);
        map.put("unitid", unitid);
        map.put("market", BaseContent.Market);
        map.put("type", ACTIVITY_STATE);
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from", fromClass);
        }
        mPresenter.post(map, 16777237, "/study/loadnewpaper", "【考点练习】获取新试卷", null);
    }

    @Override
    public void onJsonSuccess(Object jsonObj, int requestCode) {
        hideLoading();

        switch (requestCode) {
            case 16777217:
            case 16777218:
                data = (WrongOrCollectListData) jsonObj;
                // The "no question" placeholder is hidden only for a non-empty list; an empty or
                // null list leaves it visible.
                if (data.getList() != null && !data.getList().isEmpty()) {
                    noquestion.setVisibility(View.GONE);
                }
                // Each list response builds a fresh adapter and click listener. The listener reads
                // the data field, so it always follows the latest response.
                adapter = new WrongOrCollectUnitListAdapter(WrongOrCollectUnitListActivity.this, data);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A row tap requests the paper in non-analysis mode, but only when
                        // NoRepeatOnClick.isFastClick() returns true.
                        if (NoRepeatOnClick.isFastClick()) {
                            unitid = data.getList().get(position).getId();
                            isParse = false;
                            getNewPaper();
                        }
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 16777237:
                try {
                    JSONObject json = new JSONObject(jsonObj.toString());
                    Log.e("打印", json.toString());
                    int ret1 = json.optInt("errcode");
                    String msg1 = json.optString("errmsg");
                    // errcode 10003 opens the agreement dialog and 10004 asks the user to upgrade
                    // the question bank. 0 launches the paper, and any other code shows the
                    // server's errmsg.
                    if (ret1 == 10003) {
                        showProtocolDialog();
                    } else if (ret1 == 10004) {
                        MyToast.makeText(mContext, "请升级题库", Toast.LENGTH_SHORT).show();
                    } else if (ret1 == 0) {

                        // The parsed paper is both put in the extras and stored on
                        // App.getInstance().testPaperNew.
                        TestPaper testPaper = TestPaper.parse(json);
                        Intent intent = new Intent(mContext, QuestionActivity.class);
                        App.getInstance().testPaperNew = testPaper;
                        intent.putExtra("isAnalysisMode",studyModel);
                        intent.putExtra("testpaper", testPaper);
                        intent.putExtra("learnType", ACTIVITY_STATE);
                        intent.putExtra("unitid", unitid);
                        intent.putExtra("typetitle", title);
                        intent.putExtra("courseid", courseId);
                        if (fromClass != null && !fromClass.isEmpty()) {
                            intent.putExtra("fromClass", fromClass);
                        }
                        // A later putExtra replaces the same key, so isAnalysisMode ends up as "2"
                        // for row taps and "1" for look-parse taps.
                        if (isParse) {
                            intent.putExtra("isAnalysisMode", "1");
                        }
                        mContext.startActivity(intent);
                    } else {
                        MyToast.makeText(mContext, msg1, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON ends in a generic "parse failed, try
                    // later" toast.
                    e.printStackTrace();
                    MyToast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    @Override
    public void onJsonError(Object jsonObj, int requestCode) {
        hideLoading();
    }

    /**
     * Binds each unit's title and its question count, shown as "共N题". It reads the list straight
     * from the response object it was given.
     */
    class WrongOrCollectUnitListAdapter extends BaseAdapter {

        private List<WrongOrCollectListData.ListBean> list;
        private Context context;
        private LayoutInflater inflater;


        public WrongOrCollectUnitListAdapter(Context context, WrongOrCollectListData data) {
            this.context = context;
            this.list = data.getList();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.adapter_wrong__collect_unit_list, null);
                holder.title = (TextView) convertView.findViewById(R.id.id_title);
                holder.questionNum = (TextView) convertView.findViewById(R.id.id_question_num);
                holder.lookParse = (TextView) convertView.findViewById(R.id.id_look_parse);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(list.get(position).getTitle());
            holder.questionNum.setText("共" + list.get(position).getQuecount() + "题");
            // The listener is set again on every bind because a recycled row would otherwise keep
            // a listener holding an old position. This path skips the NoRepeatOnClick check.
            holder.lookParse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unitid = list.get(position).getId();
                    isParse = true;
                    getNewPaper();
                }
            });

            return convertView;
        }


        class ViewHolder {
            TextView title;
            TextView questionNum;
            TextView lookParse;
        }
    }

    //未签署协议时的提示弹窗
    public void showProtocolDialog() {
        getResources();
        //请签署相关协议
        showAlertDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int id, View v) {
                        if (!BaseContent.isTryLogin) {
                            mContext.startActivity(new Intent(mContext, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
                            return;
                        } else {
                            showAlertDialog("温馨提示", "请先登录后在尝试！", "去登录", new BaseDialog.ButtonClickListener() {
                                        //去登陆
                                        @Override
                                        public void onButtonClick(int id, View v) {
                                            startActivity(new Intent(mContext, ChooseLoginActivity.class));
                                        }
                                    }, "放弃", new BaseDialog.ButtonClickListener() {
                                        //点击放弃
                                        @Override
                                        public void onButtonClick(int id, View v) {
                                            dismissDialog();
                                        }
                                    },
                                    true);
                        }
                    }
                }, "返 回", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int id, View v) {
                        dismissDialog();
                    }
                }, true);
    }

}
