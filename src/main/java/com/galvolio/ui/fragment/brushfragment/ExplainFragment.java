/*
 * Shows the analysis panel for one question: accuracy, time spent, the user's note, a five-star
 * difficulty rating drawn in two star rows, the rendered explanation, the knowledge point and an
 * entry to the video analysis. The question arrives serialized in the arguments under "question".
 * onCreateView binds the views, calls the hosting QuestionActivity's changeQuestionWasttime(true)
 * and then fills the rating and texts through setItemDifficulty. onClick toggles sections using
 * three Boolean flags, opens the note editor through the parent fragment and starts video
 * playback. onActivityResult writes a saved note back into the question, and onSetTime adds
 * elapsed seconds to the question that QuestionActivity's static paper marks as current.
 */
package com.galvolio.ui.fragment.brushfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.NoteEditAct;
import com.galvolio.ui.activity.brushquestions.PlayVideo;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.util.InputMethodUtils;
import com.galvolio.util.MyImageGetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 解析界面
 */

@SuppressWarnings("ALL")
public class ExplainFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code passed when the note editor is launched; onActivityResult only updates the note
     * when this code comes back together with RESULT_OK.
     */
    private static final int REQUEST_SAVE_NOTES = 0;
    private View view;
    private TextView lblNoteContent;
    private TextView use_time;
    private TextView statistic;
    /**
     * Static, so it is shared by every instance; each newInstance call overwrites it and the last
     * call wins.
     */
    private static int fromwhere;
    private TextView answerAnalysis;
    private TextView examinationPointName;
    private ImageView imageView;
    private ImageView imageViewOne;
    /**
     * Two parallel star rows that setItemDifficulty always paints with the same level; its loop is
     * bounded by image.length, so both arrays must keep five slots.
     */
    private ImageView[] images = new ImageView[5];
    private ImageView[] image = new ImageView[5];
    private ImageView related_test_sites_iv;
    private ImageView video_iv;
    private ImageView parsing_iv;
    /**
     * These flags mirror the current visibility for the three toggle icons. Because the knowledge
     * point may already be hidden when it is empty, the first tap can leave it GONE and only the
     * second tap shows it.
     */
    private Boolean knowPointShown = true;
    private Boolean videoShown = true;
    private Boolean analysisShown = true;

    private Question question;
    private QuestionActivity questionAct;
    private LinearLayout llOne, llTwo;
    // 视频解析
    RelativeLayout flContent;
    private Bitmap bm;

    private String learntype;

    /**
     * The args must carry a Serializable "question" and may carry a "learnType" string; where is
     * stored in the static field before the instance exists.
     */
    public static ExplainFragment newInstance(Bundle args, int where) {
        fromwhere = where;
        ExplainFragment fragment = new ExplainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_explain, null);
        // 5颗星
        images[0] = (ImageView) view.findViewById(R.id.img_one);
        images[1] = (ImageView) view.findViewById(R.id.img_two);
        images[2] = (ImageView) view.findViewById(R.id.img_three);
        images[3] = (ImageView) view.findViewById(R.id.img_four);
        images[4] = (ImageView) view.findViewById(R.id.img_five);
        image[0] = (ImageView) view.findViewById(R.id.id_img_one);
        image[1] = (ImageView) view.findViewById(R.id.id_img_two);
        image[2] = (ImageView) view.findViewById(R.id.id_img_three);
        image[3] = (ImageView) view.findViewById(R.id.id_img_four);
        image[4] = (ImageView) view.findViewById(R.id.id_img_five);

        related_test_sites_iv = (ImageView) view.findViewById(R.id.related_test_sites_iv);
        video_iv = (ImageView) view.findViewById(R.id.video_iv);
        parsing_iv = (ImageView) view.findViewById(R.id.parsing_iv);
        related_test_sites_iv.setOnClickListener(this);
        video_iv.setOnClickListener(this);
        parsing_iv.setOnClickListener(this);
        //答题耗时
        use_time = (TextView) view.findViewById(R.id.use_time);
        answerAnalysis = (TextView) view.findViewById(R.id.id_tv_answer_analysis);

        //解析
        imageView = (ImageView) view.findViewById(R.id.explain_knowledge_img);
        imageViewOne = (ImageView) view.findViewById(R.id.id_knowledge_img);
        imageViewOne.setOnClickListener(this);
        imageView.setOnClickListener(this);
        llOne = (LinearLayout) view.findViewById(R.id.id_ll_one);
        llTwo = (LinearLayout) view.findViewById(R.id.id_ll_two);
        examinationPointName = (TextView) view.findViewById(R.id.id_examination_point_name);
        statistic = (TextView) view.findViewById(R.id.id_statistic);

        // onCreateView calls toString and getNotecontent on this value without a null check, so
        // the arguments must contain a question.
        question = (Question) getArguments().getSerializable("question");
        Log.e("question",question.toString());
        TextView zql = (TextView) view.findViewById(R.id.text_zql);//正确率
        lblNoteContent = (TextView) view.findViewById(R.id.biji);
        //计时
        questionAct = (QuestionActivity) getActivity();
        if (questionAct != null) {
            questionAct.changeQuestionWasttime(true);
        }

        if (question != null) {
            zql.setText(question.getZhengquelv());//正确率
            // The stored time is shown as given with a seconds suffix, e.g. "12" becomes "12秒".
            use_time.setText(question.getQwastetime() + "秒");
        }

        //显示笔记
        if (!TextUtils.isEmpty(question.getNotecontent())) {
            lblNoteContent.setText(question.getNotecontent());
        } else {
            lblNoteContent.setText("暂无");
        }

        //笔记点击事件
        view.findViewById(R.id.btn_edit_note).setOnClickListener(this);

        refreshUserAnswer();
        learntype = getArguments().getString("learnType");
        if (TextUtils.equals("46", learntype)) {
        }
        return view;
    }

    /**
     * Public entry point that re-applies the rating, statistics, video icons and explanation from
     * the current question.
     */
    public void refreshUserAnswer() {
        setItemDifficulty();

    }

    /**
     * An extent of "" or "0" means no rating: both star rows are hidden and the statistics line is
     * shown instead when it has text. Any other extent shows the rows, hides the statistics and
     * parses it as an int outside the try block, so a non-numeric extent throws
     * NumberFormatException.
     */
    private void setItemDifficulty() {
        int level = 0;
        if (question.getExtent().equals("") || question.getExtent().equals("0")) {
            llOne.setVisibility(View.GONE);
            llTwo.setVisibility(View.GONE);
            if (!question.getStatistics().equals("") ) {
                statistic.setVisibility(View.VISIBLE);
                statistic.setText("统计：" + question.getStatistics());
            }

        } else {
            llOne.setVisibility(View.VISIBLE);
            llTwo.setVisibility(View.VISIBLE);
            statistic.setVisibility(View.GONE);
            // The literal string "null" is treated like no value, leaving level at 0 so all stars
            // stay plain.
            if (question.getExtent() != null && !question.getExtent().equals("null")) {
                level = Integer.parseInt(question.getExtent());
            }
        }

        // Example: level 3 gives selected stars at slots 0 to 2 and plain stars at 3 and 4. Any
        // level of 5 or more selects all five stars.
        for (int i = 0; i < image.length; i++) {
            if (i < level) {
                images[i].setBackgroundResource(R.mipmap.exe_collection_select);
                image[i].setBackgroundResource(R.mipmap.exe_collection_select);
            } else {
                images[i].setBackgroundResource(R.mipmap.icon_evaluate_star);
                image[i].setBackgroundResource(R.mipmap.icon_evaluate_star);
            }
        }
        // flContent is first looked up here, so the video toggle in onClick depends on this method
        // having run from onCreateView.
        flContent = (RelativeLayout) view.findViewById(R.id.id_fl_content);
        flContent.setVisibility(View.VISIBLE);
        // Without a video code both video icons are hidden, while the section container stays
        // visible.
        if (question == null || question.getVideocode() == null || question.getVideocode().isEmpty()) {
            imageView.setVisibility(View.GONE);
            imageViewOne.setVisibility(View.GONE);
        }
        try {
            // The explanation is rendered into answerAnalysis by the MyImageGetter constructor,
            // and the object is not kept. Any exception from it or from the knowledge-point update
            // is printed and swallowed, so the rest of the panel still shows.
            new MyImageGetter(getActivity(), answerAnalysis, question.getExplanation(), false, false);
            if(TextUtils.isEmpty(question.getZhishidian())){
                examinationPointName.setVisibility(View.GONE);
            }else{
                examinationPointName.setVisibility(View.VISIBLE);
                examinationPointName.setText(question.getZhishidian());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_note:
                Intent intent = new Intent(getActivity(), NoteEditAct.class);
                // The editor gets the unit, course, type, question id and current note. When the
                // host's learnType is "13", studytype is sent as the type instead of learnType.
                intent.putExtra("unitid", ((QuestionActivity) getActivity()).unitid);

                intent.putExtra("courseid", ((QuestionActivity) getActivity()).curCourse);
                if("13".equals(((QuestionActivity) getActivity()).learnType)){
                    intent.putExtra("type", ((QuestionActivity) getActivity()).studytype);
                }else {
                    intent.putExtra("type", ((QuestionActivity) getActivity()).learnType);
                }
                intent.putExtra("Qid", question.getQid());
                intent.putExtra("content", question.getNotecontent());
                getParentFragment().startActivityForResult(intent, REQUEST_SAVE_NOTES);
                break;

            case R.id.explain_knowledge_img:
            case R.id.id_knowledge_img:
                // Both video icons share this branch; a null or empty video code shows a toast
                // instead of opening the player.
                if(question.getVideocode()==null||question.getVideocode().equals("")){
                    MyToast.makeText(getContext(),"该题没有视频解析",0).show();
                }else {
                    Intent intent1 = new Intent(getActivity(), PlayVideo.class);
                    Bundle bundle = new Bundle();
                    // The player title falls back to "暂无标题" when the question has no knowledge
                    // point.
                    bundle.putString("title",TextUtils.isEmpty(question.getZhishidian())?"暂无标题":question.getZhishidian());
                    bundle.putString("url",question.getVideocode());
                    Log.e("play", question.getZhishidian() + "-----" + question.getVideocode());
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
                break;

            case R.id.related_test_sites_iv:
                if (knowPointShown) {
                    examinationPointName.setVisibility(View.GONE);
                    knowPointShown = false;
                } else {
                    examinationPointName.setVisibility(View.VISIBLE);
                    knowPointShown = true;
                }
                break;

            case R.id.video_iv:
                // The video toggle hides or shows the video container and the second star row
                // together.
                if (videoShown) {
                    flContent.setVisibility(View.GONE);

                    llTwo.setVisibility(View.GONE);
                    videoShown = false;
                } else {
                    flContent.setVisibility(View.VISIBLE);

                    llTwo.setVisibility(View.VISIBLE);
                    videoShown = true;
                }
                break;

            case R.id.parsing_iv:
                if (analysisShown) {
                    answerAnalysis.setVisibility(View.GONE);
                    analysisShown = false;
                } else {
                    answerAnalysis.setVisibility(View.VISIBLE);
                    analysisShown = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the question and the label are updated, so reopening the editor passes the new
        // text. The data intent is read without a null check.
        if (requestCode == REQUEST_SAVE_NOTES && Activity.RESULT_OK == resultCode) {
            String updateContent = data.getStringExtra("content");
            question.setNotecontent(data.getStringExtra("content"));
            lblNoteContent.setText(updateContent);
        }
    }

    /**
     * The no-argument getFrameAtTime lets the retriever pick a representative frame from the media
     * at path.
     */
    private Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    /**
     * videoUrl is handled as a local file path: it is made absolute, opened as a stream, and its
     * descriptor is handed to the retriever. A missing file, an unreadable file or a rejected
     * source is printed and returns null. The finally block releases the retriever on every path.
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String url = new File(videoUrl).getAbsolutePath();
        try {
            //根据url获取缩略图
            try (FileInputStream input = new FileInputStream(url)) {
                // The descriptor is handed over while the stream is still open, and
                // try-with-resources closes the stream once setDataSource returns.
                retriever.setDataSource(input.getFD());
            }
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 统计答题耗时
     *
     * @param seconds 计时
     */
    public void onSetTime(int seconds) {
        // Zero is raised to one, so each call adds at least one second. The label shows only this
        // call's seconds, while the stored value accumulates.
        if (this.question != null) {
            if (seconds == 0) {
                seconds += 1;
            }
            //显示计时
            use_time.setText(seconds + "秒");
            // The time goes to the question the activity marks as current, not necessarily
            // this.question. When that question has sub-questions and its sub-index is in range,
            // the selected sub-question receives the time instead.
            Question curQuestion = QuestionActivity.testPaper.getQuestionList().get(QuestionActivity.curQuestionIndex);
            int curIndex = curQuestion.getCurSubQuestionIndex();
            if (curQuestion.getSubquestionList().size() > 0 && curIndex < curQuestion.getSubquestionList().size()) {
                curQuestion = curQuestion.getSubquestionList().get(curIndex);
            }
            String useTime;
            //试题耗时
            if (curQuestion.getQwastetime() != null && !curQuestion.getQwastetime().equals("")) {
                if (curQuestion.getQwastetime().equals("0")) {
                    useTime = seconds + "";
                    curQuestion.setQwastetime(useTime);
                } else {
                    int f = Integer.parseInt(curQuestion.getQwastetime());
                    f += seconds;
                    useTime = f + "";
                    curQuestion.setQwastetime(useTime);
                }
            } else {
                useTime = seconds + "";
                curQuestion.setQwastetime(useTime);
            }
        }
        // Runs even when question is null, in which case nothing else happens.
        Log.e("time1", seconds + "");
    }

    /**
     * 在Viewpager滑动过程中隐藏键盘
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            if (getActivity() != null) {
                InputMethodUtils.hide(getActivity());
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

}
