/*
 * Packages the arguments of one VideoGenerator.cropFramesWithLatch call so that it can run as a
 * Runnable, for example on a worker thread.
 */
package com.my.xze.config;

import java.util.concurrent.CountDownLatch;

public final class ComposeRunnable implements Runnable {
    public final VideoGenerator composer;
    public final String           workId;
    public final int              type;
    /**
     * This is passed through unchanged, so several runnables built with one latch all hand that
     * same latch on.
     */
    public final CountDownLatch   doneLatch;
    public final int              step;
    public final String           path;
    public final Integer          extra;

    public ComposeRunnable(VideoGenerator composer,
                    String workId, int type, int step,
                    String path, Integer extra,
                    CountDownLatch doneLatch) {
        this.composer   = composer;
        this.workId     = workId;
        this.type       = type;
        this.step       = step;
        this.path       = path;
        this.extra      = extra;
        this.doneLatch  = doneLatch;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes this runnable, using only the final values fixed at
        // construction.
        composer.cropFramesWithLatch(workId, type, step, path, extra, doneLatch);
    }
}
