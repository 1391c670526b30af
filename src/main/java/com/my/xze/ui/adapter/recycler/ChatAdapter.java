/*
 * Turns streamed answer text into a typing effect on the main thread. appendText queues text in
 * pending and, if typing isn't already running, posts typeNext, which moves up to two characters
 * into the row every 30 ms and reposts itself until pending is empty. endTyping then clears the
 * flag and tells both listeners, whichever way the run ends: typeNext drains pending, stopTyping
 * drops it, or finishTyping flushes it. Rows are picked by role: "user" uses the user layout, and
 * "load" and all other roles use the answer layout, with the "load" row showing fixed waiting
 * text.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.network.requests.bean.StreamInfo;

/**
 * The rows of a conversation: the user's questions, the assistant's answers and a waiting row.
 * Answer text given to appendText is typed into its row a few characters at a time; the scroll
 * listener hears when typing starts and stops, the result callback's onClose when it has finished.
 */
public class ChatAdapter extends BaseGroupAdapter<StreamInfo> {

    public interface ScrollStateListener {
        void onStart();

        void onStop();
    }

    /**
     * At 2 characters every 30 ms, typing runs at about 67 characters a second, so a 200-character
     * answer takes 100 steps, about 3 seconds.
     */
    private static final long TYPING_DELAY_MS = 30;
    private static final int CHARS_PER_STEP = 2;

    /**
     * Bound to the main looper, so typeNext and its row updates run on the UI thread; pending has
     * no lock, so appendText belongs on that thread too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder pending = new StringBuilder();
    /**
     * The row that typed text goes into, -1 before any. Each appendText moves it, so text still
     * pending lands in the newest row.
     */
    private int typingPosition = -1;
    /**
     * True from the first appendText until endTyping; it keeps appendText from posting a second
     * typeNext.
     */
    private boolean typing;
    private ResultCallback resultCallback;
    private ScrollStateListener scrollStateListener;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (pending.length() == 0) {
                endTyping();
                return;
            }
            // For example, 5 pending characters are typed as 2, 2, then 1.
            int n = Math.min(CHARS_PER_STEP, pending.length());
            addToRow(pending.substring(0, n));
            pending.delete(0, n);
            // Reposts even after the last characters, so the next run finds the buffer empty and
            // ends the typing one step later.
            handler.postDelayed(this, TYPING_DELAY_MS);
        }
    };

    public ChatAdapter(Context context) {
        super(context);
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        // Sets only the flag; no typing is started or stopped here.
        this.typing = typing;
    }

    /** Types text onto the end of the row at position. */
    public void appendText(String text, int position) {
        // Bad input is dropped without starting the typing.
        if (text == null || position < 0 || position >= getItemCount()) {
            return;
        }
        typingPosition = position;
        pending.append(text);
        // Text that arrives while typing only grows the buffer, and the running loop picks it up.
        if (!typing) {
            typing = true;
            if (scrollStateListener != null) {
                scrollStateListener.onStart();
            }
            // The first characters appear after one delay, not at once.
            handler.postDelayed(typeNext, TYPING_DELAY_MS);
        }
    }

    /** Stops the typing where it is; the text not yet typed is dropped. */
    public void stopTyping() {
        handler.removeCallbacks(typeNext);
        pending.setLength(0);
        // Runs even when nothing was typing, so the listeners and onClose fire on every
        // stopTyping.
        endTyping();
    }

    /** Puts the text not yet typed into its row at once. */
    public void finishTyping() {
        handler.removeCallbacks(typeNext);
        if (pending.length() > 0) {
            addToRow(pending.toString());
            pending.setLength(0);
        }
        // Unlike stopTyping, this tells the listeners only if typing was running.
        if (typing) {
            endTyping();
        }
    }

    public void addItem(StreamInfo item) {
        // Adds to the backing list without notifying, so the caller refreshes the list itself.
        getData().add(item);
    }

    public void removeItem(StreamInfo item) {
        // Removes the first equal item, also without notifying.
        getData().remove(item);
    }

    private void addToRow(String text) {
        // Skips the text if the row has been removed since it was queued.
        if (typingPosition < 0 || typingPosition >= getItemCount()) {
            return;
        }
        StreamInfo row = getItem(typingPosition);
        // A null content counts as empty, so the first piece doesn't print "null".
        row.setContent((row.getContent() == null ? "" : row.getContent()) + text);
        // Only the typing row is rebound.
        notifyItemChanged(typingPosition);
    }

    private void endTyping() {
        typing = false;
        if (scrollStateListener != null) {
            scrollStateListener.onStop();
        }
        if (resultCallback != null) {
            resultCallback.onClose();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for "user", 2 for "load" and 0 otherwise.
        return "user".equals(getItem(position).getRole()) ? 1 : "load".equals(getItem(position).getRole()) ? 2 : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Types 2 and 0 share the answer layout, so both layouts need content_tv.
        return viewType == 1 ? R.layout.item_chat_user : R.layout.item_chat_answer;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, StreamInfo item, int position) {
        TextView content = holder.findView(R.id.content_tv);
        content.setText("load".equals(item.getRole()) ? "思考中..." : item.getContent());
    }
}
