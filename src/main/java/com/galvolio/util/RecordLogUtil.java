/*
 * Sends learning-activity records (video watching and question practice) to a log-collection
 * endpoint, saves a video's last playback position, and runs one periodic task on its own
 * single-thread scheduler. Each log entry merges signature parameters, user and session fields, a
 * page id fixed per instance and the action's own fields, then posts them as a single JSON string.
 * The isRecordLoging flag gates logVideo, logQuestion and logVideoTime. scheduleTask and
 * cancelTask work independently of that flag. Replies are ignored, because every callback is
 * empty.
 */
package com.galvolio.util;

import android.content.Context;
import android.util.Log;

import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.OkandNo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 提交日志的工具类
 */
public class RecordLogUtil implements CallBackView {
    private Context mContext;
    private String course;
    /**
     * A random UUID created once per instance and sent as pageid, so that entries from one
     * instance share the same value.
     */
    private String mPageId;

    /**
     * Holds the handle returned by the latest scheduleTask; cancelTask stops only that task.
     */
    private Future future;
    private ScheduledExecutorService scheduledExecutorService;

    public void setCourse(String course) {
        // When non-empty, this course overrides BaseContent.courseId in getUserParams.
        this.course = course;
    }

    /**
     * Held per instance. logVideoTime reuses it; sendRequest replaces it on every
     * call.
     */
    private IPresenter iPresenter;

    /**
     * A boxed Boolean; it must not be set to null, because the checks unbox it.
     */
    private Boolean isRecordLoging = true;

    public Boolean getRecordLoging() {
        return isRecordLoging;
    }

    public void setRecordLoging(Boolean recordLoging) {
        isRecordLoging = recordLoging;
    }

    public RecordLogUtil(Context mContext) {
        this.mContext = mContext;
        mPageId = UUID.randomUUID().toString();
        // A single thread, so successive runs of the scheduled task never overlap.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        // The worker thread ends once no task is left and is started again by the next schedule.
        executor.setKeepAliveTime(10 * 1000L, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
        scheduledExecutorService = executor;
    }

    /**
     * 视频观看日志请求参数封装
     */
    public void logVideo(String code, String kpid) {
        if (!isRecordLoging){
            return;
        }
        HashMap<String, String> params = getModuleData("watchvod", kpid);
        params.put("channelnumber", code);
        sendRequest(params);
    }

    /**
     * 做题日志请求参数封装
     */
    public void logQuestion(HashMap<String, String> params, String kpId) {
        if (!isRecordLoging){
            return;
        }
        HashMap<String, String> moduleData = getModuleData("shuati", kpId);
        // The caller's params are merged last, so they can override action and module.
        moduleData.putAll(params);
        Log.e("提交学习","发起请求");
        sendRequest(moduleData);
    }

    /**
     * 设置视频观看时间
     */
    public void logVideoTime(String channelnumber, String videoTime, String type, String courseid) {
        if (!isRecordLoging){
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", courseid);
        params.put("type", type);
        params.put("code", channelnumber);
        params.put("lastposition", videoTime);
        // 尚未发起过日志请求时先创建网络请求
        if (iPresenter == null) {
            iPresenter = new IPresenter(this);
        }
        // Unlike the log calls, this posts through the app's presenter with no signature
        // parameters and no pageid.
        iPresenter.post(params, 0x1001_0023, "/video/setLastPlayPosition", "【动态视频】设置某个视频最后播放的位置", null);
    }

    /**
     * 统一上传日志的格式
     *
     * @param action 操作方式 视频,做题
     * @param kpId   kpId: 考点Id
     */
    private HashMap<String, String> getModuleData(String action, String kpId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("module", kpId);
        return params;
    }

    /**
     * 用户操作的参数（用户id、courseid、sessionid）
     */
    private HashMap<String, String> getUserParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", BaseContent.sessionId);
        params.put("userid", BaseContent.uid);
        // Chooses courseid in order: the course field if it is non-empty, otherwise
        // BaseContent.courseId as a string, otherwise no courseid at all.
        if (course != null && !course.isEmpty()) {
            params.put("courseid", course);
        } else if(BaseContent.courseId != null){
            params.put("courseid", String.valueOf(BaseContent.courseId));
        }
        return params;
    }

    /**
     * 发起请求
     */
    private void sendRequest(HashMap<String, String> params) {
        // 创建网络请求
        iPresenter = new IPresenter(this);
        HashMap<String, String> baseparams = SignatureUtil.getLogParams(mContext);
        baseparams.putAll(getUserParams());
        baseparams.put("pageid", mPageId);
        // Later merges win: action fields replace user fields and pageid, which in turn replace
        // signature fields. For example, a courseid inside params replaces the one from
        // getUserParams.
        baseparams.putAll(params);
        JSONObject mJSONObject = new JSONObject(baseparams);
        HashMap<String, String> map = new HashMap<>();
        // The whole entry travels as a single JSON string under the content key.
        map.put("content", mJSONObject.toString());
        iPresenter.otherPost(map, 0x0001, "https://log.example/CollectLog", OkandNo.class);
    }

    @Override
    public void onJsonSuccess(Object object, int type) {

    }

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

    public void scheduleTask(TimerTask timerTask) {
        // The first run comes 10 s after scheduling, then every 10 s at a fixed rate. If a run
        // throws, the executor suppresses all later runs.
        future = scheduledExecutorService.scheduleAtFixedRate(timerTask, 10 * 1000L, 10 * 1000L, TimeUnit.MILLISECONDS);
    }

    public void cancelTask() {
        if (null != future) {
            // cancel(true) interrupts a run that is in progress, and clearing the handle makes
            // repeated calls do nothing.
            future.cancel(true);
            future = null;
        }
    }
}
