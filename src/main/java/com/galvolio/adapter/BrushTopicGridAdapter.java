/*
 * Fills a grid of practice-mode tiles from a list of modules and turns taps into navigation.
 * getView reuses or inflates a tile, gets its icon from the static getImage lookup keyed by module
 * number, and sets its title. It then attaches a click listener that switches on the same number
 * to open a practice screen, or to hand off to PaperUtil for the guess-wrong mode. The
 * constructor's list and context are kept by reference and read again when a tile is tapped.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.HomePageIconType;
import com.galvolio.ui.activity.DailyPracticeActivity;
import com.galvolio.ui.activity.ExaminationPointExercisesActivity;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.ui.activity.PreexamQuestionsActivity;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.PaperUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 刷题gridView适配器
 */
public class BrushTopicGridAdapter extends BaseAdapter {
    /**
     * Used to inflate tiles, load icons and start activities. The guess-wrong branch casts it to
     * BaseActivity, so any other context type throws ClassCastException when that tile is tapped.
     */
    private Context mContext;

    /**
     * This list is not copied, so the caller's later changes reach the count, the binding and any
     * listeners already attached.
     */
    private List<BrushTopicFragmentData.Module> mModuleList;

    public BrushTopicGridAdapter(Context context, List<BrushTopicFragmentData.Module> moduleList) {
        this.mContext = context;
        this.mModuleList = moduleList;
    }

    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        // A null convertView means a new tile: it is inflated, its three views are looked up once,
        // and the holder is stored under the R.id.viewHoder tag key. Recycled tiles read the
        // holder back from that key.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.brush_top_grid_item, null);
            viewHoder = new ViewHoder();
            viewHoder.grid_item_image = convertView.findViewById(R.id.grid_item_image);
            viewHoder.grid_item_title = convertView.findViewById(R.id.grid_item_title);
            viewHoder.grid_item = convertView.findViewById(R.id.grid_item);
            convertView.setTag(R.id.viewHoder, viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag(R.id.viewHoder);
        }


        // Module 30 always gets the fixed title "猜你会错" and the icon from getImage(30), whatever
        // its own title is. Every other module uses its own title and getImage of its number,
        // which yields 0 for numbers the lookup does not list.
        if (mModuleList.get(position).getModule() == 30) {//猜你会错的图片和标题固定
            viewHoder.grid_item_title.setText("猜你会错");
            Glide.with(mContext).load(getImage(30)).into(viewHoder.grid_item_image);
        } else {
            Glide.with(mContext).load(getImage(mModuleList.get(position).getModule())).into(viewHoder.grid_item_image);
            viewHoder.grid_item_title.setText(mModuleList.get(position).getTitle());
        }

        // A new listener replaces the old one on every bind. It captures the position, not the
        // module, so the module is looked up again at tap time. Module numbers missing from the
        // switch make the tap do nothing.
        viewHoder.grid_item.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int module = mModuleList.get(position).getModule();
                switch (module) {
                    case HomePageIconType.GUESS_WRONG://猜你会错
                        // Uses the course id held in BaseContent, study model "2", and "-5" as the
                        // first argument to getLastPaper.
                        PaperUtil paperUtil = new PaperUtil((BaseActivity) mContext, HomePageIconType.GUESS_WRONG, "猜你会错", String.valueOf(BaseContent.courseId));
                        paperUtil.setStudyModel("2");
                        paperUtil.getLastPaper(String.valueOf(-5), HomePageIconType.GUESS_WRONG);
                        break;
                    // Both pre-exam types open the same screen and always pass TEST_YATI_NEW as
                    // the module extra.
                    case HomePageIconType.TEST_YATI://考前押题
                    case HomePageIconType.TEST_YATI_NEW: //考前押题
                        Log.d("mouduleList", position + "--");
                        mContext.startActivity(new Intent(mContext, PreexamQuestionsActivity.class)
                                .putExtra("courseId", BaseContent.courseId).putExtra("module", HomePageIconType.TEST_YATI_NEW));
                        break;
                    // Knowledge-point and smart practice both open
                    // ExaminationPointExercisesActivity; only the typeTitle and type extras
                    // differ.
                    case HomePageIconType.KNOWLEDGE:    //考点练习
                        Log.d("mouduleList", position + "--");
                        mContext.startActivity(new Intent(mContext, ExaminationPointExercisesActivity.class)
                                .putExtra("typeTitle", "考点练习").putExtra("courseId", BaseContent.courseId).putExtra("type", HomePageIconType.KNOWLEDGE));
                        break;
                    case HomePageIconType.SMART_BRUSH_QUESTION:  //智能刷题
                        Log.d("mouduleList", position + "--");
                        mContext.startActivity(new Intent(mContext, ExaminationPointExercisesActivity.class).
                                putExtra("typeTitle", "智能刷题").putExtra("courseId", BaseContent.courseId).putExtra("type", HomePageIconType.SMART_BRUSH_QUESTION));
                        break;
                    case HomePageIconType.DAILY_PRACTICE: //每日一练
                        Log.d("mouduleList", position + "--");
                        mContext.startActivity(new Intent(mContext, DailyPracticeActivity.class)
                                .putExtra("courseId", BaseContent.courseId).putExtra("type", HomePageIconType.DAILY_PRACTICE));
                        break;
                    case HomePageIconType.HIGH_FREQUENCY: //高频题库
                        Log.d("mouduleList", position + "--");
                        // This branch passes the whole Module object as the extra, so Module must
                        // match one of putExtra's Serializable or Parcelable overloads.
                        mContext.startActivity(new Intent(mContext, HighFrequencyQuestionBankActivity.class)
                                .putExtra("courseId", BaseContent.courseId).putExtra("module", mModuleList.get(position)));
                        break;

                }
            }
        });
        // Stores the bound module on the tile under the view_data key, overwriting it on each
        // rebind.
        convertView.setTag(R.id.view_data, mModuleList.get(position));

        return convertView;

    }

    /**
     * Caches the tile's icon, title and clickable container so findViewById runs only when a tile
     * is inflated.
     */
    class ViewHoder {
        ImageView grid_item_image;

        TextView grid_item_title;

        LinearLayout grid_item;

    }

    /**
     * 按不同标识返回不同图片
     */

    public static int getImage(Integer module) {
        // Stays 0 for any module number not matched below, and several numbers share one icon. A
        // null module throws NullPointerException when it is unboxed for the switch.
        int image=0;
        switch (module) {
            case HomePageIconType.TEST_YATI:
            case HomePageIconType.TEST_AND_DENSE:
            case HomePageIconType.TEST_YATI_NEW:
                image = R.mipmap.kaoqianyati;
                break;
            case HomePageIconType.KNOWLEDGE:
                image = R.mipmap.kaodianlianxi;
                break;
            case HomePageIconType.HIGH_FREQUENCY:
                image = R.mipmap.gaopintiku;
                break;
            case HomePageIconType.SMART_BRUSH_QUESTION:
                image = R.mipmap.zhinengshuati;
                break;
            case HomePageIconType.DAILY_PRACTICE:
                image = R.mipmap.meiriyilian;
                break;
            case HomePageIconType.WRONG_TOPIC_REVIEW:
            case HomePageIconType.GUESS_WRONG:
                image = R.mipmap.cainihuicuo;
                break;

        }
        return image;
    }
}
