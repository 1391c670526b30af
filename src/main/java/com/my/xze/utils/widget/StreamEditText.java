/*
 * Text arrives in pending through setTypingText. A single Runnable on the main-thread Handler
 * moves a few characters into typed and onto the screen every 30 ms, rescheduling itself until
 * pending is empty. The typing flag keeps at most one copy of that Runnable scheduled: a chunk
 * posts it only while typing is false, and the Runnable clears the flag when it stops.
 * clearTypingText cancels the Runnable and resets all state, so a later chunk starts a fresh run.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that types streamed text out like a typewriter. Each {@link #setTypingText} chunk is
 * queued and shown a few characters at a time; when the queue runs dry, typing stops and the
 * listener set with {@link #setOnStreamListener} gets {@code onClose()} once. An empty chunk queues
 * nothing, so after the last chunk it makes sure the close is reported even if typing had already
 * caught up. In markdown mode the view shows the typed source rendered (headings, bold, bullets)
 * while {@link #getMarkDownText()} keeps the source.
 */
public class StreamEditText extends AppCompatEditText {

    public interface OnStreamListener {
        void onClose();
    }

    private static final long TYPING_DELAY_MS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder pending = new StringBuilder();
    /**
     * Holds everything shown so far as source text; in markdown mode it is rendered again as a
     * whole on every step.
     */
    private final StringBuilder typed = new StringBuilder();
    private boolean markdown;
    private boolean typing;
    private boolean send;
    private OnStreamListener onStreamListener;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (pending.length() == 0) {
                typing = false;
                // The listener is cleared before it is called, so onClose fires once per listener;
                // a listener set again from inside onClose is kept for the next run.
                OnStreamListener listener = onStreamListener;
                onStreamListener = null;
                if (listener != null) {
                    listener.onClose();
                }
                return;
            }
            // A long backlog is typed faster, so the text never lags far behind the stream.
            int n = Math.min(pending.length(), 1 + pending.length() / 50);
            // With 10 characters queued a step takes 1, with 100 it takes 3, and with 500 it takes
            // 11.
            String chunk = pending.substring(0, n);
            pending.delete(0, n);
            typed.append(chunk);
            if (markdown) {
                // The whole source is rendered again on each step because a later chunk can close
                // a "**" or finish a heading marker; "**bo" shows as typed until "ld**" arrives,
                // and then the word turns bold.
                setText(renderMarkdown(typed));
            } else {
                append(chunk);
            }
            // Keeps the cursor at the end, so the view follows the newest text.
            setSelection(length());
            handler.postDelayed(this, TYPING_DELAY_MS);
        }
    };

    public StreamEditText(Context context) {
        super(context);
    }

    public StreamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTypingText(String text) {
        setTypingText(text, false);
    }

    public void setTypingText(String text, boolean markdown) {
        // The mode comes from the latest chunk and applies to every later step, including text
        // that was queued earlier.
        this.markdown = markdown;
        pending.append(text);
        if (!typing) {
            typing = true;
            handler.postDelayed(typeNext, TYPING_DELAY_MS);
        }
    }

    /** Stops typing and empties the view, the queue and the source; a pending close is dropped. */
    public void clearTypingText() {
        handler.removeCallbacks(typeNext);
        pending.setLength(0);
        typed.setLength(0);
        typing = false;
        onStreamListener = null;
        setText("");
    }

    /** True from the first queued chunk until everything queued has been typed. */
    public boolean isTyping() {
        return typing;
    }

    /** Whether a request is out and its stream not closed yet (set by the screen). */
    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public void setOnStreamListener(OnStreamListener listener) {
        onStreamListener = listener;
    }

    /** The markdown source typed so far; outside markdown mode, the text as shown. */
    public String getMarkDownText() {
        return markdown ? typed.toString() : String.valueOf(getText());
    }

    /** "# title" lines bold and larger, "**bold**" bold, "- item" / "* item" as "• item". */
    static CharSequence renderMarkdown(CharSequence source) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        // The -1 limit keeps trailing empty lines, so a source that ends in a newline still ends
        // in one.
        String[] lines = source.toString().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int lineStart = out.length();
            int level = 0;
            while (level < line.length() && level < 6 && line.charAt(level) == '#') level++;
            boolean heading = level > 0 && level < line.length() && line.charAt(level) == ' ';
            if (heading) {
                line = line.substring(level + 1);
            } else if (line.startsWith("- ") || line.startsWith("* ")) {
                line = "• " + line.substring(2);
            }
            // Splitting on "**" with -1 keeps empty parts, so "a **b** c" gives "a ", "b" and "
            // c", and the middle part is made bold.
            String[] parts = line.split("\\*\\*", -1);
            for (int p = 0; p < parts.length; p++) {
                int start = out.length();
                out.append(parts[p]);
                // Odd parts sit between a pair of "**"; an unclosed "**" stays plain.
                if (p % 2 == 1 && p < parts.length - 1) {
                    out.setSpan(new StyleSpan(Typeface.BOLD), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (p % 2 == 1) {
                    // The last part after an odd number of "**" gets its marker back, so "x **y"
                    // renders unchanged.
                    out.insert(start, "**");
                }
            }
            if (heading) {
                out.setSpan(new StyleSpan(Typeface.BOLD), lineStart, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Heading size falls with level: 1.3 times the text size for "#" and 0.8 times for
                // "######".
                out.setSpan(new RelativeSizeSpan(1.4f - 0.1f * level), lineStart, out.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (i < lines.length - 1) out.append('\n');
        }
        return out;
    }
}
