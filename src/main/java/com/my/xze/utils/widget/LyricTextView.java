/*
 * A TextView that splits its laid-out text into display lines and then highlights it line by line,
 * either while scrolling upward or up to a character index. setText saves content and starts
 * LockRunner on a new thread, which waits 500 ms and posts a rebuild of list from the Layout to
 * the handler. setTextUpAnim derives timings from the "font_speed" preference, starts a
 * TranslateAnimation over the view height and a Timer that adds one line to length per tick and
 * posts runnable, which colours the first length characters with changeColor. setTextRecognizer
 * sets length directly and scrolls once the highlight passes the fourth line. resetStatus repaints
 * everything in defaultColor and cancels the timer; isStartAnim stops setText from rebuilding
 * lines while the animation repaints.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.my.app.R;
import com.my.xze.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class LyricTextView extends AppCompatTextView {
    int defaultColor;

    int changeColor;

    /**
     * One string per laid-out line, replaced as a whole on the handler thread and read by the
     * timer thread and by runnable.
     */
    List<String> list = new ArrayList<>();

    /**
     * While true, setText does not re-split lines and onAnimationEnd restarts the scroll cycle.
     */
    boolean isStartAnim = false;

    boolean isRecognizer = false;

    Timer timer;

    long spaceDur;//字幕出现时长+间隔时长

    long singleDur;//字幕单个出现时长

    /**
     * Bound to the looper of the thread that constructs the view, so posted work runs there and
     * may touch the view.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SpannableStringBuilder lyricSpannable = new SpannableStringBuilder(getText());
            // The span covers [0, length), so length must not exceed the text length or setSpan
            // throws.
            lyricSpannable.setSpan(new ForegroundColorSpan(changeColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
            // This setText goes through the override, so when isStartAnim is false it also
            // schedules another line rebuild.
            setText(lyricSpannable);

            if (isRecognizer) {
                int allLine = 0;
                // Sums line lengths until the total passes length, which gives the index i of the
                // line holding the end of the highlight. Example: 10-char lines and length 45, so
                // the total passes 45 at i=4 and the view scrolls by one line height, which leaves
                // four lines above the highlighted line in view.
                for (int i = 0; i < list.size(); i++) {
                    // Without a layout every line is skipped, so nothing scrolls.
                    if (getLayout() == null) {
                        continue;
                    }
                    allLine += list.get(i).length();
                    //超出部分滑动
                    if (allLine > length) {
                        if (i > 3) {
                            int scrollY = getLineHeight();
                            scrollTo(0, scrollY * (i - 3));
                        }
                        return;
                    }
                }
            }
        }
    };
    /**
     * A single shared instance, so its lock queues every thread that resetLines starts.
     */
    LockRunner stopRunnable;

    /**
     * line is the next line index for the timer, and length is the number of characters currently
     * highlighted.
     */
    int line = 0;
    int length = 0;

    public LyricTextView(Context context) {
        this(context, null);
    }

    public LyricTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }


    private void initPaint(Context context, AttributeSet attrs) {
        // Index 1 gives the resting colour and index 0 the highlight colour; each falls back to
        // the current text colour, and the TypedArray is recycled after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LyricTextView);

        defaultColor = typedArray.getColor(1, getTextColors().getDefaultColor());
        changeColor = typedArray.getColor(0, getTextColors().getDefaultColor());
        typedArray.recycle();

        stopRunnable = new LyricTextView.LockRunner();
    }

    private void resetStatus() {
        SpannableStringBuilder lyricSpannable = new SpannableStringBuilder(getText());
        lyricSpannable.setSpan(new ForegroundColorSpan(defaultColor), 0, getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(lyricSpannable);

        isRecognizer = false;
        isStartAnim = false;
        // Stops any further highlight ticks; a cancelled Timer cannot be scheduled again, which is
        // why drawText creates a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void resetLines() {
        // Each call starts a new thread; the shared lock makes them wait and rebuild in turn.
        new Thread(stopRunnable).start();
    }

    String content;

    /**
     * 设置默认文字颜色
     */
    public void setDefaultColor(int color) {
        this.defaultColor = color;
        // resetStatus also ends any running highlight, so changing the colour stops the effect.
        resetStatus();
    }


    /**
     * 停止动画并重置状态
     */
    public void setStopAnimation() {
        // resetStatus clears isStartAnim before clearAnimation, so onAnimationEnd does not start
        // the cycle again.
        resetStatus();
        clearAnimation();
        invalidate();
    }

    public void setTextRecognizer(int index) {
        // index is a character count; the first index characters are highlighted.
        this.length = index;
        this.isRecognizer = true;
        handler.post(runnable);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // While animating, setText calls only repaint spans, so content and the line list are left
        // unchanged.
        if (isStartAnim) {
            return;
        }
        content = text.toString();
        resetLines();
    }

    private TranslateAnimation animationUp;

    /**
     * 开始向上滚动动画
     */
    public void setTextUpAnim() {
        // offset = 5 - speed; with the default 2, offset is 3, spaceDur 4,500 ms and singleDur
        // 3,300 ms, so 10 lines give 4,500 + 33,000 = 37,500 ms. font_speed must stay below 5: at
        // 5 the period is 0, and Timer.schedule rejects a non-positive period.
        int Speed = (int) SPUtils.get("font_speed", 2);
        double offset = 5 - Speed;
        spaceDur = (long) (offset * 1.5 * 1000);
        singleDur = (long) (offset * 1.1 * 1000);
        long allDur = spaceDur + list.size() * singleDur;
        // Built once, so the distance stays at the height measured on the first call even if the
        // view is resized later.
        if (animationUp == null) {
            animationUp = new TranslateAnimation(
                    0, 0,
                    0, -getHeight());
        }
        animationUp.setDuration(allDur);
        startAnimation(animationUp);
        animationUp.setAnimationListener(listener);
        // Set before resetStatus so that its repainting setText returns early instead of
        // rebuilding lines. resetStatus then clears the flag, and onAnimationStart sets it again
        // when the animation begins.
        isStartAnim = true;

        resetStatus();
        drawText();
    }

    /**
     * 按行逐步高亮文本
     */
    private void drawText() {
        // Starts from nothing highlighted. Each tick after spaceDur adds the next line's length.
        // Example: lines of 12, 12 and 5 chars give length 12, 24, 29, and the timer cancels
        // itself after the last line.
        line = 0;
        length = 0;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // With an empty list every tick does nothing and the timer keeps running until
                // resetStatus cancels it.
                if (line < list.size()) {
                    length += list.get(line).length();
                    line++;
                    handler.post(runnable);

                    if (line == list.size()) {
                        timer.cancel();
                    }
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, spaceDur, singleDur);
    }

    private Animation.AnimationListener listener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            isStartAnim = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The cycle restarts only while the flag is still set, so the scroll and highlight
            // loop until resetStatus clears it.
            if (isStartAnim) {
                setTextUpAnim();
            }
        }
    };

    class LockRunner implements Runnable {

        private ReentrantLock lock = new ReentrantLock();

        @Override
        public void run() {
            // Checked before the lock is taken, so a rebuild requested during animation is dropped
            // rather than queued.
            if (isStartAnim) {
                return;
            }
            // The lock serializes overlapping waits from repeated setText calls. The lines are
            // then rebuilt on the handler's thread, where the layout matches content.
            lock.lock();
            try {
                // The sleep holds the lock, so queued calls each wait their own 500 ms, one after
                // another.
                Thread.sleep(500);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns 0 when there is no layout yet, which leaves the list empty.
                        int lineCount = getLineCount();
                        list = new ArrayList<>();
                        for (int i = 0; i < lineCount; ++i) {
                            if (getLayout() == null) {
                                continue;
                            }
                            int lineStart = getLayout().getLineStart(i);
                            int lineEnd = getLayout().getLineEnd(i);
                            // Layout offsets refer to the displayed text, so content has to hold
                            // that same text or substring can go out of range.
                            String string = content.substring(lineStart, lineEnd);
                            list.add(string);
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }
}
