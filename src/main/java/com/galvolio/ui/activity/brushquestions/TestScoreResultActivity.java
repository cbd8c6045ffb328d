/*
 * Shows the score report for a finished practice paper: it takes the paper from the launching
 * intent or, when there is none, requests it from the server, then fills in the accuracy figure, a
 * tip line, per-status counters and a grid of numbered question cells. Server replies come back
 * through onJsonSuccess, keyed by request id, which stores the parsed paper in reportPaper and
 * calls refreshView. refreshView therefore must run only after initView has looked up its views.
 * Grid taps and the two review buttons hand the paper, or its wrong-question subset, to
 * QuestionActivity through the static App.testPaperNew. The commit button restarts practice along
 * a path chosen by learn type and title, and the share icon opens a popup that sends an image to a
 * WeChat chat or the timeline.
 */
package com.galvolio.ui.activity.brushquestions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.SelectCourseChooseGridAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.Question;
import com.galvolio.bean.SelectCourseGridData;
import com.galvolio.bean.TestPaper;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.PaperUtil;
import com.galvolio.util.ShareUtil;
import com.galvolio.util.StatusBarUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.util.WXFunctionUtil;
import com.galvolio.view.BaseDialog;
import com.galvolio.view.MyGridView;
import com.galvolio.view.MyScrollView;
import com.galvolio.util.NavigationUtil;
import com.galvolio.view.SubQuestionSelectDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：答题记录
 */
public class TestScoreResultActivity extends BaseActivity<IPresenter> implements View.OnClickListener, CallBackView {
	private ImageView goback, share_iv;

	private boolean statusBarBlack = true;
	/**
	 * GridView
	 */
	private MyGridView gridView;
	private SelectCourseChooseGridAdapter adapter;
	private String typeTitle;
	private String courseid, unitid, zqId, mLearnType;
	private String reportPaperId, kpId;
	/**
	 * True when the intent's "month" extra is set; initView then hides the commit button, so no
	 * new attempt can be started from this screen.
	 */
	private boolean month = false;
	/**
	 * The paper whose results are shown, filled from the intent or from a server reply;
	 * refreshView, the grid and the review paths all assume it is non-null.
	 */
	private TestPaper reportPaper;
	private String fromClass = "";
	private String studytype = "";
	private String studyModel;
	private String timer;
	private TextView resultTitle, accuracy;
	private MyScrollView mScrollView;
	private ConstraintLayout rl;
	private RelativeLayout commitBtn;
	private Bitmap bitmap;
	private TextView tvTip, tipText;
	//对和错的个数 ，以及未做的个数
	private TextView toRight;
	private int right = 0;
	private TextView toWrong;
	private int wrong = 0;
	private TextView notDone;
	private int nDone = 0;
	private TextView notSupport;
	private int nSupport = 0;
	/**
	 * Counts composite (struct 2) questions; initGridView adds it to nSupport before display, so
	 * the "not supported" label includes composites.
	 */
	private int nZHT = 0;
	/**
	 * Total of the right, wrong, not-done and not-supported counts; onClick compares it with right
	 * to decide whether there is anything to review as an error.
	 */
	private int sum = 0;

	private RelativeLayout topRl;

	public static final boolean isBreakPackage = true;
	//组卷  模考
	private String zqtitle, zqquestionNum, zqtype, zqlevel;


	@Override
	protected IPresenter createPresenter() {
		return new IPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.test_score_result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets a transparent status bar with dark text before the layout shows, matching the fully
		// transparent navigation bar that initScrollView sets at scroll position 0.
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setTextDark(mContext, true);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// Reads the extras first so that month is known before the commit button's visibility is
		// decided below; any refresh scheduled here runs only after this method has found the
		// views.
		dataInit(intent);


		goback = (ImageView) findViewById(R.id.gobcak_iv);
		goback.setOnClickListener(this);

		share_iv = findViewById(R.id.share_iv);
		share_iv.setOnClickListener(this);
		goback.setImageResource(R.mipmap.toback);

		/*
		 * 查看答案和查看错题
		 * */
		((TextView) findViewById(R.id.resolve_all)).setOnClickListener(this);
		((TextView) findViewById(R.id.resolve_error)).setOnClickListener(this);

		commitBtn = (RelativeLayout) findViewById(R.id.id_commit_answer);

		if (month){
			commitBtn.setVisibility(View.GONE);
		}

		// showOnce may start a request and finish this screen, so the debounced listener keeps a
		// double tap from running it twice.
		commitBtn.setOnClickListener(onMultiClickListener);


		tvTip = (TextView) findViewById(R.id.id_tv_tip);

		tipText = (TextView) findViewById(R.id.id_tip_text);

		accuracy = (TextView) findViewById(R.id.correct_num_tv);
		// Stays blank until refreshView writes the parsed accuracy.
		accuracy.setText("");

		initScrollView();

		//对和错的个数 ，以及未做的个数
		toRight = (TextView) findViewById(R.id.do_right_tv);
		toWrong = (TextView) findViewById(R.id.do_wrong_tv);
		notDone = (TextView) findViewById(R.id.not_done_tv);
		notSupport = (TextView) findViewById(R.id.not_support_tv);

		topRl = (RelativeLayout) findViewById(R.id.top_rl);
	}

	/**
	 * 防抖
	 */
	OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
		@Override
		public void onMultiClick(View view) {
			showOnce();
		}
	};

	/**
	 * 获取传递过来的值
	 *
	 * @param intent
	 */
	private void dataInit(Intent intent) {
		fromClass = intent.getStringExtra("fromClass");
		mLearnType = intent.getStringExtra("learnType");
		reportPaperId = intent.getStringExtra("reportPaperId");
		unitid = intent.getStringExtra("unitid");
		studyModel = App.studyModel;
		courseid = intent.getStringExtra("courseid");
		typeTitle = intent.getStringExtra("typetitle");
		kpId = intent.getStringExtra("kpId");
		month = intent.getBooleanExtra("month", false);
		reportPaper = (TestPaper) intent.getSerializableExtra("testPaper");
		studytype = intent.getStringExtra("studytype");

		timer = intent.getStringExtra("zqtimer");
		zqtitle = intent.getStringExtra("zqtitle");
		zqquestionNum = intent.getStringExtra("zqquestionNum");
		zqtype = intent.getStringExtra("zqtype");
		zqlevel = intent.getStringExtra("zqlevel");
		zqId = intent.getStringExtra("zqId");

		// Without a learnType extra the app-wide App.type is used, so mLearnType is non-null from
		// here on.
		if (mLearnType == null) {
			mLearnType = String.valueOf(App.type);
		}

		// With no paper in the intent it is fetched: learn type 133 requests it through
		// getDailyPaper (request id 16777220), and any other type through getLoadHistory
		// (16777235). Both replies end in refreshView via onJsonSuccess.
		if (reportPaper == null) {
			if (Integer.parseInt(mLearnType) == 133) {
				getDailyPaper(reportPaperId);
			} else {
				getLoadHistory();
			}
		} else {
			// A paper passed in the intent is shown after a 500 ms post. Because dataInit runs at
			// the top of initView, posting also ensures tvTip, accuracy and the counters have been
			// looked up before refreshView touches them.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView();
				}
			}, 500);
		}
	}

	/**
	 * 自定义 MyScrollView
	 */
	private void initScrollView() {
		resultTitle = (TextView) findViewById(R.id.tetle_tv);
		rl = (ConstraintLayout) findViewById(R.id.rl_navigation);
		// Pads the bar by the status bar height so its content sits below the transparent status
		// bar.
		rl.setPadding(0, NavigationUtil.getStatusBarHeight(mContext), 0, NavigationUtil.dip2px(mContext, 5));
		mScrollView = (MyScrollView) findViewById(R.id.my_sv);
		// mutate gives this view its own drawable state, so changing the alpha here does not alter
		// other views built from the same background resource.
		rl.getBackground().mutate().setAlpha(0);
		int titlecolor = getResources().getColor(R.color.theme_bar_other_title_text);
		// Splits the title colour into red, green and blue so the listener can redraw it with a
		// changing alpha; for example, a colour 0xFF336699 gives {0x33, 0x66, 0x99}.
		final int[] rgb = new int[]{(titlecolor & 0xff0000) >> 16,
				(titlecolor & 0x00ff00) >> 8, titlecolor & 0x0000ff};
		resultTitle.setTextColor(Color.argb(0, rgb[0], rgb[1], rgb[2]));
		mScrollView.setScrollViewListener((scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
			StatusBarUtil.setTransparent(TestScoreResultActivity.this);
			StatusBarUtil.setTextDark(mContext, true);
			// At the very top the bar and title are fully transparent, and the return skips the
			// status-bar reset at the end.
			if (scrollY == 0) {
				rl.getBackground().mutate().setAlpha(0);
				StatusBarUtil.setTransparent(TestScoreResultActivity.this);
				StatusBarUtil.setTextDark(mContext, true);
				resultTitle.setTextColor(Color.argb(0, rgb[0], rgb[1], rgb[2]));
				goback.setImageResource(R.mipmap.toback);
				return;
			} else if (scrollY >= 0 && scrollY < 160) {
				rl.getBackground().mutate().setAlpha(Math.min(scrollY * 2, 255));
				resultTitle.setTextColor(Color.argb(Math.min(scrollY * 2, 255), rgb[0], rgb[1], rgb[2]));
				goback.setImageResource(R.mipmap.toback);
			} else if (scrollY >= 160) {
				rl.getBackground().mutate().setAlpha(255);
				resultTitle.setTextColor(titlecolor);
				goback.setImageResource(R.mipmap.toback);
			}
			// statusBarBlack is only set by its initializer, so the status bar is forced back to
			// transparent with dark text after every scroll event that reaches here.
			if (statusBarBlack) {
				StatusBarUtil.setTransparent(TestScoreResultActivity.this);
				StatusBarUtil.setTextDark(mContext, true);
			}
		});
	}

	/**
	 * 加载做题历史
	 */
	private void getLoadHistory() {
		// Asks for the answered paper of this course, unit and paper id. No result class is
		// passed, so onJsonSuccess receives raw JSON under id 16777235 and parses it itself.
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", BaseContent.uid);
		map.put("sessionid", BaseContent.sessionId);
		map.put("courseid", courseid);
		map.put("unitid", unitid);
		map.put("paperid", reportPaperId);
		map.put("type", String.valueOf(mLearnType));
		map.put("market", BaseContent.Market);
		mPresenter.post(map, 16777235, "/study/loadrecordpaper", "【考点练习】获取答题报告或历史试卷", null);
	}

	//刷新数据
	private void refreshView() {
		tipText.setText("试卷总分100分");
		// Turns an accuracy string such as "85.0%" into an integer: removing "%" gives "85.0",
		// removing ".0" gives "85", and setTvTip receives 85. initGridView then builds the cells
		// and counters.
		String result = reportPaper.getCurrentaccuracy()
				.replace("%", "")
				.replace(".0", "");/*正确率*/
		reportPaper.getStudyedSubjectScore();
		Double.valueOf(result);
		accuracy.setText(result);
		setTvTip(Integer.parseInt(result));
		initGridView();
	}

	/**
	 * Picks one of three encouragement lines by accuracy: below 50, 50 to 79, and 80 or more; for
	 * example, 65 falls in the middle band.
	 */
	private void setTvTip(int accuracy) {
		if (accuracy < 50) {
			tvTip.setText("再接再励，继续努力刷题吧~");
		} else if (accuracy < 80) {
			tvTip.setText("继续努力，天才出于勤奋哦~");
		} else if (accuracy >= 80) {
			tvTip.setText("继续努力，越努力越幸运哦~");
		}
	}

	/**
	 * 初始化题布局和相关数据
	 */
	private void initGridView() {
		List<SelectCourseGridData> list = new ArrayList<>();

		// Builds one cell per question, numbered from 1, with a status code for the adapter. "5"
		// marks composites and isright-0 questions with subquestions, "2" not done, "3" right, "4"
		// wrong, and "1" not supported (isright 3).
		for (int i = 0; i < reportPaper.getQuestionList().size(); i++) {
			// Composites are checked before isright, so their own result flag is ignored and they
			// count only toward nZHT.
			if (reportPaper.getQuestionList().get(i).getStruct() == 2) {
				list.add(new SelectCourseGridData(i + 1 + "", "5"));
				nZHT++;
			} else if (reportPaper.getQuestionList().get(i).getIsright() == 0) {
				// isright 0 without subquestions counts as a single not-done question.
				if (reportPaper.getQuestionList().get(i).getSubquestionList() == null || reportPaper.getQuestionList().get(i).getSubquestionList().size() == 0) {
					list.add(new SelectCourseGridData(i + 1 + "", "2"));
					nDone++;
				} else {
					// With subquestions, each answered one counts as not supported and each with
					// an empty answer counts as not done. One question can therefore add several
					// to the totals: three subquestions with two answered add 2 and 1.
					for (int j = 0; j < reportPaper.getQuestionList().get(i).getSubquestionList().size(); j++) {
						if (!"".equals(reportPaper.getQuestionList().get(i).getSubquestionList().get(j).getUseranswer())) {
							nSupport++;
						} else {
							nDone++;
						}
					}
					list.add(new SelectCourseGridData(i + 1 + "", "5"));
				}
			} else if (reportPaper.getQuestionList().get(i).getIsright() == 1) {
				right++;
				list.add(new SelectCourseGridData(i + 1 + "", "3"));
			} else if (reportPaper.getQuestionList().get(i).getIsright() == 2) {
				wrong++;
				list.add(new SelectCourseGridData(i + 1 + "", "4"));
			} else if (reportPaper.getQuestionList().get(i).getIsright() == 3) {
				nSupport++;
				list.add(new SelectCourseGridData(i + 1 + "", "1"));
			}
		}
		toRight.setText("做对(" + right + ")");
		toWrong.setText("做错(" + wrong + ")");
		notDone.setText("未做(" + nDone + ")");
		// Composites join the not-supported total after the other labels are set but before sum is
		// computed, so sum includes them.
		nSupport += nZHT;
		notSupport.setText("不支持判分(" + nSupport + ")");
		sum = right + wrong + nDone + nSupport;

		Log.e("sum", sum+"正确数"+right);
		gridView = (MyGridView) findViewById(R.id.id_grid_choose);
		adapter = new SelectCourseChooseGridAdapter(3, this, list);
		gridView.setAdapter(adapter);
		// The tapped cell position is used directly as the index into reportPaper's question list.
		gridView.setOnItemClickListener((parent, view, position, id) -> {
			Question questionTemp = reportPaper.getQuestionList().get(position);
			// A composite opens a dialog for choosing a subquestion, and the chosen composite and
			// subquestion indexes are passed to toQuestionActAnalysis over the whole paper.
			if (questionTemp.getStruct() == 2) {
				SubQuestionSelectDialog subQuestionSelectDialog = new SubQuestionSelectDialog(TestScoreResultActivity.this, questionTemp, false, true);
				subQuestionSelectDialog.curquestionindex = position;
				subQuestionSelectDialog.setOnSelectDialogClickListener((composite_index, subquestion_index) -> {
					toQuestionActAnalysis(false, composite_index, subquestion_index);
				});
				subQuestionSelectDialog.show();
			} else {
				// Other questions open QuestionActivity in analysis mode at that question with
				// subquestion index 0; only learn type 13 also forwards studytype.
				App.testPaperNew = reportPaper;
				Intent intent = new Intent(TestScoreResultActivity.this, QuestionActivity.class);
				intent.putExtra("isAnalysisMode", "1");
				intent.putExtra("learnType", mLearnType);
				intent.putExtra("question_index", position);
				intent.putExtra("subquestion_index", 0);
				intent.putExtra("unitid", unitid);
				intent.putExtra("courseid", courseid);
				intent.putExtra("typetitle", "答题解析");
				if ("13".equals(mLearnType)) {
					intent.putExtra("studytype", studytype);
				}
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gobcak_iv://返回
				TestScoreResultActivity.this.finish();
				break;
			case R.id.share_iv://分享
				// The popup is anchored to the navigation bar view and centred, and it fills the
				// screen because SharePop sets MATCH_PARENT.
				new SharePop(mContext).showAtLocation(rl, Gravity.CENTER, 0, 0);
				break;
			case R.id.resolve_all://查看答案解析
				toQuestionActAnalysis(false, -1, -1);
				break;
			case R.id.resolve_error://查看错题答案解析
				// right equals sum only when no question was wrong, not done or unsupported,
				// composites included, so there is nothing to show as an error.
				if (right == sum) {/*没有错的单独处理*/
					showToast("你真棒！一道题都没做错~");
				} else {
					toQuestionActAnalysis(true, -1, -1);
				}
				break;
		}
	}

	//进入答题界面
	private void toQuestionActAnalysis(boolean isError, int indexs, int subindex) {
		// Hands the paper over through the static App.testPaperNew rather than the intent. For the
		// error view it uses the wrong-question subset, and a missing paper or empty subset stops
		// with a toast instead of opening the screen.
		if (isError) {
			TestPaper wrongPaper = null;
			if (reportPaper != null) {
				wrongPaper = reportPaper.getWrongQuestionPaper();
			}
			if (wrongPaper == null) {
				showToast("该试卷没有错题");
				return;
			}
			App.testPaperNew = wrongPaper;
		} else {
			App.testPaperNew = reportPaper;
		}

		Intent intent = new Intent(this, QuestionActivity.class);
		intent.putExtra("isAnalysisMode", "1");
		intent.putExtra("learnType", mLearnType);
		// Both review buttons pass -1 for the indexes, while the composite dialog passes real
		// positions.
		intent.putExtra("question_index", indexs);
		intent.putExtra("subquestion_index", subindex);
		intent.putExtra("typetitle", "答题解析");
		intent.putExtra("unitid", unitid);
		intent.putExtra("courseid", courseid);
		startActivity(intent);
	}

	/**
	 * 请求每日一练试卷信息
	 */
	public void getDailyPaper(String testid) {
		// Requests the daily paper under id 16777220 with no result class; the raw reply is parsed
		// in onJsonSuccess.
		Map<String, String> map = new HashMap<>();
		map.put("uid", BaseContent.uid);
		map.put("sessionid", BaseContent.sessionId);
		map.put("courseid", courseid);
		map.put("paperid", testid);
		map.put("type", "" + mLearnType);
		mPresenter.post(map, 16777220, "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷", null);
	}

	//自定义菜单
	private class SharePop extends PopupWindow implements View.OnClickListener {

		/**
		 * Natural size of the inflated layout. The getters below return it even though the window
		 * itself is set to MATCH_PARENT.
		 */
		private int height;
		private int width;

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getWidth() {
			return width;
		}

		public SharePop(final Context context) {
			super(context);
			final View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);

			view.findViewById(R.id.vitamio_media_controller_share_wx).setOnClickListener(this);
			view.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setOnClickListener(this);
			// measure(0, 0) passes unspecified specs, so the layout reports its own wrapped size.
			view.measure(0, 0);
			height = view.getMeasuredHeight();
			width = view.getMeasuredWidth();

			view.findViewById(R.id.diss_tv).setOnClickListener(this);
			// When this check returns true, both WeChat entries are hidden and only the dismiss
			// control is still usable.
			if (WXFunctionUtil.NoWxLoginAndShare(0) == true) {
				view.findViewById(R.id.vitamio_media_controller_share_wx).setVisibility(View.GONE);
				view.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setVisibility(View.GONE);
			}
			this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setOutsideTouchable(true);
			this.setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
			this.setFocusable(true);
			// A transparent background is set together with outside touch and focus so the popup
			// can be dismissed from outside; the full-screen content view also dismisses it on a
			// tap.
			this.setBackgroundDrawable(new ColorDrawable(0x00000000));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePop.this.dismiss();
				}
			});
			this.setContentView(view);
		}

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.vitamio_media_controller_share_wx:
						// Both share targets decode the same share_wx image, save it as
						// "/SignShare.png" and send it with an empty title and description, which
						// makes wechatShare take the image path; flag 0 goes to a chat and 1 to
						// the timeline.
						Bitmap share1 = BitmapFactory.decodeResource(mContext.getResources(),
								R.mipmap.share_wx, null);
						wechatShare(0, ShareUtil.saveBitmap(share1, "/SignShare.png"), "", "", 0);
						dismiss();
						break;
					case R.id.vitamio_media_controller_share_wxfriend_circle:
						Bitmap share2 = BitmapFactory.decodeResource(mContext.getResources(),
								R.mipmap.share_wx, null);
						wechatShare(1, ShareUtil.saveBitmap(share2, "/SignShare.png"), "", "", 0);
						dismiss();
						break;
					case R.id.diss_tv:
						dismiss();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				showDialog("分享失败");
				dismiss();
				e.printStackTrace();
			}
		}
	}

	/*
	 * 微信分享（用原生）
	 * */
	public void wechatShare(int flag, String url, String title, String description, int photoUrl) {
		// Creates and registers a fresh API object in the shared BaseContent.wxApi on every share,
		// before checking that WeChat is installed.
		String mAppId = BaseContent.WX_APP_ID1;
		BaseContent.wxApi = WXAPIFactory.createWXAPI(this, mAppId, true);
		BaseContent.wxApi.registerApp(BaseContent.WX_APP_ID1);

		// 判断是否安装微信
		if (!isWXAppInstalledAndSupported()) {
			ToastUtils.showLong(mContext, "安装微信可分享");
			return;
		}
		WXMediaMessage msg;
		// 无标题和描述时分享图片，否则分享网页
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
			msg = new WXMediaMessage();
			sendImageToWX(msg, url);
		} else {
			//分享网页，WXWebpageObject
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg = new WXMediaMessage(webpage);
			Bitmap thumb = null;
			// photoUrl is a drawable resource id, not a URL: 0 selects the app icon as the
			// thumbnail. The bitmap is recycled right after setThumbImage.
			if (photoUrl == 0) {
				thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.applog);
				msg.setThumbImage(thumb);
				thumb.recycle();
			} else {
				thumb = BitmapFactory.decodeResource(mContext.getResources(), photoUrl);
				msg.setThumbImage(thumb);
				thumb.recycle();
			}
		}
		//标题
		msg.title = title;
		msg.description = description;
		//SendMessageToWX.Req 包含发送消息的请求参数
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		//transaction 传递一个唯一的字符串来标识一个请求
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 sends to a chat, and any other value to the timeline.
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		BaseContent.wxApi.sendReq(req);
	}

	//发送图片
	private void sendImageToWX(WXMediaMessage msg, String photoUrl) {
       /*
       **注意文件路径请用完整正确路径
       */
		String photoPath = photoUrl;
		// Reads the saved file back into a bitmap and attaches it as the image object. A 150x150
		// scaled copy becomes the thumbnail before the decoded original is recycled.
		Bitmap bmp = null;
		try {
			//获取输入流
			InputStream inputStream = new FileInputStream(photoPath);
			//根据字节输入流创建bitmap位图
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//分享图片，WXImageObject类用于初始化一个图片对象（指定图片）
		WXImageObject imgObj = new WXImageObject(bmp);
		msg.mediaObject = imgObj;
		//创建150x150缩略图
		msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150, true));
		//最后释放创建位图bmp
		bmp.recycle();
	}

	// 判断是否安装微信
	private boolean isWXAppInstalledAndSupported() {
		// Uses a separate API object with a null app id only to ask whether the WeChat app is
		// installed.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
		msgApi.registerApp(BaseContent.WX_APP_ID1);
		return msgApi.isWXAppInstalled();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showProgress() {

	}

	/**
	 * Dispatches on the request id given to mPresenter.post. Ids 16777220 and 16777235 arrive as
	 * JSON text and are parsed here, while 16777221 was posted with TestPaper.class and is cast to
	 * TestPaper.
	 */
	@Override
	public void onJsonSuccess(Object jsonObject, int requestId) {
		switch (requestId) {
			case 16777220:
				//每日一练请求试卷
				try {
					JSONObject jso = new JSONObject(jsonObject.toString());
					int errcode = jso.optInt("errcode");
					String errmsg = jso.optString("errmsg");

					// errcode 0 stores and shows the paper, 10004 offers a question bank upgrade,
					// 10003 asks for the agreement, 20004 shows a login toast, and any other code
					// shows the server message.
					if (0 == errcode) {

						reportPaper = TestPaper.parse(jso);
						refreshView();

					} else if (10004 == errcode) {
						showQuestionBankDialog(errmsg);
					} else if (errcode == 10003) {
						showProtocolDialog();
					} else if (20004 == errcode) {
						ToastUtils.showLong(mContext, "请先登录");
					} else {
						showToast(errmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 16777221:
				//每日一练重新练习
				TestPaper paper = (TestPaper) jsonObject;
				int errcode = paper.getErrcode();
				String errmsg = paper.getErrmsg();
				// On success every question's user answer is cleared so QuestionActivity starts a
				// fresh attempt, and this screen then finishes. Here 20004 opens the login dialog
				// instead of a toast.
				if (errcode == 0) {
					if (paper != null && paper.getQuestionList() != null && paper.getQuestionList().size() > 0) {
						for (int i = 0; i < paper.getQuestionList().size(); i++) {
							paper.getQuestionList().get(i).setUseranswer("");
						}
					}
					Intent intent = new Intent(mContext, QuestionActivity.class);
					App.getInstance();
					App.testPaperNew = paper;
					intent.putExtra("testpaper", paper);
					intent.putExtra("learnType", mLearnType);
					intent.putExtra("typetitle", typeTitle);
					intent.putExtra("unitid", unitid);
					intent.putExtra("courseid", courseid);
					intent.putExtra("isAnalysisMode", studyModel);
					startActivity(intent);
					finish();
				} else if (errcode == 10004) {
					showQuestionBankDialog(errmsg);
				} else if (errcode == 10003) {
					showProtocolDialog();
				} else if (errcode == 20004) {
					goLogin();
				} else {
					showToast(errmsg);
				}
				break;
			case 16777235:
				try {
					// A parse failure leaves reportPaper as it was, and refreshView still runs.
					reportPaper = TestPaper.parse(new JSONObject(jsonObject.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshView();
				break;
		}


	}

	public void showProtocolDialog() {
		showAlertDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署",
				new BaseDialog.ButtonClickListener() {
					@Override
					public void onButtonClick(int which, View dialog) {
						// Trial-login users are sent to the login dialog first; others go to the
						// agreement screen for this course.
						if (BaseContent.isTryLogin) {
							goLogin();
						} else {
							mContext.startActivity(new Intent(mContext, SignAnAgreementActivity.class)
									.putExtra("courseid", courseid).putExtra("from", false));
						}
					}
				}, "返 回", new BaseDialog.ButtonClickListener() {
					@Override
					public void onButtonClick(int which, View dialog) {
						dismissDialog();
					}
				}, true);
	}

	public void showQuestionBankDialog(String message) {
		showAlertDialog("升级题库", message, "升级题库", new BaseDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int which, View dialog) {
				// Trial-login users must log in first; others open this course's product page,
				// selected by intoType "courseId".
				if (BaseContent.isTryLogin) {
					goLogin();
				} else {
					startActivity(new Intent(mContext, CommodityDetailsActivity.class)
							.putExtra("intoType", "courseId")
							.putExtra("courseId", courseid));
				}
			}
		}, "放弃", new BaseDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int which, View dialog) {
				dismissDialog();
			}
		}, true);
	}

	public void goLogin() {
		showAlertDialog("温馨提示", "请先登录后在尝试！", "去登录", new BaseDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int which, View dialog) {
				startActivity(new Intent(mContext, ChooseLoginActivity.class));
			}
		}, "放弃", new BaseDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int which, View dialog) {
				dismissDialog();
			}
		}, true);
	}

	@Override
	public void onJsonError(Object jsonObject, int requestId) {

	}

	/**
	 * Picks the restart path by learn type, then by title. 133 re-requests the daily paper (reply
	 * 16777221), 13 builds a new paper from the app-wide study type, title and unit, and 31 with
	 * unit "0" starts smart practice. Each path that starts a paper also finishes this screen.
	 */
	private void showOnce() {
		if ("133".equals(mLearnType)) {
			getDailyPapers(reportPaperId);
			this.finish();
		} else if ("13".equals(mLearnType)) {
			PaperUtil paperUtil = new PaperUtil(TestScoreResultActivity.this, 13, App.studytype, App.title, courseid, "", App.unitid);
			paperUtil.setFromClass("www");
			paperUtil.setStudyModel("2");
			paperUtil.getNewPaper();
			this.finish();
		} else if ("31".equals(mLearnType) && unitid.equals("0")) {
			new PaperUtil((BaseActivity) mContext, 31, "智能刷题", courseid).getNewPaper();
			this.finish();
		} else if ("考点练习".equals(typeTitle)) {
			// Key-point practice asks for confirmation first because continuing clears the answer
			// record; kpId is passed along with the unit.
			showAlertDialog("确认继续练习？", "继续练习将会清空答题记录,确认继续练习？", "确认", new BaseDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int which, View dialog) {

					// An empty learn type falls back to 30; any other value must be numeric for
					// parseInt.
					PaperUtil paperUtil = new PaperUtil(TestScoreResultActivity.this, "".equals(mLearnType) ? 30 : Integer.parseInt(mLearnType), typeTitle, courseid, kpId, unitid);
					paperUtil.setStudyModel(studyModel);
					paperUtil.getNewPaper(true);
					TestScoreResultActivity.this.finish();
					dismissDialog();
				}
			}, "取消", new BaseDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int which, View dialog) {
					dismissDialog();
				}
			}, true);
		} else if ("针对性练习".equals(typeTitle)) {
			PaperUtil paperUtil = new PaperUtil(TestScoreResultActivity.this, "".equals(mLearnType) ? 30 : Integer.parseInt(mLearnType), typeTitle, courseid, "", unitid);
			paperUtil.setStudyModel(studyModel);
			paperUtil.getNewPaper(true);
			TestScoreResultActivity.this.finish();
			dismissDialog();
		} else if ("智能组卷".equals(typeTitle)) {
			// 智能组卷不重新练习
		} else {
			// Every remaining title asks for confirmation and uses the app-wide App.studyModel
			// rather than the copy taken in dataInit.
			showAlertDialog("确认重新练习？", "重新练习将会清空答题记录,确认重新练习？", "确认", new BaseDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int which, View dialog) {

					PaperUtil paperUtil = new PaperUtil(TestScoreResultActivity.this, "".equals(mLearnType) ? 30 : Integer.parseInt(mLearnType), typeTitle, courseid, "", unitid);
					paperUtil.setStudyModel(App.studyModel);
					paperUtil.getNewPaper(true);
					dismissDialog();
					TestScoreResultActivity.this.finish();
				}
			}, "取消", new BaseDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int which, View dialog) {
					dismissDialog();
				}
			}, true);
		}
	}

	/**
	 * Same endpoint as getDailyPaper, but with id 16777221 and TestPaper.class, so the reply takes
	 * the restart branch of onJsonSuccess.
	 */
	private void getDailyPapers(String testid) {
		Map<String, String> map = new HashMap<>();
		map.put("uid", BaseContent.uid);
		map.put("sessionid", BaseContent.sessionId);
		map.put("courseid", courseid);
		map.put("paperid", testid);
		map.put("type", "" + mLearnType);
		mPresenter.post(map, 16777221, "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷", TestPaper.class);
	}

}
