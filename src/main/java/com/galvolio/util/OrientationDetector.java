/*
 * Turns raw device rotation angles into one of four directions and tells a listener only after the
 * device has stayed in a new direction for more than 500 ms. enable lazily creates an
 * OrientationEventListener. Its callback maps each angle through calcDirection and accumulates
 * holding time with calcHoldingTime and resetTime. It reports each change once, through
 * currentOrientation. disable stops the callbacks but keeps the listener, so enable can restart
 * it.
 */
package com.galvolio.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class OrientationDetector {
    private Context context;
    private OrientationChangeListener listener;

    public OrientationDetector(Context context, OrientationChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 保持 了状态的直接状态。判断传感器是否处于某个方向，该状态保持了即生效
    private static final int HOLDING_THRESHOLD = 500;
    // 将手机放置的方向分为4个区域
    public enum Direction {
        // 竖屏
        PORTRAIT,
        // 反竖屏
        REVERSE_PORTRAIT,
        // 横屏
        LANDSCAPE,
        // 反横屏
        REVERSE_LANDSCAPE
    }
    private OrientationEventListener orientationEventListener;

    // 获取相差多少度的时候开始旋转
    private int rotationThreshold = 20;
    // 记录持续处于某个状态的时间
    private long holdingTime = 0;
    // 记录上一次计算的时间点
    private long lastCalcTime = 0;
    // 记录上一次方向
    private Direction lastDirection = Direction.PORTRAIT;
    // 当前屏幕方向
    private int currentOrientation = 1;

    public void enable() {
        // Created once; later calls to enable reuse the same listener.
        if (orientationEventListener == null) {
            orientationEventListener = new OrientationEventListener(context,
                    SensorManager.SENSOR_DELAY_UI){
                @Override
                public void onOrientationChanged(int orientation) {
                    // A flat device reports -1, which calcDirection treats as no direction and
                    // returns null.
                    Direction direction = calcDirection(orientation);
                    // Angles in the gaps between zones also give null; returning without resetting
                    // keeps the clock, so time spent in a gap is counted when the same direction
                    // resumes.
                    if (direction == null) {
                        return;
                    }
                    // Any change restarts the count: PORTRAIT to LANDSCAPE resets holdingTime to
                    // 0, and the next LANDSCAPE reading only starts the clock.
                    if (direction != lastDirection) {
                        // 本次检测的方向同上一次不同，
                        // 将保持时间计数器置零
                        resetTime();
                        // 更新上一次方向
                        lastDirection = direction;
                    } else {
                        // 计算保持时间
                        calcHoldingTime();
                        // 手持时间的长短满足阈值
                        if (holdingTime > HOLDING_THRESHOLD) {
                            // 方向发生改变
                            if (direction == Direction.LANDSCAPE) {
                                // 如果方向没变，避免重复反馈
                                if (currentOrientation == 0) {
                                    return;
                                }

                                // Codes per direction are LANDSCAPE 0, PORTRAIT 1,
                                // REVERSE_PORTRAIT 9 and REVERSE_LANDSCAPE 8; currentOrientation
                                // starts at 1, so holding PORTRAIT at startup reports nothing.
                                currentOrientation = 0;

                                if (listener != null) {
                                    listener.onOrientationChanged(currentOrientation,
                                            direction);
                                }

                            } else if (direction == Direction.PORTRAIT) {
                                // holdingTime keeps growing while the device stays put, so every
                                // later reading passes the threshold and only this check stops
                                // another callback.
                                if (currentOrientation == 1) {
                                    return;
                                }

                                currentOrientation = 1;

                                if (listener != null) {
                                    listener.onOrientationChanged(currentOrientation,
                                            direction);
                                }

                            } else if (direction == Direction.REVERSE_PORTRAIT) {
                                if (currentOrientation == 9) {
                                    return;
                                }

                                currentOrientation = 9;

                                if (listener != null) {
                                    listener.onOrientationChanged(currentOrientation,
                                            direction);
                                }

                            } else if (direction == Direction.REVERSE_LANDSCAPE) {
                                if (currentOrientation == 8) {
                                    return;
                                }

                                currentOrientation = 8;

                                if (listener != null) {
                                    listener.onOrientationChanged(currentOrientation,
                                            direction);
                                }

                            }

                        }
                    }

                }

                };
        }

        // Runs on every enable, including after disable, to restart sensor callbacks.
        orientationEventListener.enable();
    }

    private void calcHoldingTime() {
        // 当前时间
        long currentTime = System.currentTimeMillis();

        // After a reset, the first same-direction reading adds 0 ms. For example, readings at
        // 1000, 1300 and 1700 ms give totals of 0, 300 and 700, so the callback fires at 1700.
        if (lastCalcTime == 0) {
            lastCalcTime = currentTime;
        }

        holdingTime += currentTime - lastCalcTime;
        lastCalcTime = currentTime;
    }

    private void resetTime() {
        lastCalcTime = 0;
        holdingTime = 0;
    }

    /**
     * With the default 20 degrees, the zones are 0-20 and 340-359 for PORTRAIT, 160-200 for
     * REVERSE_PORTRAIT, 70-110 for REVERSE_LANDSCAPE and 250-290 for LANDSCAPE; an angle such as
     * 45 returns null.
     */
    private Direction calcDirection(int orientation) {
        Direction result = null;
        // Checked first because -1 would otherwise fall into the portrait zone, being no greater
        // than rotationThreshold.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return null;
        }
        // 判断是否处于回正区域
        if (orientation <= rotationThreshold
                || orientation >= 360 - rotationThreshold) {
            // 处于回正区域
            result = Direction.PORTRAIT;
        } else {
            // 检测反向过渡区域和反向区域
            if (Math.abs(orientation - 180) <= rotationThreshold) {
                result = Direction.REVERSE_PORTRAIT;
            }

            // 检测左向(正向)过渡区域和左向(正向)区域
            else if (Math.abs(orientation - 90) <= rotationThreshold) {
                result = Direction.REVERSE_LANDSCAPE;
            }

            // 检测右向(逆向)过渡区域和右向(逆向)区域
            else if (Math.abs(orientation - 270) <= rotationThreshold) {
                result = Direction.LANDSCAPE;
            }

            // 跳过过渡区域
            else {
                return null;
            }
        }
        return result;
    }

    /**
     * Only the comparison base for holding changes; currentOrientation is untouched, so it still
     * decides whether a reached direction gets reported.
     */
    public void setInitialDirection(Direction direction) {
        lastDirection = direction;
    }

    public void disable() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    // 只有在静止之后停顿一段时间之后才变向
    public interface OrientationChangeListener {
        public void onOrientationChanged(int orientation,
                                         Direction direction);
    }

    /**
     * Zones are tested in the order 0, 180, 90, 270, so above 45 degrees overlapping angles take
     * the first match; with 50, an angle of 45 becomes PORTRAIT.
     */
    public void setThresholdDegree(int angle) {
        this.rotationThreshold = angle;
    }
}
