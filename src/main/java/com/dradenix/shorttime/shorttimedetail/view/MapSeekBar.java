/*
 * Draws a timeline seek bar with seven ticks, time labels, a track and a bitmap thumb, and drives
 * its progress with three ObjectAnimators so that each change of position becomes a MSG_PLAY
 * message for the caller's Handler. Data enters through setTimeStrs, which refreshes the
 * presenter, rebuilds the entity list from the visible indexes, and lays out ticks before labels.
 * setStatus(READY) then enables the bar and starts playback. Playback runs the opening animation
 * once and then the endless loop; a touch pauses it, and RESUME_FROM_SEEK plays from the current
 * point to the end before looping again. Drawing reads currentProgress, kept in 0 to maxProgress,
 * and the idle flag, which picks either the loading line or the full track with thumb.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.shorttime.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Only MSG_PLAY is sent from this class, by setProgress.
     */
    public static final int MSG_PLAY = 1;

    public static final int MSG_STOP = 2;

    public static final int MSG_SHOW_TIP = 3;

    public static final int MSG_HIDE_TIP = 4;

    private int width;

    private int height;

    private Paint tickPaint;

    private Paint thumbPaint;

    private Paint highlightPaint;

    private Paint textPaint;

    private Paint trackPaint;

    /**
     * Y of the track line, set in onSizeChanged 14dp above the bottom edge; ticks rise 3dp above
     * it.
     */
    private int trackY;

    /**
     * Top of the thumb bitmap, half its height above trackY, so the bitmap is centred on the track
     * line.
     */
    private int thumbY;

    /**
     * Receives MSG_PLAY frames and also runs the post made when the opening animation ends, so
     * setHandler must be called before playback starts.
     */
    private Handler handler;

    private int currentProgress;//为了避免getProgress的性能问题，直接通过currentProgress

    private List<Integer> tickList;

    /**
     * One baseline origin per time label, index-aligned with timeLabels and tickRects.
     */
    private List<PointPosition> labelPositions;

    /**
     * Seven zero-width rects from layoutTicks; left is the tick's x, and top and bottom are its
     * ends.
     */
    private List<RectF> tickRects;

    private ObjectAnimator loopAnimator;//轮询动画

    private ObjectAnimator playAnimator;//起始播放动画，只播一次

    private ObjectAnimator seekAnimator;//从当前进度播到末尾

    private RadarPresenter presenter;

    /**
     * Copy of the presenter status, refreshed by setTimeStrs; NOT_FILL_DATA means only the base
     * seek bar is drawn.
     */
    private RadarPresenter.RADAR_STATUS radarStatus;

    private onStatusChangeListener statusListener;

    /**
     * One entity per visible index, with time set to that index; setProgress maps progress onto a
     * position in this list.
     */
    private List<SFCRadarResp.RealEntity> entities;

    /**
     * Empty until getTimes sees data, so no labels are laid out or drawn before then.
     */
    private String[] timeLabels = new String[0];
    /**
     * Gap between ticks: the width between the two paddings divided by six, giving seven ticks
     * from the left padding to the right padding.
     */
    float tickSpacing = 0;
    /**
     * Set in handleDataReady; runPlayCycle and animateToEnd do nothing until then.
     */
    private boolean dataReady = false;

    /**
     * The animators' end listeners also run on cancel and call runPlayCycle, which returns while
     * this is true.
     */
    private boolean paused = true;

    /**
     * Starts at -1 so the first progress update always sends a frame.
     */
    private int lastIndex = -1;

    /**
     * Stays true until startPlayback; while true, onDraw shows only the loading line, without
     * track or thumb.
     */
    private boolean idle = true;

    /**
     * 动画开始到结束所需要的时间
     */
    private int animDuration = 6000;

    /**
     * True until the opening animation ends or is cancelled; while true, runPlayCycle plays the
     * opening pass and animateToEnd does nothing.
     */
    private boolean autoLoop = true;

    /**
     * 进度条的最大值100
     */
    private int maxProgress = 100;

    /**
     * 加载中空心轨道的结束位置
     */
    private int loadingEnd = DeviceTool.dp2px(20f);

    Rect textBounds = new Rect();
    /**
     * Decoded once and read by both drawThumb and the thumbY calculation.
     */
    private Bitmap thumbBitmap;
    private Matrix thumbMatrix = new Matrix();

    /**
     * 左侧留白(dp)
     */
    private int leftPadding = 2;

    /**
     * 右侧留白(dp)
     */
    private int rightPadding = 22;


    public MapSeekBar(Context context) {
        this(context, null);
    }

    public MapSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Runs from the constructor after super, so getMax() is whatever the base seek bar has already
     * set up.
     */
    private void initPaints() {
        tickList = new ArrayList<>();
        labelPositions = new ArrayList<>();
        tickRects = new ArrayList<>();
        presenter = new RadarPresenter();
        radarStatus = presenter.getStatus();


        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_20p));
        tickPaint.setStrokeWidth(1f * getResources().getDisplayMetrics().density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_999999));
        textPaint.setTextSize(DeviceTool.dp2px(11));

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_progress);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP draws the thumb only where the canvas already has pixels.
        thumbPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        highlightPaint.setColor(0xfff5f5f5);

        setOnSeekBarChangeListener(this);
        // INIT only disables the bar; READY enables it again.
        setStatus(SEEK_BAR_STATUS.INIT);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_20p));
        trackPaint.setStrokeWidth(DeviceTool.dp2px(1));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Animates the "progress" property through setProgress by reflection. With a max of 100,
        // 0.12f widened to double is just under 0.12, so the range is -11 to 112; setProgress
        // turns the overshoot past both edges into arg1.
        loopAnimator = ObjectAnimator.ofInt(this, "progress", -(int) (getMax() * (double) 0.12f), (int) (getMax() * (double) 1.12f));

        loopAnimator.setDuration(animDuration);// 轮询增长时间

        loopAnimator.setRepeatMode(ObjectAnimator.RESTART);            // 从头继续
        loopAnimator.setRepeatCount(ObjectAnimator.INFINITE);             // 无限重复

        playAnimator = ObjectAnimator.ofInt(this, "progress", -(int) (getMax() * (double) 0.12f), (int) (getMax() * (double) 1.12f));

        // 1500 + 2000 = 3500 ms for the single opening pass, against 6000 ms per loop.
        playAnimator.setDuration((long) (animDuration * 0.25f) + 2000);
        playAnimator.setRepeatCount(0);
        playAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Clearing autoLoop makes the next runPlayCycle start the loop; because this also
                // runs on cancel, a pause during the opening pass clears it too.
                autoLoop = false;
                // Posted rather than called directly, so it runs after this callback returns; this
                // needs handler to be set.
                MapSeekBar.this.handler.post(() -> {
                    runPlayCycle();
                });

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop and seek animators; any later setProgress call while detached cancels
        // every animator.
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
        if (seekAnimator != null) {
            seekAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;//没数据则不绘制
        }
        // Labels and ticks are drawn in every state with data; idle only picks between the loading
        // line and the full track with thumb.
        drawLabels(canvas);
        drawTicks(canvas);
        if (idle) {
            drawLoading(canvas);//空心轨道
        } else {
            drawTrack(canvas);//实心轨道
            drawThumb(canvas);//滑块
        }

    }

    /**
     * 设置空心轨道显示点
     */
    public void setLoadingProgress(@FloatRange(from = 0.0, to = 1.0) float percent) {
        if (percent < 0f) {
            percent = 0f;
        } else if (percent > 1f) {
            percent = 1f;
        }
        // Maps 0 to 1 onto the range 20dp to width minus 20dp. On a 360px view at 3px per dp, 0.5
        // gives 0.5 * 240 + 60 = 180.
        loadingEnd = (int) (percent * (width - DeviceTool.dp2px(40))) + DeviceTool.dp2px(20);
        invalidate();
    }

    /**
     * 滑块
     */
    private void drawThumb(Canvas canvas) {
        thumbMatrix.reset();
        // Maps currentProgress 0 to 100 onto the track between the paddings. On a 360px view at
        // 3px per dp, 50 gives 0.5 * (360 - 72) + 6 = 150.
        float currentX = (float) currentProgress / 100 * (width - DeviceTool.dp2px(leftPadding + rightPadding)) + (float) DeviceTool.dp2px(leftPadding);
        // Shifting left by half the bitmap width centres the bitmap on that x.
        thumbMatrix.postTranslate(currentX - thumbBitmap.getWidth() / 2, thumbY);
        canvas.drawBitmap(thumbBitmap, thumbMatrix, thumbPaint);
    }


    /*绘制时间文字*/
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labelPositions.size(); i++) {
            canvas.drawText(timeLabels[i], labelPositions.get(i).position.x, labelPositions.get(i).position.y, textPaint);
        }
    }

    /**
     * Holds the baseline origin of one label for drawLabels.
     */
    static class PointPosition {
        public PointPosition(PointF position, float width) {
            this.position = position;
        }

        public PointF position;
    }

    /*绘制刻度*/
    private void drawTicks(Canvas canvas) {
        for (int i = 0; i < tickRects.size(); i++) {
            RectF rectF = tickRects.get(i);

            // Each tick is a vertical line at the rect's left x, from its top to its bottom.
            canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom, tickPaint);
        }
    }


    private void drawLoading(Canvas canvas) {

        // Runs from the left padding to loadingEnd; until setLoadingProgress is called, it ends at
        // 20dp.
        canvas.drawLine(DeviceTool.dp2px(leftPadding), trackY, loadingEnd, trackY, trackPaint);
    }

    /*绘制实心轨道*/
    private void drawTrack(Canvas canvas) {
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_20p));
        // Spans the same x range the thumb maps onto: left padding to width minus right padding.
        canvas.drawLine(DeviceTool.dp2px(leftPadding), trackY, width - DeviceTool.dp2px(rightPadding), trackY, trackPaint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sends values up to maxProgress through the overridden setProgress, so frames and the
        // thumb follow them.
        if (progress <= maxProgress) {
            setProgress(progress);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Must be set before layoutTicks reads it; a 360px view at 3px per dp gives (360 - 72) / 6
        // = 48.
        tickSpacing = (width - DeviceTool.dp2px(leftPadding + rightPadding)) / 6;
        tickRects.clear();
        labelPositions.clear();
        tickList.clear();
        // Set before layoutTicks and thumbY, which both derive from it.
        trackY = height - DeviceTool.dp2px(14f);//space
        // Ticks come first because layoutLabels reads tickRects by index.
        layoutTicks();

        layoutLabels();//布局文字

        thumbY = (int) (trackY - thumbBitmap.getHeight() / 2f);
    }

    /**
     * Places each label relative to the tick at the same index, so tickRects must hold at least as
     * many entries as timeLabels; each holds seven here.
     */
    private void layoutLabels() {
        labelPositions.clear();
        getTimes();
        for (int i = 0; i < timeLabels.length; i++) {
            textPaint.getTextBounds(timeLabels[i], 0, timeLabels[i].length(), textBounds);

            PointF point;
            RectF rectF = tickRects.get(i);
            int width = textBounds.right - textBounds.left;
            float left;
            // The first label starts at its tick, the last ends at its tick, and the others are
            // centred; a 30px label on a tick at 150 starts at 135.
            if (0 == i) {
                left = rectF.left;
            } else if (i == timeLabels.length - 1) {
                left = rectF.left - width;
            } else {
                left = rectF.left - width / 2f;
            }
            // Every label shares a baseline 18dp from the top.
            point = new PointF(left, DeviceTool.dp2px(18));
            labelPositions.add(i, new PointPosition(point, width));
        }
    }


    /**
     * 布局刻度线
     */
    private void layoutTicks() {
        tickRects.clear();
        float leftStart = DeviceTool.dp2px(leftPadding);
        // Seven ticks with six gaps, each 3dp tall and ending on the track line.
        for (int i = 0; i < 7; i++) {
            int stickHeight = DeviceTool.dp2px(3f);
            RectF rectF = new RectF(leftStart + tickSpacing * i, trackY - stickHeight, leftStart + tickSpacing * i, trackY);
            tickRects.add(rectF);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Any touch on the bar pauses playback and records a slide event.
        setStatus(SEEK_BAR_STATUS.PAUSE);

        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PROGRESS_BAR_SLIDE);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置当前的seekBar状态
     */
    public void setStatus(SEEK_BAR_STATUS status) {
        switch (status) {
            case INIT:
                disableSeek();
                break;
            // READY leads on to PLAY through handleDataReady, so a listener sees
            // onSeekBarDataReady before onSeekBarPlay.
            case READY:
                handleDataReady();
                break;
            case PLAY:
                startPlayback();
                break;
            case PAUSE:
                pausePlayback();
                break;
            case RESUME_FROM_SEEK://从seek处开始
                resumeFromSeek();
                break;
        }
    }

    private boolean hasData() {
        // Data counts as present for every presenter status other than NOT_FILL_DATA.
        return radarStatus != RadarPresenter.RADAR_STATUS.NOT_FILL_DATA;
    }

    private void resumeFromSeek() {
        if (statusListener != null) {
            statusListener.onSeekBarPlay();
        }
        // Cleared first because animateToEnd returns early while paused is set.
        paused = false;
        animateToEnd();
    }

    private void pausePlayback() {
        if (statusListener != null) {
            statusListener.onSeekBarPause();
        }
        paused = true;//暂停播放
        // Cancelling after paused is set means the end listeners' calls to runPlayCycle start
        // nothing.
        cancelAnimations();
    }

    private void disableSeek() {
        setEnabled(false);
    }

    private void startPlayback() {
        if (statusListener != null) {
            statusListener.onSeekBarPlay();
        }
        paused = false;
        runPlayCycle();
        // From here on, onDraw draws the solid track and thumb instead of the loading line.
        idle = false;
    }

    private String[] getTime() {
        // Seven labels, one per tick; the empty ones leave their tick unlabelled.
        return new String[]{"1小时前", "", "现在", "", "1小时后", "", "2小时后"};
    }

    private void getTimes() {//有数据时才填充时间标签
        if (hasData()) {
            timeLabels = getTime();
        }
    }

    private void handleDataReady() {
        if (statusListener != null) {
            statusListener.onSeekBarDataReady();
        }
        // dataReady and paused are set before PLAY so that runPlayCycle's guards let the opening
        // animation start.
        dataReady = true;
        paused = false;
        setEnabled(true);

        invalidate();

        setStatus(SEEK_BAR_STATUS.PLAY);
    }

    private void runPlayCycle() {
        // Nothing starts until data is ready, nor while paused or while the opening animation is
        // still running.
        if (!dataReady) {
            return;
        }
        if (paused) {
            return;
        }

        if (playAnimator.isRunning())
            return;

        // Only one animator runs at a time.
        cancelAnimations();
        // canLoop is always true, so autoLoop alone decides: the opening pass first, then the
        // endless loop.
        if (autoLoop && canLoop()) {
            playAnimator.start();
        } else {
            //起始动画播过后，转入无限轮询
            autoLoop = false;
            loopAnimator.start();
        }
    }

    /**
     * 是否先播放一次起始动画，当前始终允许
     */
    private boolean canLoop() {
        return true;
    }

    private void animateToEnd() {
        if (!dataReady) {
            return;
        }
        if (paused) {
            return;
        }
        // While autoLoop is still set, this does nothing and leaves the opening pass to finish.
        if (!autoLoop) {
            cancelAnimations();

            // With a max of 100, runs from the current point to 110, past the end, so setProgress
            // reports the overshoot.
            seekAnimator = ObjectAnimator.ofInt(this, "progress", currentProgress, (int) (getMax() * 1.1));

            // Scales the 6000 ms by the part still to play; starting from 40 of 100 takes 6000 *
            // 0.6 = 3600 ms.
            seekAnimator.setDuration((long) (animDuration * (1 - (float) currentProgress / getMax())));
            seekAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hands over to the loop at the end; this also runs on cancel, where
                    // runPlayCycle's guards decide whether anything starts.
                    runPlayCycle();
                }
            });
            seekAnimator.start();
        }
    }


    /**
     * 动画中途取消，轨道处于中间状态
     */
    private void cancelAnimations() {
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
        if (seekAnimator != null) {
            seekAnimator.cancel();
        }
        if (playAnimator != null) {
            playAnimator.cancel();
        }
    }

    /**
     * @param startAt 第一个时间
     */
    public void setTimeStrs(String[] startAt, int[] fillAt) {
        // Null or empty input leaves all state unchanged.
        if (startAt == null || startAt.length <= 0 || fillAt == null || fillAt.length <= 0) {
            return;
        }

        presenter.updateStatus(startAt, fillAt);//更新数据状态
        Date startTime = presenter.startTime;
        Date endTime = presenter.endTime;
        // Without both times from the presenter, the status, entities and layout stay as they
        // were.
        if (null == startTime || null == endTime) {
            return;
        }
        radarStatus = presenter.getStatus();
        reportStatus(radarStatus);
        List<SFCRadarResp.RealEntity> newEntities = new ArrayList<>();
        List<Integer> visibleIndexes = presenter.getVisibleIndexes();
        // A null index list leaves entities empty, so setProgress then sends no frames.
        if (visibleIndexes != null) {
            for (int visibleIndex : visibleIndexes) {
                SFCRadarResp.RealEntity entity = new SFCRadarResp.RealEntity();
                entity.time = visibleIndex;
                newEntities.add(entity);
            }
        }

        entities = newEntities;

        layoutTicks();//打点布局在前
        layoutLabels();//标签布局在后
        postInvalidate();
    }

    public void setOnStatusChangeListener(onStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }


    @Keep
    @Override
    public void setProgress(int progress) {
        // While detached, every animator is stopped and the value is dropped.
        if (!ViewCompat.isAttachedToWindow(this)) {
            cancelAnimations();
            return;
        }

        MJLogger.d("MapSeekBar", "progress " + progress);
        if (handler != null && entities != null && entities.size() > 0) {
            int maxIndex = entities.size() - 1;
            // With 11 entities, maxIndex is 10: progress 50 gives index 5, -11 gives -1, clamped
            // to 0, and 112 gives 11, clamped to 10.
            int index = (int) (progress * ((float) maxIndex / maxProgress));

            if (index > maxIndex) {
                index = maxIndex;
            } else if (index < 0) {
                index = 0;
            }

            // The end indexes are always resent, so arg1 keeps updating during the overshoot while
            // the index stays put.
            if (index != lastIndex || index == maxIndex || index == 0) {//相同的点即便不是开始结束也不进行切换显示，引起雷达抖动显示
                lastIndex = index;
                Message message = Message.obtain();
                message.what = MSG_PLAY;
                if (progress >= maxProgress) {//超出末尾的部分换算为0~100
                    // For example, 105 gives 50, and 112 gives 120, capped at 100.
                    message.arg1 = (int) ((progress - maxProgress) * 10F);
                    if (message.arg1 > 100) {
                        message.arg1 = 100;
                    }
                } else if (progress <= 0) {
                    // Before the start, 0 gives 0, -5 gives 50, and -10 or lower gives 100.
                    message.arg1 = 100 - (int) ((progress + maxProgress * 0.1f) / 0.1f);
                    if (message.arg1 < 0) {
                        message.arg1 = 0;
                    } else if (message.arg1 > 100) {
                        message.arg1 = 100;
                    }
                } else {
                    // Inside the bar there is no overshoot, so arg1 is 0.
                    message.arg1 = 0;
                }
                message.obj = entities.get(index);
                handler.sendMessage(message);
            }
        }
        // The stored value is clamped to 0 to maxProgress so the thumb stays on the track, while
        // the frame above used the raw value.
        currentProgress = progress < 0 ? 0 : progress;


        if (currentProgress > maxProgress) {
            currentProgress = maxProgress;
        }

        invalidate();
    }

    /**
     * @return true if any animator is running
     */
    public boolean isPlaying() {
        boolean isPlayAnim = playAnimator != null && playAnimator.isRunning();
        boolean isSeekAnim = seekAnimator != null && seekAnimator.isRunning();
        boolean isLoopAnim = loopAnimator != null && loopAnimator.isRunning();
        return isPlayAnim || isSeekAnim || isLoopAnim;
    }

    private void reportStatus(RadarPresenter.RADAR_STATUS status) {
        String statusStr;
        // NOT_FILL_DATA and NORMAL both report an empty value; every other status reports "4".
        switch (status) {
            case NOT_FILL_DATA:
            case NORMAL:
                statusStr = "";
                break;
            default:
                statusStr = "4";
                break;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, statusStr);
    }


    /**
     * Pause is called on PAUSE, play on PLAY and RESUME_FROM_SEEK, and data ready on READY just
     * before play.
     */
    public interface onStatusChangeListener {
        void onSeekBarPause();

        void onSeekBarPlay();

        void onSeekBarDataReady();
    }


    public enum SEEK_BAR_STATUS {
        INIT, //刚刚初始化
        READY, //数据就绪，开始播放
        PLAY,  //开始轮询动画
        PAUSE, //开始拖动时触发
        RESUME_FROM_SEEK //从seek进入，先播动画再播轮询
    }
}
