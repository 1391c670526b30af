/*
 * Wraps each posted runnable in a Wrapper kept in the pending list and gives the queue that
 * Wrapper's WeakRunnable, which points back only weakly. Running or removing a post drops its
 * Wrapper from the list. The list is locked because posts, removals and runs can come from
 * different threads.
 */
package com.cyranor.camera.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A Handler front that does not let the message queue keep the posted runnables (and what they
 * capture, e.g. a screen) alive: the queue holds only weak wrappers, and this handler holds the
 * runnables until they have run or are removed. When the owner of this handler goes away, so do
 * its pending runnables.
 */
public class WeakHandler {

    private final Handler handler;
    /** Strong refs to the wrappers (and so the runnables) still pending. */
    private final List<Wrapper> pending = new LinkedList<>();

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    /** Removes the pending posts of r; null matches nothing, as with Handler. */
    public final void removeCallbacks(Runnable r) {
        synchronized (pending) {
            Iterator<Wrapper> it = pending.iterator();
            while (it.hasNext()) {
                Wrapper w = it.next();
                // Matches by identity and keeps going, so every pending post of the same runnable
                // is removed from both the queue and the list.
                if (w.runnable == r) {
                    handler.removeCallbacks(w.weak);
                    it.remove();
                }
            }
        }
    }

    private Runnable wrap(Runnable r) {
        // Null is refused at post time, unlike removeCallbacks, which accepts it quietly.
        if (r == null) throw new NullPointerException("Runnable can't be null");
        Wrapper w = new Wrapper(r, this);
        synchronized (pending) {
            pending.add(w);
        }
        return w.weak;
    }

    private void done(Wrapper w) {
        synchronized (pending) {
            pending.remove(w);
        }
    }

    private static final class Wrapper {
        final Runnable runnable;
        final WeakRunnable weak;

        Wrapper(Runnable runnable, WeakHandler owner) {
            this.runnable = runnable;
            this.weak = new WeakRunnable(this, owner);
        }
    }

    /** What the queue holds: weak refs to the wrapper and to the handler. */
    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Wrapper> wrapper;
        private final WeakReference<WeakHandler> owner;

        WeakRunnable(Wrapper wrapper, WeakHandler owner) {
            this.wrapper = new WeakReference<>(wrapper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Wrapper w = wrapper.get();
            WeakHandler h = owner.get();
            // Once the WeakHandler is collected, its list and so its Wrappers go too, and the
            // queued post does nothing.
            if (w == null || h == null) return;
            // The entry is dropped before the runnable runs, so a runnable that posts itself again
            // leaves only its new entry.
            h.done(w);
            w.runnable.run();
        }
    }
}
