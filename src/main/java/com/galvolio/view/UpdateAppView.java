/*
 * Shows a dimmed full-screen layer with a centred card that offers the pending upgrade reported by
 * Bugly's Beta API. initData fills the card from Beta.getUpgradeInfo(), removes the cancel button
 * for a forced upgrade and registers downloadListener. The update button starts a Beta download,
 * hides both buttons and shows the progress ring. The listener callbacks, posted to the UI thread,
 * move the ring forward and then bring the button back as install or retry. The click handler and
 * the listener share downloadTask; once its status is COMPLETE, the next click installs the saved
 * file instead of downloading again.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

/**
 * 应用升级提示层（覆盖在首页上）：显示 Bugly 的升级信息，点击“立即更新”用 Bugly 下载并显示进度，
 * 下载完成后点击安装。强制升级（upgradeType 为 2）时不显示“以后再说”。
 */
public class UpdateAppView extends FrameLayout {

    /**
     * Bugly 的强制升级类型
     */
    private static final int UPGRADE_TYPE_FORCE = 2;

    private final TextView titleTv;
    private final TextView featureTv;
    private final TencentUpgradeProgressbar progressbar;
    private final TextView cancelTv;
    private final TextView updateTv;
    /**
     * Null until the first download starts. startDownload and every listener callback overwrite
     * it, and the update click reads its status.
     */
    private DownloadTask downloadTask;

    public UpdateAppView(Context context) {
        this(context, null);
    }

    public UpdateAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB colour: alpha 0x99 (153 of 255, about 60%) over black dims whatever lies below.
        setBackgroundColor(Color.parseColor("#99000000"));
        // Touches must not reach the screen below while the prompt shows.
        setClickable(true);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(dp(20), dp(20), dp(20), dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        card.setBackground(bg);
        // The card is 280dp wide and centred in the layer; its height follows its content.
        addView(card, new LayoutParams(dp(280), LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleTv = new TextView(context);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        featureTv = new TextView(context);
        featureTv.setTextColor(Color.parseColor("#666666"));
        featureTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Long release notes stop at 10 lines, so the card's height stays bounded.
        featureTv.setMaxLines(10);
        LinearLayout.LayoutParams featureParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        featureParams.topMargin = dp(12);
        card.addView(featureTv, featureParams);

        progressbar = new TencentUpgradeProgressbar(context);
        progressbar.setVisibility(GONE);
        // Uses the larger of 70dp and 180px. At density 2.0, dp(70) is 140, so 180px is used; at
        // density 3.0, dp(70) is 210 and wins.
        int size = Math.max(dp(70), 180);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.topMargin = dp(12);
        card.addView(progressbar, progressParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
        buttonsParams.topMargin = dp(16);
        card.addView(buttons, buttonsParams);

        cancelTv = createButton(context, "以后再说", Color.parseColor("#999999"), Color.parseColor("#F2F2F2"));
        updateTv = createButton(context, "立即更新", Color.WHITE, Color.parseColor("#FFCE1B"));
        // Width 0 with weight 1 on both buttons splits the row evenly. Only cancel carries the
        // 12dp gap. When cancel is GONE, update takes the whole row.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        cancelParams.rightMargin = dp(12);
        buttons.addView(cancelTv, cancelParams);
        buttons.addView(updateTv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the layer; the registered listener and any download state stay as
                // they are.
                setVisibility(GONE);
            }
        });
        updateTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves three purposes. A finished task installs from its save file.
                // No task, a running task or a failed task leads to a new download.
                if (downloadTask != null && downloadTask.getStatus() == DownloadTask.COMPLETE) {
                    Beta.installApk(downloadTask.getSaveFile());
                    return;
                }
                startDownload();
            }
        });
    }

    /**
     * 读取 Bugly 的升级信息并显示；没有升级信息时隐藏
     */
    public void initData() {
        // A null result means Bugly has nothing to offer, so the layer hides itself.
        UpgradeInfo info = Beta.getUpgradeInfo();
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        // A versionName of "2.3.1" gives the title "发现新版本 V2.3.1"; a null name leaves only the
        // prefix.
        titleTv.setText("发现新版本 " + (info.versionName == null ? "" : "V" + info.versionName));
        featureTv.setText(info.newFeature == null ? "" : info.newFeature);
        cancelTv.setVisibility(info.upgradeType == UPGRADE_TYPE_FORCE ? GONE : VISIBLE);
        // Download callbacks reach this view only after initData has found upgrade info.
        Beta.registerDownloadListener(downloadListener);
    }

    private void startDownload() {
        downloadTask = Beta.startDownload();
        // Both buttons stay hidden during the download; only onCompleted or onFailed brings update
        // back.
        updateTv.setVisibility(GONE);
        cancelTv.setVisibility(GONE);
        progressbar.setVisibility(VISIBLE);
        // If no task is returned, the ring is shown but stays unchanged until onReceive arrives.
        if (downloadTask != null) {
            showProgress(downloadTask);
        }
    }

    private void showProgress(DownloadTask task) {
        long total = task.getTotalLength();
        // Multiplies before dividing in long arithmetic. Example: 3,000,000 of 12,000,000 bytes
        // gives 25, then 90 degrees with the label "25%". An unknown or zero total gives 0.
        int percent = total > 0 ? (int) (task.getSavedLength() * 100 / total) : 0;
        // The progress bar takes degrees (0-360).
        progressbar.update(percent * 360 / 100, percent + "%");
    }

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onReceive(final DownloadTask task) {
            // Bugly may call back off the main thread.
            post(() -> {
                // Keeping the latest task lets the click handler see when it reaches COMPLETE.
                downloadTask = task;
                showProgress(task);
            });
        }

        @Override
        public void onCompleted(final DownloadTask task) {
            post(() -> {
                downloadTask = task;
                // The ring is forced to full, and the button becomes install; cancel stays hidden.
                progressbar.update(360, "100%");
                updateTv.setText("立即安装");
                updateTv.setVisibility(VISIBLE);
            });
        }

        @Override
        public void onFailed(final DownloadTask task, int code, String extMsg) {
            post(() -> {
                downloadTask = task;
                // Hides the ring and offers a retry. Upgrade info is read again because it is not
                // stored, so that cancel comes back only for a non-forced upgrade.
                progressbar.setVisibility(GONE);
                updateTv.setText("重新下载");
                updateTv.setVisibility(VISIBLE);
                UpgradeInfo info = Beta.getUpgradeInfo();
                cancelTv.setVisibility(info != null && info.upgradeType == UPGRADE_TYPE_FORCE ? GONE : VISIBLE);
            });
        }
    };

    /**
     * Builds a flat text button. A 20dp corner radius on the 40dp row gives rounded ends.
     */
    private TextView createButton(Context context, String text, int textColor, int bgColor) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(dp(20));
        tv.setBackground(bg);
        return tv;
    }

    /**
     * Rounds to the nearest pixel: 20dp at density 2.75 is 55.5, which becomes 56.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
