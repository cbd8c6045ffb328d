/*
 * Wraps an ExoPlayer PlayerView in a full video player whose overlays (loading, toast, gesture,
 * settings panel, cover, network warning and live countdown) are inflated in the constructor and
 * stacked over the player. Player callbacks such as onPlayerStateChanged and onPlayerError switch
 * these overlays and pass simplified states to an optional OnControlClickListener, and every
 * button click goes through the single onClick dispatcher. Touch scrolls change the seek position,
 * the music-stream volume or the window brightness, while rotation, fullscreen and lock state
 * reshape the layout and system bars. One Handler schedules toast hiding and network-speed
 * polling. Once setIsLocalVideo has opened a SharedPreferences store, per-URL progress is saved on
 * pause, end and release.
 */
package com.galvolio.ui.activity.brushquestions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.android.volley.toolbox.NetworkImageView;
import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.bean.VideoHistory;
import com.galvolio.util.OrientationDetector;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * The view is its own listener for player events, controller visibility, device rotation and
 * connectivity, so all of these callbacks read and change the same fields declared below.
 */
@SuppressLint("InflateParams")
public class ExoVideoView extends PlayerView
        implements View.OnClickListener,
        Player.EventListener,
        OrientationDetector.OrientationChangeListener,
        PlayerControlView.VisibilityListener,
        NetWorkReceiver.OnNetWorkListener {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private Activity mActivity;
    private ExoPlayer mExoPlayer;
    private DataSource.Factory mDataSourceFactory;
    private GestureDetector mGestureDetector;
    private OrientationDetector mOrientationDetector;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private NetWorkReceiver mNetWorkReceiver;
    /**
     * Stays null until initSharedPreferences succeeds. Every history read or write checks it first
     * and does nothing while it is null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds the last record built by setPlaybackRecord. That method reuses the object and
     * overwrites it on each save, so its title, URL and progress always describe the most recent
     * save.
     */
    private VideoHistory localVideoHistory;
    /**
     * Text of the end-of-playback toast for non-live content; setReplayTipTxt replaces it.
     */
    private CharSequence replayTipTxt = "视频已播放完成，点击重新播放";
    private OnControlClickListener onControlClickListener;
    // Handler
    public static final int HIDE_TOAST = 0x0004;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the view. Posted view updates therefore run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_TOAST:
                    if (mToastLayout != null) {
                        mToastLayout.setVisibility(GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Copies the receiver's current speed text into the loading overlay. It reposts itself every
     * 1000 ms only while the player is buffering, so polling stops by itself once buffering ends.
     * showOrHideLoadingLayout also removes it when the overlay hides.
     */
    Runnable getNetRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingTv != null && mNetWorkReceiver != null) {
                mLoadingTv.setText(mNetWorkReceiver.getCurrentNetworkSpeed());
            }
            if (getPlayState() == Player.STATE_BUFFERING) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * onScroll picks one mode per touch gesture, and onTouchEvent resets it to None on finger up
     * or cancel. A drag therefore never switches between seek, volume and brightness partway
     * through.
     */
    public enum AdjustType {None, Volume, Brightness, SeekToForwardOrBackward}
    private AdjustType mAdjustType = AdjustType.None;
    /**
     * Layout height that setScreenOrientation restores when leaving fullscreen. It is read from
     * the layout params while it is still zero or negative.
     */
    private int portraitHeight;
    /**
     * Last URI given to play. It is the key for playback history and the value returned by
     * getDownloadUrl.
     */
    private Uri videoUri;
    private String channelnumber;
    private View mLiveBack;
    /**
     * mIsLock turns off gestures and controller syncing; mIsAlwaysLan ignores rotation; mIsGesture
     * allows scroll gestures; isNetwork gates download, share, speed and definition clicks;
     * isCover makes play show the cover; liveInit stays true until the first countdown update.
     */
    private boolean mIsLock = false, mIsAlwaysLan = false, mIsGesture = true, isSeekByGesture = false,
            isNetwork = false,isCover = false, mIsLocalVideo = false, isWifi = false,hasPortraitBack = false,
            mIsLiveing = false,mIsLive = false,liveInit = true;
    /**
     * Seek target built up over the scroll events of one horizontal drag. It is applied to the
     * player only when the finger lifts.
     */
    private long seekByGesturePosition;


    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each overlay layout can be replaced through the PlayerViewLayout attributes; otherwise the
     * built-in layouts are used. The context must be an Activity, because the cast below is used
     * for window brightness, orientation and system bars.
     */
    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int resLoad = R.layout.exo_layout_play_load;
        int resToast = R.layout.exo_layout_play_toast;
        int resNetwork = R.layout.exo_layout_play_network;
        int resGesture = R.layout.exo_layout_play_gesture;

        if (attrs != null) {
            // The TypedArray is recycled in finally, so it is released even if a lookup throws.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerViewLayout, 0, 0);
            try {
                resLoad = ta.getResourceId(R.styleable.PlayerViewLayout_load, R.layout.exo_layout_play_load);
                resToast = ta.getResourceId(R.styleable.PlayerViewLayout_toast, R.layout.exo_layout_play_toast);
                resNetwork = ta.getResourceId(R.styleable.PlayerViewLayout_network, R.layout.exo_layout_play_network);
                resGesture = ta.getResourceId(R.styleable.PlayerViewLayout_gesture, R.layout.exo_layout_play_gesture);
            } finally {
                ta.recycle();
            }
        }

        mContext = context;
        mActivity = ((Activity) mContext);
        // 播放器
        mExoPlayer = new SimpleExoPlayer.Builder(mContext).build();
        // 播放器数据源
        mDataSourceFactory = getDataSourceFactory(mContext);
        // 手势
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        // 方向
        mOrientationDetector = new OrientationDetector(mContext, this);
        // Enabled at once, so rotation callbacks can arrive before any media is set.
        // disableAutoScreenOrientation and release turn it off.
        mOrientationDetector.enable();
        // Format
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // 网络状态接收器
        mNetWorkReceiver = new NetWorkReceiver(mContext, this);
        // 亮度
        winLayoutParams = mActivity.getWindow().getAttributes();
        // Seeds the window brightness from the 0 to 255 system setting. For example, 128 gives
        // 128/255 ≈ 0.502, and a failed read gives 0. The window is not updated until the first
        // brightness gesture calls setAttributes.
        winLayoutParams.screenBrightness = getScreenBrightness((Activity) mContext) / 255.0f;
        // 声音
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Stored as a percentage of the maximum. For example, stream volume 7 of a maximum of
            // 15 gives about 46.67.
            mVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mMaxVolume * 100;
        }

        // Binds the built-in controller to the player. addListener routes state changes and errors
        // into the overrides below.
        setPlayer(mExoPlayer);
        mExoPlayer.addListener(this);
        setControllerVisibilityListener(this);

        // 添加总控制器
        mControllerStatusBar = findViewById(R.id.exo_status_bar);
        // The status-bar placeholder starts hidden and is shown only in landscape, by
        // showBasicControlLayout, onVisibilityChange and setScreenOrientation.
        mControllerStatusBar.setVisibility(GONE);
        mControllerTop = findViewById(R.id.exo_controller_top_container);
        mControllerBottom = findViewById(R.id.exo_controller_bottom_container);
        mControllerBottomNormal = findViewById(R.id.exo_bottom);
        mControllerBottomLive = findViewById(R.id.exo_bottom_live);
        mTitleTv = findViewById(R.id.exo_title_text);
        // Loading
        mLoadingLayout = inflate(mContext, resLoad, null);
        // Clickable, so touches on the visible loading overlay are consumed instead of reaching
        // the player beneath.
        mLoadingLayout.setClickable(true);
        mLoadingTv = mLoadingLayout.findViewById(R.id.exo_loading_speed_text);

        // 添加Toast
        View toastContainer = inflate(mContext, resToast, null);
        mToastLayout = toastContainer.findViewById(R.id.exo_toast);
        mToastIcon = toastContainer.findViewById(R.id.exo_toast_icon_20dp);
        mToastTv = toastContainer.findViewById(R.id.exo_toast_text);

        // Gesture
        mGestureLayout = inflate(mContext, resGesture, null);
        mContainerGestureTxt = mGestureLayout.findViewById(R.id.exo_gesture_txt_container);

        mGestureSeek = mGestureLayout.findViewById(R.id.exo_gesture_seek);
        mGestureSeek.setEnabled(false);
        mGestureSeek.setMax(100);

        mGestureIcon = mGestureLayout.findViewById(R.id.exo_gesture_icon);
        mGesturePositionTv = mGestureLayout.findViewById(R.id.exo_gesture_text_curposition);
        mGestureDurationTv = mGestureLayout.findViewById(R.id.exo_gesture_text_duration);

        // 添加NetWork
        mNetworkLayout = inflate(mContext, resNetwork, null);
        mNetworkLayout.setClickable(true);

        // More Layout
        mMoreLayout = inflate(mContext, R.layout.exo_layout_play_more, null);
        mContainerSpeed = mMoreLayout.findViewById(R.id.exo_speed_container);
        mFrameContainer = mMoreLayout.findViewById(R.id.exo_frame_ratio);
        mContainerDefinition = mMoreLayout.findViewById(R.id.exo_definition_container);

        // Cover
        mCoverLayout = inflate(mContext, R.layout.exo_layout_cover, null);
        mCoverLayout.setClickable(true);

        //直播
        mLiveCountDownLayout = inflate(mContext,R.layout.exo_layout_live_countdown,null);
        mLiveCountDownLayout.setClickable(true);
        mLiveOverTip = mLiveCountDownLayout.findViewById(R.id.live_replay_tip);
        mLiveStartTip = mLiveCountDownLayout.findViewById(R.id.live_start_tip);
        mLiveCountdown = mLiveCountDownLayout.findViewById(R.id.live_countdown);
        mLiveDay = mLiveCountDownLayout.findViewById(R.id.live_day);
        mLiveHours = mLiveCountDownLayout.findViewById(R.id.live_hour);
        mLiveMinute = mLiveCountDownLayout.findViewById(R.id.live_minute);
        mLiveSeconds = mLiveCountDownLayout.findViewById(R.id.live_seconds);



        // 添加控制器View
        addView(toastContainer,getChildCount());
        // Each overlay is appended after the others, and a later child draws above an earlier one.
        // From the top down the order is network overlay, loading, live countdown, cover, settings
        // panel, gesture and toast.
        addView(mGestureLayout,getChildCount());
        addView(mMoreLayout,getChildCount());
        addView(mCoverLayout,getChildCount());
        addView(mLiveCountDownLayout,getChildCount());
        addView(mLoadingLayout,getChildCount());
        addView(mNetworkLayout,getChildCount());

        // 初始化Click事件
        initClickListener();
        // Must run after initClickListener, because it changes the visibility of the download and
        // definition views that initClickListener looks up.
        initControlLayout();
    }

    /**
     * Hides every overlay. It shows the download button and definition label only for non-local
     * media, choosing the live or normal label by mIsLiveing. setIsLocalVideo runs it again when
     * the local flag changes.
     */
    private void initControlLayout() {
        mToastLayout.setVisibility(GONE);
        mGestureLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(GONE);
        mNetworkLayout.setVisibility(GONE);
        mMoreLayout.setVisibility(GONE);
        mLiveCountDownLayout.setVisibility(GONE);
        if (mIsLocalVideo){
            mDownloadBtn.setVisibility(GONE);
            if (mIsLiveing){
                mDefinitionLive.setVisibility(GONE);
            }else {
                mDefinitionTv.setVisibility(GONE);
            }
        }else {
            mDownloadBtn.setVisibility(VISIBLE);
            if (mIsLiveing){
                mDefinitionLive.setVisibility(VISIBLE);
            }else {
                mDefinitionTv.setVisibility(VISIBLE);
            }
        }
        showBasicControlLayout();
    }

    private void hideBasicControlLayout() {
        // The system status bar is hidden only in landscape; in portrait it stays up while the
        // controls slide out.
        if (isLand()) {
            showOrHideStatusBar(false);
        }
        mControllerStatusBar.setVisibility(GONE);
        mControllerTop.setVisibility(GONE);
        mControllerBottom.setVisibility(GONE);

        basicControlAnimation(false);
    }

    private void showBasicControlLayout() {
        // Always clears the window's fullscreen flag. The in-view status-bar placeholder is shown
        // only in landscape, where the real status bar would otherwise cover nothing.
        showOrHideStatusBar(true);
        if (isLand()) {
            mControllerStatusBar.setVisibility(VISIBLE);
        }
        mControllerTop.setVisibility(VISIBLE);
        mControllerBottom.setVisibility(VISIBLE);

        basicControlAnimation(true);
    }

    private void basicControlAnimation(boolean in) {
        // Top and status bar slide from or to the top, and the bottom bar from or to the bottom.
        if (mControllerTop == null || mControllerBottom == null || mContext == null) return;

        if (in) {
            mControllerStatusBar.setAnimation(makeInAnimation(mContext, true));
            mControllerTop.setAnimation(makeInAnimation(mContext, true));
            mControllerBottom.setAnimation(makeInAnimation(mContext, false));
        } else {
            mControllerStatusBar.setAnimation(makeOutAnimation(mContext, true));
            mControllerTop.setAnimation(makeOutAnimation(mContext, true));
            mControllerBottom.setAnimation(makeOutAnimation(mContext, false));
        }
    }

    // 初始化Click事件
    private void initClickListener() {
        // Every lookup is null-checked, so a controller layout without a given id simply lacks
        // that button.
        mBackBtn = findViewById(R.id.exo_back);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(this);
        }

        mDownloadBtn = findViewById(R.id.exo_download);
        if (mDownloadBtn != null) {
            mDownloadBtn.setOnClickListener(this);
        }

        mShareBtn = findViewById(R.id.exo_share);
        if (mShareBtn != null) {
            mShareBtn.setOnClickListener(this);
        }

        mMoreBtn = findViewById(R.id.exo_more);
        if (mMoreBtn != null) {
            mMoreBtn.setOnClickListener(this);
        }

        mFullscreenBtn = findViewById(R.id.exo_fullscreen);
        if (mFullscreenBtn != null) {
            mFullscreenBtn.setOnClickListener(this);
        }

        mFullscreenBtnLive = findViewById(R.id.exo_fullscreen_live);
        if (mFullscreenBtnLive != null){
            mFullscreenBtnLive.setOnClickListener(this);
        }

        mLockBtn = findViewById(R.id.exo_lock);
        if (mLockBtn != null) {
            mLockBtn.setOnClickListener(this);
        }

        mSpeedTv = findViewById(R.id.exo_speed);
        if (mSpeedTv != null) {
            mSpeedTv.setOnClickListener(this);
        }

        mDefinitionTv = findViewById(R.id.exo_definition);
        if (mDefinitionTv != null) {
            mDefinitionTv.setOnClickListener(this);
        }

        mDefinitionLive = findViewById(R.id.exo_definition_live);
        if (mDefinitionLive != null){
            mDefinitionLive.setOnClickListener(this);
        }

        if (mLoadingLayout != null) {
            // The loading, network, cover and countdown overlays each carry their own copy of the
            // exo_back and exo_status_bar ids. These lookups are scoped to the overlay so they
            // find those copies and not the controller's.
            loadStatusBar = mLoadingLayout.findViewById(R.id.exo_status_bar);
            loadBackBtn = mLoadingLayout.findViewById(R.id.exo_back);
            if (loadBackBtn != null) {
                loadBackBtn.setOnClickListener(this);
            }
        }

        if (mNetworkLayout != null) {
            networkStatusBar = mNetworkLayout.findViewById(R.id.exo_status_bar);

            mNetworkBtn = mNetworkLayout.findViewById(R.id.exo_btn_play);
            if (mNetworkBtn != null) {
                mNetworkBtn.setOnClickListener(this);
            }

            networkBackBtn = mNetworkLayout.findViewById(R.id.exo_back);
            if (networkBackBtn != null) {
                networkBackBtn.setOnClickListener(this);
            }
        }

        if (mMoreLayout != null) {
            mFrameDefault = mMoreLayout.findViewById(R.id.exo_frame_default);
            // The selection marker starts on the default frame option, matching the initial
            // mScaleType.
            preFrameView = mFrameDefault;
            if (mFrameDefault != null) {
                preFrameView.setSelected(true);
                mFrameDefault.setOnClickListener(this);
            }

            mFrameFixXY = mMoreLayout.findViewById(R.id.exo_frame_fixXY);
            if (mFrameFixXY != null) {
                mFrameFixXY.setOnClickListener(this);
            }

            mFrameCenterCrop = mMoreLayout.findViewById(R.id.exo_frame_centerCrop);
            if (mFrameCenterCrop != null) {
                mFrameCenterCrop.setOnClickListener(this);
            }
        }

        if (mCoverLayout != null) {
            mControllerCover = mCoverLayout.findViewById(R.id.exo_video_cover);
            mCoverToast = mCoverLayout.findViewById(R.id.exo_toast);
            if (mCoverToast != null) {
                mCoverToast.setOnClickListener(this);
            }

            coverBackBtn = mCoverLayout.findViewById(R.id.exo_back);
            if (coverBackBtn != null) {
                coverBackBtn.setOnClickListener(this);
            }
        }
        if (mLiveCountDownLayout != null){
            mLiveBack = mLiveCountDownLayout.findViewById(R.id.exo_back);
            if (mLiveBack != null) {
                mLiveBack.setOnClickListener(this);
            }
        }

        initSpeedClick();
        initDefinitionClick();
    }

    // Definition click
    private void initDefinitionClick() {
        // checkState throws IllegalStateException if the settings panel failed to inflate.
        Assertions.checkState(mMoreLayout != null);

        mDefinitionOriginalBtn = mMoreLayout.findViewById(R.id.exo_definition_original_text);
        if (mDefinitionOriginalBtn != null) {
            mDefinitionOriginalBtn.setOnClickListener(this);
        }

        mDefinitionFhdBtn = mMoreLayout.findViewById(R.id.exo_definition_fhd_text);
        if (mDefinitionFhdBtn != null) {
            mDefinitionFhdBtn.setOnClickListener(this);
        }

        mDefinitionHdBtn = mMoreLayout.findViewById(R.id.exo_definition_hd_text);
        if (mDefinitionHdBtn != null) {
            mDefinitionHdBtn.setOnClickListener(this);
        }

        mDefinitionSdBtn = mMoreLayout.findViewById(R.id.exo_definition_sd_text);
        if (mDefinitionSdBtn != null) {
            mDefinitionSdBtn.setOnClickListener(this);
        }

        mDefinitionNormalBtn = mMoreLayout.findViewById(R.id.exo_definition_normal_text);
        // The selection marker starts on the normal option, matching the initial mPlayDefinition
        // of DEFINITION_LD.
        preDefinitionView = mDefinitionNormalBtn;
        if (mDefinitionNormalBtn != null) {
            mDefinitionNormalBtn.setOnClickListener(this);
        }
    }

    // Speed click
    private void initSpeedClick() {
        Assertions.checkState(mMoreLayout != null);

        mSpeedBtn0_75 = mMoreLayout.findViewById(R.id.exo_speed_0_75);
        if (mSpeedBtn0_75 != null) {
            mSpeedBtn0_75.setOnClickListener(this);
        }

        mSpeedBtn1 = mMoreLayout.findViewById(R.id.exo_speed_1);
        // The selection marker starts on 1x, matching the initial mPlaySpeed.
        preSpeedView = mSpeedBtn1;
        if (mSpeedBtn1 != null) {
            mSpeedBtn1.setOnClickListener(this);
        }

        mSpeedBtn1_25 = mMoreLayout.findViewById(R.id.exo_speed_1_25);
        if (mSpeedBtn1_25 != null) {
            mSpeedBtn1_25.setOnClickListener(this);
        }

        mSpeedBtn1_5 = mMoreLayout.findViewById(R.id.exo_speed_1_5);
        if (mSpeedBtn1_5 != null) {
            mSpeedBtn1_5.setOnClickListener(this);
        }

        mSpeedBtn1_75 = mMoreLayout.findViewById(R.id.exo_speed_1_75);
        if (mSpeedBtn1_75 != null) {
            mSpeedBtn1_75.setOnClickListener(this);
        }

        mSpeedBtn2 = mMoreLayout.findViewById(R.id.exo_speed_2);
        if (mSpeedBtn2 != null) {
            mSpeedBtn2.setOnClickListener(this);
        }
    }

    /**
     * Ignored in always-landscape mode. Leaving a portrait direction calls updateFullScreen(true),
     * which requests portrait with the normal layout, and is skipped while locked. Every other
     * previous direction passes the detector's rotation to setScreenOrientation with fullscreen
     * on.
     */
    @Override
    public void onOrientationChanged(int rotation, OrientationDetector.Direction previousDirection) {
        if (mIsAlwaysLan) return;

        switch (previousDirection) {
            case PORTRAIT:
            case REVERSE_PORTRAIT:
                if (!mIsLock) {
                    updateFullScreen(true);
                }
                break;
            default:
                setScreenOrientation(rotation,true);
                break;
        }
    }

    // 手势相关
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector is fed only while unlocked. On finger up or cancel, the scroll mode
        // is reset, any pending gesture seek is applied once and the gesture overlay hides. The
        // superclass result is always returned, so PlayerView still toggles its controller on
        // taps.
        if (mGestureDetector == null){
            return super.onTouchEvent(event);
        }
        if (!mIsLock) {
            mGestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mAdjustType = AdjustType.None;
                if (isSeekByGesture) {
                    if (mExoPlayer != null) {
                        mExoPlayer.seekTo(seekByGesturePosition);
                    }
                    isSeekByGesture = false;
                }
                hideGestureLayout();
            }
        }
        return super.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Acts only when the player is ready. A playing video is paused (showing the pause
            // toast) and a paused one starts.
            if (getPlayState() == Player.STATE_READY) {
                if(mExoPlayer.getPlayWhenReady()) {
                    playPause();
                } else {
                    playStart();
                }
            }

            return super.onDoubleTap(e);
        }

        /**
         * The mode is fixed by the first scroll of a gesture. A mainly horizontal move seeks; a
         * vertical move in the left half changes brightness and in the right half changes volume.
         * For example, a vertical start on the left stays in brightness mode even if the finger
         * later moves sideways.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mIsGesture) {
                if (mAdjustType == AdjustType.None) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mAdjustType = AdjustType.SeekToForwardOrBackward;
                    } else if (e1.getX() < getWidth() / 2) {
                        mAdjustType = AdjustType.Brightness;
                    } else {
                        mAdjustType = AdjustType.Volume;
                    }
                }
                return doGestureOnScroll(distanceX, distanceY);
            }

            return false;
        }
    }

    /**
     * Returns true once a mode is handled. It returns false for seeking with no player or a
     * non-positive, i.e. unknown, duration, so no seek target is set in those cases.
     */
    private boolean doGestureOnScroll(final float distanceX, final float distanceY) {
        boolean b = true;

        switch (mAdjustType) {
            case SeekToForwardOrBackward:
                if (mExoPlayer == null) return false;

                float pencentX = distanceX / getWidth();
                long duration = mExoPlayer.getDuration();
                if (duration <= 0) return false;

                // Later scroll events build on the pending target, not the player position, so one
                // drag adds up. For example, duration 600000 ms, width 1000 px and distanceX -10
                // (finger moving right) give a percentage of -0.01 and an offset of +6000 ms.
                long currentPosition = isSeekByGesture
                        ? seekByGesturePosition
                        : mExoPlayer.getCurrentPosition();
                long seekPosition = (int) (duration * pencentX * -1) + currentPosition;

                // Negative targets become 0. When the duration exceeds one second, the target is
                // capped at duration minus 1000 ms; for example, 600000 ms caps at 599000.
                if (seekPosition >= 0) {
                    long maxProtectPositon = duration - 1000;
                    if (duration > 1000) {
                        seekPosition = seekPosition > maxProtectPositon ? maxProtectPositon : seekPosition;
                    }
                } else {
                    seekPosition = 0;
                }

                isSeekByGesture = true;
                seekByGesturePosition = seekPosition;

                // The icon follows the sign of this event's offset, not the total, so reversing
                // the drag swaps to the rewind icon at once.
                showGestureLayout(((int) (duration * pencentX * -1) > 0) ? R.drawable.exo_icon_fastforward : R.drawable.exo_icon_rewind, seekPosition, true);

                b = true;
                break;

            case Volume:
                // Moving up gives positive distanceY and raises volume. For example, max volume
                // 15, a 10 px move and height 1000 give 0.4 × 15 × 0.01 × 100 = 6 points added.
                // The result is clamped to 0 to 100.
                float percentY = distanceY / getHeight();
                float addVolume = 0.4f * mMaxVolume * percentY * 100;
                mVolume += addVolume;
                if (mVolume < 0) mVolume = 0;
                else if (mVolume > 100) mVolume = 100;

                // Converts the percentage back to a stream index; 50% of a maximum of 15 gives
                // (int) 7.5 = 7. The flags value 0 shows no system volume UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mVolume * mMaxVolume / 100), 0);
                showGestureLayout(mVolume == 0 ? R.drawable.exo_ic_volume_mute : R.drawable.exo_ic_volume, (long) mVolume, false);
                b = true;
                break;

            case Brightness:
                float percentB = distanceY / getHeight();
                // Each event adds three times the vertical fraction; for example, a 10 px upward
                // move on a 1000 px view adds 0.03. The value is clamped to 0.01 to 1.0 and
                // applied to this Activity's window only, leaving the system setting unchanged.
                winLayoutParams.screenBrightness += percentB * 3;
                if (winLayoutParams.screenBrightness < 0.01) {
                    winLayoutParams.screenBrightness = 0.01f;
                } else if (winLayoutParams.screenBrightness > 1.0f) {
                    winLayoutParams.screenBrightness = 1.0f;
                }
                ((Activity) mContext).getWindow().setAttributes(winLayoutParams);
                showGestureLayout(R.drawable.exo_ic_sunny, (long) ((winLayoutParams.screenBrightness) * 100), false);
                b = true;
                break;
            case None:
            default:
                break;
        }

        return b;
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        // All five back buttons share one path. In portrait, or in always-landscape mode, they
        // call the Activity's back handling. Otherwise they return to portrait through
        // updateFullScreen and the Activity stays.
        if (mBackBtn == view || networkBackBtn == view || loadBackBtn == view ||mLiveBack == view || coverBackBtn == view) {
            // 当前环境必须在Activity
            Assertions.checkState(mContext != null);

            if (mIsAlwaysLan || !isLand()) {
                // 返回
                ((Activity) mContext).onBackPressed();
            } else {
                // 旋转回正方向，不销毁
                updateFullScreen();
            }
        } else if (mDownloadBtn == view && isNetwork) {
            //下载
            if (onControlClickListener != null) {
                // The listener learns whether the connection is Wi-Fi. The download icon is reset
                // ten seconds later by updataDownBtn.
                onControlClickListener.onClickDownload(isWifi);
                updataDownBtn();
            }
        } else if (mShareBtn == view && isNetwork) {
            if (onControlClickListener != null) {
                onControlClickListener.onClickShare();
            }
        } else if (mMoreBtn == view) {
            //更多
            showOrHideMoreLayout(VISIBLE);
        } else if (mFullscreenBtn == view || mFullscreenBtnLive == view) {
            //全屏
            updateFullScreen();
        } else if (mLockBtn == view) {
            //锁屏
            updateLock();
        } else if (mSpeedTv == view && isNetwork) {
            //更多->倍速
            showOrHideMoreLayout(VISIBLE, RightType.SPEED);
        } else if (mSpeedBtn0_75 == view) {
            //倍速->0.75
            setPlaySpeed(0.75f, true);
        } else if (mSpeedBtn1 == view) {
            //倍速->1X
            setPlaySpeed(1f, true);
        } else if (mSpeedBtn1_25 == view) {
            //倍速->1.25
            setPlaySpeed(1.25f, true);
        } else if (mSpeedBtn1_5 == view) {
            //倍速->1.5
            setPlaySpeed(1.5f, true);
        } else if (mSpeedBtn1_75 == view) {
            //倍速->1.75
            setPlaySpeed(1.75f, true);
        } else if (mSpeedBtn2 == view) {
            //倍速->2.0
            setPlaySpeed(2.0f, true);
        } else if (mDefinitionTv == view || mDefinitionLive == view) {
            //更多->清晰度
            if (isNetwork) {
                showOrHideMoreLayout(VISIBLE, RightType.DEFINITION);
            }
        } else if (mDefinitionOriginalBtn == view) {
            //清晰度->原画
            setPlayingDefinition(DEFINITION_ORIGINAL);
        } else if (mDefinitionFhdBtn == view) {
            //清晰度->超清
            setPlayingDefinition(DEFINITION_FHD);
        } else if (mDefinitionHdBtn == view) {
            //清晰度->高清
            setPlayingDefinition(DEFINITION_HD);
        } else if (mDefinitionSdBtn == view) {
            //清晰度->标清
            setPlayingDefinition(DEFINITION_SD);
        } else if (mDefinitionNormalBtn == view) {
            //清晰度->普清
            setPlayingDefinition(DEFINITION_LD);
        } else if (mNetworkBtn == view) {
            //网络->播放
            showOrHideNetworkLayout(GONE);
            // The order matters. Hiding the overlay first may re-prepare an idle player through
            // showOrHideNetworkLayout, and playStart afterwards sets playWhenReady again.
            playStart();
        } else if (mFrameDefault == view) {
            // The three frame options map to resize modes in setScaleType, which also moves the
            // selection marker.
            setScaleType(ScaleType.DEFAULT);
            showToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为默认", 1500);
        } else if (mFrameFixXY == view) {
            showToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为满屏", 1500);
            setScaleType(ScaleType.FILL);
        } else if (mFrameCenterCrop == view) {
            showToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为拉伸", 1500);
            setScaleType(ScaleType.CENTER);
        } else if (mCoverToast == view) {
            if (onControlClickListener != null) {
                // The listener is told before playback starts. playStart then fires onStartPlay as
                // well.
                onControlClickListener.onClickCoverPlay();
            }
            playStart();
        }
    }

    @Override
    public void onVisibilityChange(int visible) {
        // 状态栏
        if (!mIsLock && isLand()) {
            // Kept in sync only in landscape and while unlocked; the lock hides the controls
            // itself in updateLock.
            if (visible == VISIBLE) {
                Log.i("player_dev","显示");
                mControllerStatusBar.setVisibility(VISIBLE);
                showOrHideStatusBar(true);
            } else {
                Log.i("player_dev","隐藏");
                mControllerStatusBar.setVisibility(GONE);
                showOrHideStatusBar(false);
            }
        }

        // 更多布局
        if (mMoreLayout.getVisibility() == VISIBLE) {
            // Any change in controller visibility closes the open settings panel, which also
            // brings the basic controls back.
            showOrHideMoreLayout(GONE);
        }
    }

    /**
     * Loss of connectivity only clears isNetwork and leaves the overlays as they are. A connection
     * hides any visible toast. Wi-Fi hides the network overlay and other types show it, which
     * through showOrHideNetworkLayout pauses playing content.
     */
    @Override
    public void onNetworkChange(int networkType) {
        // -1：无网络
        if (networkType == -1 || mHandler == null) {
            isNetwork = false;
            return;
        }
        isNetwork = true;
        if (isToastVisibility()) {
            mHandler.obtainMessage(HIDE_TOAST).sendToTarget();
        }
        // 1：WiFi
        if (networkType == 1) {
            isWifi = true;
            showOrHideNetworkLayout(GONE);
        } else {
            //移动网络和其他
            isWifi = false;
            showOrHideNetworkLayout(VISIBLE);
        }
    }

    /**
     * While the network overlay is visible, any attempt to play is pushed back to paused without a
     * toast, so playback cannot start until the overlay button is used.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady && mNetworkLayout != null && mNetworkLayout.getVisibility() == VISIBLE) {
            playPause(false);
        }
        switch (playbackState) {
            case Player.STATE_IDLE:
                // Gestures are off in the idle state, where there is no duration to seek in, and
                // are turned back on at ready.
                setIsGesture(false);
                if (onControlClickListener != null) {
                    onControlClickListener.onPlayerStateChange(PlayerState.IDLE);
                }
                break;
            case Player.STATE_BUFFERING:
                showOrHideLoadingLayout(VISIBLE);
                if (onControlClickListener != null) {
                    onControlClickListener.onPlayerStateChange(PlayerState.BUFFERING);
                }
                break;
            case Player.STATE_READY:
                // At ready, the loading overlay hides. When playing, the cover and any toast,
                // including the pause toast, are cleared before PLAYING is reported; when paused,
                // PAUSE is reported instead.
                if (!mIsGesture) {
                    setIsGesture(true);
                }
                showOrHideLoadingLayout(GONE);
                if (mHandler != null && playWhenReady && isToastVisibility()) {
                    mHandler.obtainMessage(HIDE_TOAST).sendToTarget();
                }
                if (playWhenReady) {
                    showOrHideCover(GONE);
                    mHandler.obtainMessage(HIDE_TOAST).sendToTarget();
                    if (onControlClickListener != null) {
                        onControlClickListener.onPlayerStateChange(PlayerState.PLAYING);
                    }
                } else {
                    if (onControlClickListener != null) {
                        onControlClickListener.onPlayerStateChange(PlayerState.PAUSE);
                    }
                }
                break;
            case Player.STATE_ENDED:
                // Saves progress first, while the state is still ended, so setPlaybackRecord can
                // store the finished marker.
                setPlaybackRecord();
                showReplayToast();
                if (onControlClickListener != null) {
                    onControlClickListener.onPlayerStateChange(PlayerState.ENDED);
                }
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Clears loading and gesture overlays before showing the error toast, so the toast is not
        // hidden behind them.
        showOrHideLoadingLayout(GONE);
        hideGestureLayout();
        showErrorLayout(error.type);
    }

    /**
     * Notifies the listener before setting playWhenReady, so the listener sees the call even if
     * the player is still buffering.
     */
    public void playStart() {
        if (mExoPlayer != null) {
            if (onControlClickListener != null) {
                onControlClickListener.onStartPlay();
            }
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    public void onResume(boolean updataUsers) {
        // Resumes only content that is ready but paused, and only when the caller asks through the
        // flag. Buffering or ended content is left alone.
        if (updataUsers && getPlayState() == Player.STATE_READY && !getIsPlaying()) {
            playStart();
        }
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ended content restarts from its default position. Any other state calls retry, which
     * re-prepares a player that stopped on an error.
     */
    private void replay() {
        if (mExoPlayer != null) {
            if (onControlClickListener != null) {
                onControlClickListener.onStartPlay();
            }
            if (getPlayState() == Player.STATE_ENDED) {
                mExoPlayer.seekToDefaultPosition();
            } else {
                mExoPlayer.retry();
            }
        }
    }

    public void pause() {
        playPause();
    }

    public void playPause() {
        playPause(true);
    }

    /**
     * Progress is saved before playWhenReady is cleared, so the record holds the position at the
     * moment of pausing.
     */
    public void playPause(boolean showToast) {
        if (mExoPlayer != null) {
            setPlaybackRecord();
            mExoPlayer.setPlayWhenReady(false);
            if (showToast) {
                showPauseToast(true);
            }
        }
    }

    /**
     * readyPlaySource prepares the source without starting it and shows the cover play prompt. The
     * play variants below start at once.
     */
    public void readyPlaySource(String videoUrl,Long startPosition, CharSequence title) {
        play(videoUrl,title,startPosition,false);
    }
    public void readyPlaySource(String videoUrl, CharSequence title) {
        readyPlaySource(videoUrl,null,title);
    }

    public void readyPlaySource(Uri uri,Long startPosition, CharSequence title) {
        play(uri,title,startPosition,false);
    }
    public void readyPlaySource(Uri uri, CharSequence title) {
        play(uri,title,null,false);
    }

    public void disableNetworkReceiver() {
        if (mNetWorkReceiver != null) {
            mNetWorkReceiver.unregisterReceiver();
        }
    }

    public void disableAutoScreenOrientation() {
        if (mOrientationDetector != null) {
            mOrientationDetector.disable();
        }
    }

    public void play(String videoUrl, CharSequence title) {
        play(videoUrl, title,null,true);
    }
    public void play(String videoUrl, CharSequence title, Long startPosition) {
        play(videoUrl, title,startPosition,true);
    }

    public void play(Uri uri, CharSequence title) {
        play(uri,title,null,true);
    }

    public void play(Uri uri, CharSequence title, Long startPosition){
        play(uri,title,startPosition,true);
    }

    /**
     * Returns early with no player or handler. A null URI shows the URI error toast.
     */
    public void play(Uri uri, CharSequence title, Long startPosition, boolean playContent) {
        if (mExoPlayer == null || mHandler == null) return;

        if (uri == null) {
            showErrorLayout(ERROR_CODE.URI);
            return;
        }

        // Clears any earlier toast. The cover is shown only when setVideoCover has set an image.
        mHandler.obtainMessage(HIDE_TOAST).sendToTarget();
        showOrHideCover(isCover ? VISIBLE : GONE);

        videoUri = uri;
        // 设置标题
        setTitleText(title);
        // 播放地址
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(uri);
        // A new media source is built from the current factory on every call, so
        // setDataSourceFactory affects the next play.
        mExoPlayer.prepare(mediaSource);
        // A null or zero start position leaves the player at its default start.
        if (startPosition != null && startPosition > 0L){
            mExoPlayer.seekTo(startPosition);
        }
        if (playContent) {//如果本地有记录，优先
            if (mIsLocalVideo) {
                // For local media, the stored history progress replaces any start position. This
                // happens only when playback starts at once, not for readyPlaySource.
                mExoPlayer.seekTo(getVideoHistoryByUrl(uri.toString()).getProgress());
            }
            playStart();
        } else {
            showCoverPauseToast();
        }
    }

    /**
     * A null or empty URL shows the URL error toast. Otherwise percent escapes are decoded once as
     * UTF-8 before parsing, so an encoded URL becomes a plain one.
     */
    public void play(String videoUrl, CharSequence title, Long startPosition, boolean playContent) {
        if (mDataSourceFactory == null || mExoPlayer == null) return;

        if (TextUtils.isEmpty(videoUrl)) {
            showErrorLayout(ERROR_CODE.URL);
            return;
        }

        try {
            videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        play(Uri.parse(videoUrl),title,startPosition,playContent);
    }

    /**
     * Saves progress, releases the player, drops every pending handler task (toast hide, speed
     * polling, icon reset, gesture hide), and stops the network receiver and orientation detector.
     */
    public void release() {
        setPlaybackRecord();
        if (mExoPlayer != null) {
            mExoPlayer.release();
        }
        mHandler.removeCallbacksAndMessages(null);
        disableNetworkReceiver();
        disableAutoScreenOrientation();
    }

    public void stop() {
        // 暂停
        playPause();
    }

    // *****************************************************全屏处理***********************************************************

    private void updateFullScreen() {
        // Passes the current configuration orientation, so the call toggles: landscape goes to
        // portrait and portrait goes to landscape.
        updateFullScreen(isLand());
    }

    /**
     * isLandscape: true switches to portrait with the normal layout, and false
     * switches to landscape with the fullscreen layout.
     */
    private void updateFullScreen(boolean isLandscape) {
        Assertions.checkState(mFullscreenBtn != null && mFullscreenBtnLive != null);
        if (mIsLiveing){
            // In always-landscape mode the fullscreen toggle of the active bottom bar (live or
            // normal) is hidden, since there is no portrait to return to.
            if (mIsAlwaysLan && mFullscreenBtnLive.getVisibility() == VISIBLE) {
                // 始终全屏的情况下，隐藏全屏切换按钮
                mFullscreenBtnLive.setVisibility(GONE);
            }
        }else {
            if (mIsAlwaysLan && mFullscreenBtn.getVisibility() == VISIBLE) {
                // 始终全屏的情况下，隐藏全屏切换按钮
                mFullscreenBtn.setVisibility(GONE);
            }
        }
        // true requests SCREEN_ORIENTATION_PORTRAIT without fullscreen, and false requests
        // SCREEN_ORIENTATION_LANDSCAPE with fullscreen.
        setScreenOrientation(isLandscape?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,!isLandscape);
    }

    /**
     * Besides storing the channel, this resets the download button icon.
     */
    public void setChannelNumber(String channelnumber) {
        this.channelnumber = channelnumber;
        mDownloadBtn.setImageResource(R.drawable.vitamio_media_download);
    }

    /**
     * Restores the download icon ten seconds after a download click. The task runs on mHandler, so
     * release cancels it.
     */
    private void updataDownBtn() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDownloadBtn.setImageResource(R.drawable.vitamio_media_download);
            }
        },10000);
    }

    /**
     * The argument is inverted because updateFullScreen expects the current landscape flag.
     * setFullscreen(true) therefore gives landscape fullscreen.
     */
    public ExoVideoView setFullscreen(boolean fullscreen) {
        updateFullScreen(!fullscreen);
        return this;
    }

    // 设置屏幕方向
    public void setScreenOrientation(int rotation, boolean fullscreen) {
        // rotation is passed straight to setRequestedOrientation, so it is an ActivityInfo
        // orientation constant. The controller back button shows only for
        // SCREEN_ORIENTATION_LANDSCAPE.
        Assertions.checkState(mLockBtn != null && mFullscreenBtn != null &&
                mActivity != null && mControllerStatusBar != null && mFullscreenBtnLive != null);
        if (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            mBackBtn.setVisibility(VISIBLE);
        }else {
            mBackBtn.setVisibility(GONE);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // While portraitHeight is zero or negative, it is read again from the current params. This
        // happens before the fullscreen branch changes the height to MATCH_PARENT.
        if (portraitHeight <= 0) {
            portraitHeight = params.height;
        }
        loadStatusBar.setVisibility(fullscreen ? View.VISIBLE : View.GONE);


        // Fullscreen shows every back button and the lock button, fills the parent, keeps the
        // screen on, hides navigation and reports LANDSCAPE to the listener.
        if (fullscreen) {
            showLanBack();
            mLockBtn.setVisibility(VISIBLE);
            if (mIsLiveing){
                mFullscreenBtnLive.setSelected(true);
            }else {
                mFullscreenBtn.setSelected(true);
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            setLayoutParams(params);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            hideVirtualKeyboard();
            mActivity.setRequestedOrientation(rotation);
            mControllerStatusBar.setVisibility(VISIBLE);
            if (onControlClickListener != null) {
                onControlClickListener.onScreenDirectionChange(OrientationDetector.Direction.LANDSCAPE);
            }
        } else {
            // Leaving fullscreen restores the saved height, lets the screen turn off again and
            // reports PORTRAIT.
            if (!hasPortraitBack){
                hidePortraitBack();
            }
            mLockBtn.setVisibility(GONE);
            if (mIsLiveing){
                mFullscreenBtnLive.setSelected(false);
            }else {
                mFullscreenBtn.setSelected(false);
            }
            params.height = portraitHeight;
            setLayoutParams(params);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The re-hide listener is removed before the system UI is made visible. Otherwise it
            // would hide the navigation bar again at once.
            mActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showOrHideStatusBar(true);
            mActivity.setRequestedOrientation(rotation);
            mControllerStatusBar.setVisibility(GONE);
            if (onControlClickListener != null) {
                onControlClickListener.onScreenDirectionChange(OrientationDetector.Direction.PORTRAIT);
            }
        }
    }

    //隐藏虚拟按键，系统界面变化时再次隐藏
    private void hideVirtualKeyboard() {
        // Hides the navigation bar, then re-applies immersive flags on every system UI visibility
        // change, so bars revealed by a swipe hide again. API 19 and above use IMMERSIVE_STICKY;
        // older versions fall back to LOW_PROFILE.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    int uiOptions = Build.VERSION.SDK_INT >= 19 ?
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                });
    }


    /**
     * The first call sets up the countdown overlay, hides any toast and stops rotation handling;
     * liveInit then blocks the setup from running again. Each call then fills days, hours, minutes
     * and seconds from a four-element array. Any other array, or null, shows a message and hides
     * the digits.
     */
    @SuppressLint("SetTextI18n")
    public void setLiveCountDownTxt(long[] timeArray){
        if (liveInit){
            if (mToastLayout.getVisibility() == VISIBLE){
                mHandler.obtainMessage(HIDE_TOAST).sendToTarget();
            }
            if (mOrientationDetector != null){
                mOrientationDetector.disable();

            }
            mIsLive = true;
            mLiveCountDownLayout.setVisibility(VISIBLE);
            mLiveOverTip.setVisibility(GONE);
            mLiveStartTip.setText("距直播开始还有");
            mLiveStartTip.setVisibility(VISIBLE);
            mLiveCountdown.setVisibility(VISIBLE);
            mLiveBack.setVisibility(VISIBLE);
            liveInit = false;
        }
        if (timeArray != null && timeArray.length == 4){
            mOrientationDetector.disable();
            mLiveDay.setText(""+timeArray[0]+"天");
            mLiveHours.setText(""+timeArray[1]+"时");
            mLiveMinute.setText(""+timeArray[2]+"分");
            mLiveSeconds.setText(""+timeArray[3]+"秒");
        }else {
            mLiveStartTip.setText("未获取时间");
            mLiveCountdown.setVisibility(GONE);
        }


    }



    private void updateLock() {
        if (mLockBtn != null) {
            // Locking turns off gestures and hides the basic controls. Unlocking reverses both,
            // and the button's selected state shows the lock.
            if (mIsLock) {
                setIsGesture(true);
                mLockBtn.setSelected(false);
                mIsLock = false;
                showBasicControlLayout();
            } else {
                setIsGesture(false);
                mLockBtn.setSelected(true);
                mIsLock = true;
                hideBasicControlLayout();
            }
        }
    }

    private void showOrHideCover(int visibility) {
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(visibility);
        }
    }

    private void showOrHideNetworkLayout(int visibility) {
        if (mNetworkLayout == null || networkStatusBar == null) return;

        // The placeholder inside the overlay follows the current orientation each time, so it
        // matches landscape layouts.
        mNetworkLayout.setVisibility(visibility);
        networkStatusBar.setVisibility(isLand() ? VISIBLE : GONE);
        // This runs whether the overlay is being shown or hidden. An idle player is re-prepared,
        // and when the overlay is shown one that is ready and playing is paused, with the pause toast.
        if(getPlayState() == Player.STATE_IDLE) {
            replay();
        } else if (visibility == VISIBLE && getPlayState() == Player.STATE_READY && getIsPlaying()) {
            playPause();
        }
    }

    private void showOrHideLoadingLayout(int visibility) {
        // checkState throws if the overlay, handler or its status bar is missing.
        Assertions.checkState(mLoadingLayout != null && mHandler != null && loadStatusBar != null);

        // Returns when nothing changes. Without this, each buffering callback would post another
        // copy of the speed poller.
        if (mLoadingLayout.getVisibility() == visibility) return;

        loadStatusBar.setVisibility(isLand() ? VISIBLE : GONE);
        mLoadingLayout.setVisibility(visibility);

        // Local media never shows the speed text and never polls it.
        if (mIsLocalVideo && mLoadingTv != null) {
            mHandler.removeCallbacks(getNetRunnable);
            mLoadingTv.setVisibility(GONE);
            return;
        }

        if (visibility == VISIBLE) {
            mHandler.postDelayed(getNetRunnable, 1000);
        } else {
            mHandler.removeCallbacks(getNetRunnable);
        }
    }

    /**
     * Toggles the window's FLAG_FULLSCREEN: in clears it and shows the system status bar, out sets
     * it.
     */
    private void showOrHideStatusBar(boolean in) {
        Assertions.checkState(mActivity != null);
        if (in) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showOrHideMoreLayout(int visibility) {
        showOrHideMoreLayout(visibility, RightType.VIDEO_SETTING);
    }

    /**
     * Showing hides all three panels and then reveals the requested one, refreshing its selection
     * first, and hides the basic controls. Hiding shows the controller and basic controls again.
     */
    private void showOrHideMoreLayout(int visibility, RightType rightType) {
        Assertions.checkState(mMoreLayout != null && mContext != null && mFrameContainer != null);


        if (visibility == VISIBLE) {
            mFrameContainer.setVisibility(GONE);
            mContainerSpeed.setVisibility(GONE);
            mContainerDefinition.setVisibility(GONE);
            switch (rightType) {
                case DEFINITION:
                    updateDefinitionState();
                    mContainerDefinition.setVisibility(VISIBLE);
                    break;
                case SPEED:
                    updateSpeedState();
                    mContainerSpeed.setVisibility(VISIBLE);
                    break;
                case VIDEO_SETTING:
                default:
                    mFrameContainer.setVisibility(VISIBLE);
                    break;
            }
            hideBasicControlLayout();
            mMoreLayout.setAnimation(AnimationUtils.makeInAnimation(mContext, false));
        } else {
            showController();
            showBasicControlLayout();
            mMoreLayout.setAnimation(AnimationUtils.makeOutAnimation(mContext, true));
        }
        mMoreLayout.setVisibility(visibility);
    }

    private void hideGestureLayout() {
        if (mGestureLayout != null && mGestureLayout.getVisibility() == VISIBLE) {
            // Hidden after a 50 ms delay on the handler, so it disappears just after the final
            // gesture update.
            mHandler.postDelayed(() -> mGestureLayout.setVisibility(GONE), 50);
        }
    }

    private void showLanBack() {
        mBackBtn.setVisibility(VISIBLE);
        networkBackBtn.setVisibility(VISIBLE);
        loadBackBtn.setVisibility(VISIBLE);
        coverBackBtn.setVisibility(VISIBLE);
    }

    /**
     * Hides the back buttons of the controller and of the network, loading and cover overlays.
     * setScreenOrientation calls this when leaving fullscreen.
     */
    public ExoVideoView hidePortraitBack(){
        hasPortraitBack = false;
        mBackBtn.setVisibility(GONE);
        networkBackBtn.setVisibility(GONE);
        loadBackBtn.setVisibility(GONE);
        coverBackBtn.setVisibility(GONE);
        return this;
    }

    /**
     * Hides the toast so the two do not overlap. With seekByTime, position is a time in
     * milliseconds shown next to the duration. Otherwise it is a 0 to 100 value on the seek bar,
     * whose maximum is 100.
     */
    private void showGestureLayout(@DrawableRes int iconResId, long position, boolean seekByTime) {
        if (mGestureLayout == null) return;

        if (isToastVisibility()) {
            mToastLayout.setVisibility(GONE);
        }

        Assertions.checkState(mContainerGestureTxt != null &&
                mGestureSeek != null && mGestureIcon != null);

        mContainerGestureTxt.setVisibility(seekByTime ? VISIBLE : GONE);
        mGestureSeek.setVisibility(seekByTime ? GONE : VISIBLE);

        if (seekByTime) {
            Assertions.checkState(mGesturePositionTv != null && mGestureDurationTv != null);

            mGesturePositionTv.setVisibility(VISIBLE);
            mGesturePositionTv.setText(Util.getStringForTime(mFormatBuilder, mFormatter, position));
            mGestureDurationTv.setVisibility(VISIBLE);
            mGestureDurationTv.setText(Util.getStringForTime(mFormatBuilder, mFormatter, mExoPlayer.getDuration()));
        } else {
            mGestureSeek.setProgress((int) position);
        }
        mGestureIcon.setVisibility(VISIBLE);
        mGestureIcon.setImageResource(iconResId);

        mGestureLayout.setVisibility(VISIBLE);
    }

    /**
     * Moves the selection marker from the previous option to the one for mPlayDefinition.
     */
    private void updateDefinitionState() {
        if (preDefinitionView != null) {
            preDefinitionView.setSelected(false);
            setPreviousDefinitionView(mPlayDefinition);
            preDefinitionView.setSelected(true);
        }
    }

    private void updateSpeedState() {
        if (preSpeedView != null) {
            preSpeedView.setSelected(false);
            setPreviousSpeedView();
            preSpeedView.setSelected(true);
        }
    }

    private void showCoverPauseToast() {
        if (mCoverToast != null) {
            mCoverToast.setVisibility(VISIBLE);
        }
    }

    private void showReplayToast() {
        // Live content shows the countdown overlay with its end text and no digits. Other content
        // shows a toast whose tap calls replay, with no timeout.
        if (mIsLiveing){
            mLiveCountDownLayout.setVisibility(VISIBLE);
            mLiveCountdown.setVisibility(GONE);
            mLiveStartTip.setVisibility(VISIBLE);
            mLiveStartTip.setText("当前直播将在");
            mLiveOverTip.setVisibility(VISIBLE);
        }else {
            if (mToastLayout != null && mLockBtn != null && mExoPlayer != null) {
                showController();
                showOrHideLoadingLayout(GONE);
                mToastLayout.setVisibility(VISIBLE);
                showToast(R.drawable.exo_ic_replay, replayTipTxt, v -> replay());
            }
        }
    }

    /**
     * Has no timeout. Tapping it starts playback, and reaching ready while playing also clears it.
     */
    private void showPauseToast(boolean showControl) {
        if (mToastLayout != null && mLockBtn != null && mExoPlayer != null) {
            if (showControl) {
                showController();
            }
            mToastLayout.setVisibility(VISIBLE);
            showToast(R.drawable.exo_ic_play_20dip, "已暂停", 0, v -> playStart());
        }
    }

    /**
     * Type 0 (ExoPlaybackException.TYPE_SOURCE) shows the network-error text without a tap action.
     * The URL and URI codes from play show a source error. Any other code is shown in the text,
     * and a tap retries through replay.
     */
    public void showErrorLayout(int type) {
        showController();

        if (type == 0) {
            showToast(R.drawable.exo_ic_play_20dip, mContext.getText(R.string.network_error), 0);
        } else if (type == ERROR_CODE.URL
                || type == ERROR_CODE.URI) {
            showToast(R.drawable.exo_ic_error, "视频源错误，请联系客服处理~", 0);
        } else {
            showToast(R.drawable.exo_ic_error, "发生错误了~（错误码：" + type + "）点击重试", v -> replay());
        }
    }

    public void showToast(@DrawableRes int iconResId, CharSequence text, OnClickListener listener) {
        showToast(iconResId, text, 0, listener);
    }

    public void showToast(@DrawableRes int iconResId, CharSequence text, long duration) {
        showToast(iconResId, text, duration, null);
    }

    /**
     * Returns early if any toast view or the handler is missing. An icon id of 0 hides the icon.
     */
    public void showToast(@DrawableRes int iconResId, CharSequence text, long duration, OnClickListener listener) {
        if (mToastLayout == null || mToastIcon == null || mToastTv == null || mHandler == null) return;
        mToastLayout.setVisibility(VISIBLE);// 显示提示Toast

        // Icon
        if (iconResId == 0) {
            mToastIcon.setVisibility(GONE);
        } else {
            mToastIcon.setImageResource(iconResId);
            mToastIcon.setVisibility(VISIBLE);
        }

        // Text
        mToastTv.setText(text);

        // Duration
        mHandler.removeMessages(HIDE_TOAST);
        // Pending hides are always removed first. A duration of 0 or less leaves the toast until
        // something else hides it; for example, 1500 hides it after 1.5 s.
        if (duration > 0) {
            mHandler.sendEmptyMessageDelayed(HIDE_TOAST, duration);
        }

        // setOnClickListener also makes the layout clickable. Taps then reach the action and hide
        // the toast only when a listener was given; otherwise the tap is consumed.
        mToastLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
                mHandler.obtainMessage(HIDE_TOAST).sendToTarget();
            }
        });
    }

    public boolean isFullScreen() {
        return isLand();
    }

    /**
     * Reads the current configuration, not the requested orientation, so it lags until the
     * Activity has actually rotated.
     */
    private boolean isLand() {
        Assertions.checkState(mContext != null);
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isToastVisibility() {
        return (mToastLayout != null && mToastLayout.getVisibility() == VISIBLE);
    }

    /**
     * Returns 0 when the setting can't be read, so the window brightness starts at 0 in that case.
     */
    private int getScreenBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    private Animation makeInAnimation(Context context, boolean fromTop) {
        Animation a;
        if (fromTop) {
            a = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_in_from_top);
        } else {
            a = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_in_from_bottom);
        }
        a.setInterpolator(new AccelerateInterpolator());
        // The start time is set to now, so the animation attached by setAnimation runs from the
        // next frame.
        a.setStartTime(SystemClock.uptimeMillis());
        return a;
    }

    private Animation makeOutAnimation(Context context, boolean toTop) {
        Animation a;
        if (toTop) {
            a = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_out_to_top);
        } else {
            a = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_out_to_bottom);
        }
        a.setInterpolator(new AccelerateInterpolator());
        a.setStartTime(SystemClock.uptimeMillis());
        return a;
    }

    // ⬇
    // ⬇ 外部调取数据
    // ⬇
    public interface OnControlClickListener {
        /**
         * Every callback has an empty default body, so implementers override only the events they
         * need.
         */
        default void onClickDownload(boolean isWifi) {
        }

        ;

        default void onClickShare() {
        }

        ;

        default void onClickCoverPlay() {
        }

        ;

        default void onDefinitionChange(@Definition int definition) {
        }

        ;

        default void onScreenDirectionChange(OrientationDetector.Direction direction) {
        }

        ;

        default void onPlayerStateChange(PlayerState state) {
        }

        ;

        default void onStartPlay() {
        }

        ;
    }

    /**
     * Codes that play passes to showErrorLayout when the URL string or URI is missing.
     */
    public interface ERROR_CODE {
        int URL = 3;
        int URI = 4;
    }

    private boolean getIsPlaying() {
        Assertions.checkState(mExoPlayer != null);
        // Returns playWhenReady, not whether frames are advancing. It is true while buffering with
        // play requested.
        return mExoPlayer.getPlayWhenReady();
    }

    public boolean getPlayWhenReady() {
        return getIsPlaying();
    }

    public int getPlayState() {
        Assertions.checkState(mExoPlayer != null);
        return mExoPlayer.getPlaybackState();
    }

    public String getTitle() {
        return mTitleTv.getText().toString();
    }

    public long getBufferedPosition() {
        return mExoPlayer != null? mExoPlayer.getBufferedPosition(): 0;
    }

    public long getDuration() {
        return mExoPlayer != null ? mExoPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mExoPlayer != null ? mExoPlayer.getCurrentPosition() : 0;
    }

    public String getDownloadUrl() {
        return videoUri != null ? videoUri.toString() : "";
    }

    public ExoPlayer getExoPlayer() {
        return mExoPlayer;
    }

    public DataSource.Factory getDataSourceFactory() {
        return getDataSourceFactory(getContext());
    }

    private DataSource.Factory getDataSourceFactory(Context context) {
        if (mDataSourceFactory == null) {
            // Builds a new default factory only while no factory is set. The constructor's first
            // call takes this path, and later calls return the stored one.
            return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.yuntk_erji_fire"));
        } else {
            return mDataSourceFactory;
        }
    }

    public String getDefinition() {
        return getPlayingDefinitionStr(false);
    }

    /**
     * Returns Chinese labels or codes. For live content the codes shift one level: FHD gives hd,
     * HD gives sd and SD gives bd, while original and LD keep od and ld.
     */
    public String getPlayingDefinitionStr(boolean isChinese) {
        String definition;
        switch (mPlayDefinition) {
            case DEFINITION_ORIGINAL:
                definition = isChinese ? "原画" : "od";
                break;
            case DEFINITION_FHD:
                definition = isChinese ? "超清" : mIsLive?"hd":"fhd";
                break;
            case DEFINITION_HD:
                definition = isChinese ? "高清" : mIsLive?"sd":"hd";
                break;
            case DEFINITION_SD:
                definition = isChinese ? "标清" : mIsLive?"bd":"sd";
                break;
            case DEFINITION_LD:
            default:
                definition = isChinese ? "普清" : "ld";
                break;
        }
        return definition;
    }

    /**
     * Changes only the non-live label; the live label is not affected.
     */
    public void setDefinition(boolean isVisible){
        if (mDefinitionTv != null && !isVisible){
            mDefinitionTv.setVisibility(GONE);
        }
        if (mDefinitionTv != null && isVisible){
            mDefinitionTv.setVisibility(VISIBLE);
        }
    }

    /**
     * DEFAULT fits inside the view, FILL stretches to fill it, and CENTER fixes the height,
     * cropping or padding the width.
     */
    public enum ScaleType {
        DEFAULT,
        FILL,
        CENTER
    }

    public enum RightType {
        VIDEO_SETTING,
        DEFINITION,
        SPEED
    }

    private ScaleType mScaleType = ScaleType.DEFAULT;

    public ExoVideoView setScaleType(ScaleType scaleType) {
        // Does nothing if the type is unchanged. Otherwise it moves the selection marker and sets
        // the matching resize mode.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            preFrameView.setSelected(false);
            switch (mScaleType) {
                case FILL:
                    preFrameView = mFrameFixXY;
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case CENTER:
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    preFrameView = mFrameCenterCrop;
                    break;
                case DEFAULT:
                default:
                    preFrameView = mFrameDefault;
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    break;
            }
            preFrameView.setSelected(true);
        }
        return this;
    }

    /**
     * Turning gestures off also hides any visible gesture overlay.
     */
    public ExoVideoView setIsGesture(boolean isGesture) {
        if (mIsGesture != isGesture) {
            mIsGesture = isGesture;
            if (!mIsGesture) {
                hideGestureLayout();
            }
        }
        return this;
    }

    /**
     * Only changes which definition codes getPlayingDefinitionStr returns.
     */
    public ExoVideoView setIsLive(boolean isLive){
        if (mIsLive != isLive){
            mIsLive = isLive;
        }
        return this;
    }

    /**
     * Only acts on a change. It mirrors the value into mIsLive, hides the download button and
     * countdown, and swaps in the live bottom bar.
     */
    public ExoVideoView setIsLiveing(boolean isLiveing){
        if (mIsLiveing != isLiveing){
            mIsLiveing = isLiveing;
            mIsLive = isLiveing;
            setIsDownload(false);
            mLiveCountDownLayout.setVisibility(GONE);
            mControllerBottomNormal.setVisibility(GONE);
            mControllerBottomLive.setVisibility(VISIBLE);
        }
        return this;
    }

    // 视频清晰度
    // 原画
    public static final int DEFINITION_ORIGINAL = 0;
    // 超清
    public static final int DEFINITION_FHD = 1;
    // 高清
    public static final int DEFINITION_HD = 2;
    // 标清
    public static final int DEFINITION_SD = 3;
    // 普清
    public static final int DEFINITION_LD = 4;
    /**
     * Restricts the definition parameters to the five constants above; it is checked only at
     * compile time.
     */
    @IntDef({DEFINITION_LD, DEFINITION_SD, DEFINITION_HD, DEFINITION_FHD, DEFINITION_ORIGINAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface Definition {
    }

    private int mPlayDefinition = DEFINITION_LD;
    private View preDefinitionView;
    private View preFrameView;

    /**
     * Does nothing unless the choice changes and a listener is set. It closes the panel, reports
     * the new value, pauses without a toast, shows loading and updates the label.
     */
    private void setPlayingDefinition(int definition) {
        if (mPlayDefinition != definition && onControlClickListener != null) {
            showOrHideMoreLayout(GONE);
            mPlayDefinition = definition;
            onControlClickListener.onDefinitionChange(mPlayDefinition);

            playPause(false);
            showOrHideLoadingLayout(VISIBLE);

            setDefinitionTxt();
        }
    }

    /**
     * Sets the starting definition without notifying the listener or pausing, and moves the
     * selection marker.
     */
    public ExoVideoView setDefaultDefinition(int definition) {
        if (mPlayDefinition != definition) {
            mPlayDefinition = definition;
            setDefinitionTxt();
            setPreviousDefinitionView(mPlayDefinition);
        }
        return this;
    }

    public ExoVideoView setDefinitionAllVisible() {
        mDefinitionNormalBtn.setVisibility(VISIBLE);
        mDefinitionSdBtn.setVisibility(VISIBLE);
        mDefinitionHdBtn.setVisibility(VISIBLE);
        mDefinitionFhdBtn.setVisibility(VISIBLE);
        mDefinitionOriginalBtn.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hides all five options first, then shows each one listed. Unknown values are ignored, and an
     * empty list leaves every option hidden.
     */
    public ExoVideoView setDefinitionVisibility(@Definition int... definition) {
        mDefinitionNormalBtn.setVisibility(GONE);
        mDefinitionSdBtn.setVisibility(GONE);
        mDefinitionHdBtn.setVisibility(GONE);
        mDefinitionFhdBtn.setVisibility(GONE);
        mDefinitionOriginalBtn.setVisibility(GONE);

        for (int d : definition) {
            switch (d) {
                case DEFINITION_ORIGINAL:
                    mDefinitionOriginalBtn.setVisibility(VISIBLE);
                    break;
                case DEFINITION_FHD:
                    mDefinitionFhdBtn.setVisibility(VISIBLE);
                    break;
                case DEFINITION_HD:
                    mDefinitionHdBtn.setVisibility(VISIBLE);
                    break;
                case DEFINITION_SD:
                    mDefinitionSdBtn.setVisibility(VISIBLE);
                    break;
                case DEFINITION_LD:
                    mDefinitionNormalBtn.setVisibility(VISIBLE);
                    break;
            }
        }

        return this;
    }

    /**
     * Used by the next play call, since each play builds its source from the current factory.
     */
    public ExoVideoView setDataSourceFactory(DataSource.Factory dataSourceFactory) {
        mDataSourceFactory = dataSourceFactory;
        return this;
    }

    private void setPreviousDefinitionView(int index) {
        Assertions.checkState(mDefinitionNormalBtn != null && mDefinitionSdBtn != null &&
                mDefinitionHdBtn != null && mDefinitionFhdBtn != null &&
                mDefinitionOriginalBtn != null);

        switch (index) {
            case DEFINITION_ORIGINAL:
                preDefinitionView = mDefinitionOriginalBtn;
                break;
            case DEFINITION_FHD:
                preDefinitionView = mDefinitionFhdBtn;
                break;
            case DEFINITION_HD:
                preDefinitionView = mDefinitionHdBtn;
                break;
            case DEFINITION_SD:
                preDefinitionView = mDefinitionSdBtn;
                break;
            case DEFINITION_LD:
            default:
                preDefinitionView = mDefinitionNormalBtn;
                break;
        }
    }

    private void setDefinitionTxt() {
        if (mIsLiveing && mDefinitionLive != null){
            // The label is selected for every definition except LD, and its text is the Chinese
            // name.
            mDefinitionLive.setSelected(mPlayDefinition != DEFINITION_LD);
            mDefinitionLive.setText(getPlayingDefinitionStr(true));
        }else {
            if (mDefinitionTv != null) {
                mDefinitionTv.setSelected(mPlayDefinition != DEFINITION_LD);
                mDefinitionTv.setText(getPlayingDefinitionStr(true));
            }
        }

    }

    public ExoVideoView setIsScale(boolean isVisibility) {
        Assertions.checkState(mFrameContainer != null);

        if (isVisibility) {
            mFrameContainer.setVisibility(VISIBLE);
        } else {
            mFrameContainer.setVisibility(GONE);
        }
        return this;
    }

    public ExoVideoView setIsMore(boolean isVisibility) {
        Assertions.checkState(mMoreBtn != null);

        if (isVisibility) {
            mMoreBtn.setVisibility(VISIBLE);
        } else {
            mMoreBtn.setVisibility(GONE);
        }
        return this;
    }

    public ExoVideoView setIsDownload(boolean isVisibility) {
        Assertions.checkState(mDownloadBtn != null);

        if (isVisibility) {
            mDownloadBtn.setVisibility(VISIBLE);
        } else {
            mDownloadBtn.setVisibility(GONE);
        }

        return this;
    }

    public ExoVideoView setIsShared(boolean isVisibility) {
        Assertions.checkState(mShareBtn != null);

        if (isVisibility) {
            mShareBtn.setVisibility(VISIBLE);
        } else {
            mShareBtn.setVisibility(GONE);
        }

        return this;
    }

    /**
     * Loads through Volley's NetworkImageView with the app's image loader. An empty URL is ignored
     * and isCover is left unchanged.
     */
    public ExoVideoView setVideoCover(String imgUrl) {
        if (mControllerCover != null && !TextUtils.isEmpty(imgUrl)) {
            mControllerCover.setImageUrl(imgUrl, App.mImageLoader);
            isCover = true;
        }
        return this;
    }

    public ExoVideoView setIsLocalVideo(boolean isLocalVideo) {
        // Only acts on a change. It re-runs initControlLayout and opens the history store that
        // matches the new flag. With the default false, history is kept only after a call that
        // switches it to true.
        if (mIsLocalVideo != isLocalVideo) {
            mIsLocalVideo = isLocalVideo;
            this.initControlLayout();
            initSharedPreferences();
        }

        return this;
    }

    public ExoVideoView setAlwaysFullscreen(boolean isAlwaysLan) {
        // Only acts on a change when the detector exists. It requests the landscape fullscreen
        // layout and stops rotation tracking.
        if (mIsAlwaysLan != isAlwaysLan && mOrientationDetector != null) {
            mIsAlwaysLan = isAlwaysLan;
            updateFullScreen(false);
            mOrientationDetector.disable();
        }

        return this;
    }

    private float mPlaySpeed = 1f;
    private AudioManager mAudioManager;
    private WindowManager.LayoutParams winLayoutParams;
    /**
     * Percentage from 0 to 100, not a stream index. The volume gesture converts it through
     * mMaxVolume.
     */
    private float mVolume;
    private int mMaxVolume;
    private View mControllerStatusBar;
    private View mControllerTop;
    private View mControllerBottom;
    private View mControllerBottomNormal;
    private View mControllerBottomLive;
    private View coverBackBtn;
    private TextView mTitleTv;
    // Loading
    private View mLoadingLayout;
    private View loadStatusBar;
    private View loadBackBtn;
    private TextView mLoadingTv;
    // Toast
    private View mToastLayout;
    private ImageView mToastIcon;
    private TextView mToastTv;
    // Gesture
    private View mGestureLayout;
    private View mContainerGestureTxt;
    private AppCompatSeekBar mGestureSeek;
    private ImageView mGestureIcon;
    private TextView mGesturePositionTv;
    private TextView mGestureDurationTv;
    // More
    private View mBackBtn;
    private ImageView mDownloadBtn;
    private View mShareBtn;
    private View mMoreBtn;
    private View mFullscreenBtn;
    private View mFullscreenBtnLive;
    private View mLockBtn;
    private TextView mSpeedTv;
    private TextView mDefinitionTv;
    private TextView mDefinitionLive;
    private View mMoreLayout;
    private View mFrameContainer;
    private View mFrameDefault;
    private View mFrameFixXY;
    private View mFrameCenterCrop;
    private View mContainerSpeed;
    private View mSpeedBtn0_75;
    private View mSpeedBtn1;
    private View mSpeedBtn1_25;
    private View mSpeedBtn1_5;
    private View mSpeedBtn1_75;
    private View mSpeedBtn2;
    private View mContainerDefinition;
    private View mDefinitionSdBtn;
    private View mDefinitionHdBtn;
    private View mDefinitionFhdBtn;
    private View mDefinitionNormalBtn;
    private View mDefinitionOriginalBtn;
    // Network
    private View mNetworkLayout;
    private View networkStatusBar;
    private View mNetworkBtn;
    private View networkBackBtn;
    // Cover
    private View mCoverLayout;
    private View mCoverToast;
    private NetworkImageView mControllerCover;

    private TextView mLiveDay;
    private TextView mLiveHours;
    private TextView mLiveMinute;
    private TextView mLiveSeconds;
    private View mLiveCountDownLayout;
    private View mLiveOverTip;
    private TextView mLiveStartTip;
    private View mLiveCountdown;


    public ExoVideoView setPlaySpeed(float speed) {
        setPlaySpeed(speed, false);
        return this;
    }

    /**
     * Does nothing if the speed is unchanged. The request is rounded up to the next step; for
     * example, 1.1 becomes 1.25, and anything outside 0 to 2 becomes 1.
     */
    @SuppressLint("SetTextI18n")
    private void setPlaySpeed(float speed, boolean toast) {
        if (mPlaySpeed != speed && mExoPlayer != null) {
            showOrHideMoreLayout(GONE);

            if (speed >= 0 && speed <= 0.75) mPlaySpeed = 0.75f;
            else if (speed > 0.75 && speed <= 1) mPlaySpeed = 1f;
            else if (speed > 1 && speed <= 1.25) mPlaySpeed = 1.25f;
            else if (speed > 1.25 && speed <= 1.5) mPlaySpeed = 1.5f;
            else if (speed > 1.5 && speed <= 1.75) mPlaySpeed = 1.75f;
            else if (speed > 1.75 && speed <= 2) mPlaySpeed = 2f;
            else mPlaySpeed = 1f;

            // Only the speed is passed, so pitch is left at its default.
            mExoPlayer.setPlaybackParameters(new PlaybackParameters(mPlaySpeed));

            // The label is selected for any speed other than 1x and shows it, as in 1.5X.
            mSpeedTv.setSelected(mPlaySpeed != 1f);
            mSpeedTv.setText(mPlaySpeed + "X");

            // A click shows a 1.5 s toast and leaves the marker to updateSpeedState when the panel
            // next opens. A programmatic call moves the marker immediately.
            if (toast) {
                showToast(R.drawable.exo_ic_speed, "倍速播放已调整为" + mPlaySpeed + "倍", 1500);
            } else {
                setPreviousSpeedView();
            }
        }
    }

    private View preSpeedView;

    private void setPreviousSpeedView() {
        Assertions.checkState(mSpeedBtn0_75 != null && mSpeedBtn1 != null
                && mSpeedBtn1_25 != null && mSpeedBtn1_5 != null
                && mSpeedBtn1_75 != null && mSpeedBtn2 != null);

        // Exact float comparisons work because every stored speed is a step value that floats
        // represent exactly.
        if (mPlaySpeed == 0.75) {
            preSpeedView = mSpeedBtn0_75;
        } else if (mPlaySpeed == 1.25) {
            preSpeedView = mSpeedBtn1_25;
        } else if (mPlaySpeed == 1.5) {
            preSpeedView = mSpeedBtn1_5;
        } else if (mPlaySpeed == 1.75) {
            preSpeedView = mSpeedBtn1_75;
        } else if (mPlaySpeed == 2f) {
            preSpeedView = mSpeedBtn2;
        } else {
            preSpeedView = mSpeedBtn1;
        }
    }

    public ExoVideoView setControlClickListener(OnControlClickListener listener) {
        onControlClickListener = listener;
        return this;
    }

    /**
     * A null or empty title keeps the previous text.
     */
    public ExoVideoView setTitleText(CharSequence titleText) {
        if (!TextUtils.isEmpty(titleText) && mTitleTv != null) {
            mTitleTv.setText(titleText);
        }
        return this;
    }

    public ExoVideoView setReplayTipTxt(@StringRes int textId) {
        if (mContext != null) {
            setReplayTipTxt(mContext.getString(textId));
        }
        return this;
    }

    public ExoVideoView setReplayTipTxt(CharSequence replayTipTxt) {
        this.replayTipTxt = replayTipTxt;
        return this;
    }

    /**
     * PLAYING and PAUSE both come from the player's ready state, split by playWhenReady.
     */
    public enum PlayerState {
        IDLE,
        BUFFERING,
        PLAYING,
        PAUSE,
        ENDED
    }

    // ⬇
    // ⬇ 播放记录处理
    // ⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇
    private void initSharedPreferences() {
        // A failure to open the store is only printed, and history stays off.
        Assertions.checkNotNull(mContext);
        try {
            sharedPreferences = VideoHistory.getSharedPreferences(mContext, mIsLocalVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPlaybackRecord() {
        if (sharedPreferences == null) {
            return;
        }
        try {
            // Progress saving is wrapped in one catch, so any failure, such as having no URI yet,
            // is printed and nothing is stored.
            long progress = getCurrentPosition();

            localVideoHistory = getLocalVideoHistory();
            localVideoHistory.setTitle(getTitle());
            localVideoHistory.setUrl(videoUri.toString());
            //比较总时长与播放进度，当差值为5秒或以内，认为播放完成，记录全部播放
            switch (getPlayState()) {
                case Player.STATE_ENDED:
                case Player.STATE_READY:
                    // In ready or ended state, a position within 5 s of the end is stored as -1,
                    // and one within the first 5 s as 0. For example, 597000 of 600000 gives -1,
                    // and 3000 gives 0. Other states store the raw position.
                    if (getCurrentPosition() + 5000 >= getDuration()) {
                        progress = -1;
                    } else if (progress <= 5000) progress = 0;
                    break;
            }
            localVideoHistory.setProgress(progress);
            localVideoHistory.setWatchTime(new Date());
            // Saved as JSON under the URL. apply writes to disk asynchronously.
            sharedPreferences.edit().putString(localVideoHistory.getUrl(), localVideoHistory.toJson()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new VideoHistory when the store is closed, nothing is saved for the URL or the
     * JSON can't be parsed. Otherwise it returns the parsed record.
     */
    private VideoHistory getVideoHistoryByUrl(@NonNull String url) {
        VideoHistory history = new VideoHistory();
        if (sharedPreferences != null) {
            try {
                VideoHistory his = new Gson().fromJson(sharedPreferences.getString(url, ""), VideoHistory.class);
                if (his != null) {
                    history = his;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return history;
    }

    public VideoHistory getLocalVideoHistory() {
        // Returns a new, unsaved VideoHistory when nothing has been saved yet.
        return localVideoHistory != null ? localVideoHistory : new VideoHistory();
    }
}
