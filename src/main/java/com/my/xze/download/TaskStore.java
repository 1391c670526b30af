/*
 * Two static lists hold the tasks for every TaskStore instance. load fills them from the file,
 * queue, update, saveTask and removeFinished change them in memory only, and save writes both
 * back. A task normally enters pending through queue, leaves it through update once Finished, and
 * is kept once among the finished through saveTask; these are separate calls. Changes are lost at
 * the next load unless save runs after them.
 */
package com.my.xze.download;

import com.my.xze.utils.CommonConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The download tasks, pending (waiting, running, paused) and finished, kept in a file under the
 * configuration folder so that they survive a restart.
 */
public class TaskStore {
    /**
     * Static, so all instances share these lists; load replaces the list objects, so a reference
     * taken before load no longer reflects the store.
     */
    static ArrayList<DownloadTask> pendingTasks = new ArrayList<>();
    static ArrayList<DownloadTask> finishedTasks = new ArrayList<>();

    private static String file() {
        // The file name is appended to the folder path with no separator added here.
        return CommonConfig.getConfPath2() + "download_tasks.data";
    }

    @SuppressWarnings("unchecked")
    public void load() {
        // Reads in the same order that save writes: pending first, then finished.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            pendingTasks = (ArrayList<DownloadTask>) in.readObject();
            finishedTasks = (ArrayList<DownloadTask>) in.readObject();
        } catch (Exception e) {
            pendingTasks = new ArrayList<>();
            finishedTasks = new ArrayList<>();
        }
        // A download that was running when the app stopped waits to be started again.
        for (DownloadTask task : pendingTasks) {
            if (task.status == DownloadTask.Status.Downloading) task.status = DownloadTask.Status.Waiting;
        }
    }

    public synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(pendingTasks);
            out.writeObject(finishedTasks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<DownloadTask> getAllTasks() {
        // A new list with pending before finished; changing it leaves the store as it is.
        ArrayList<DownloadTask> all = new ArrayList<>(pendingTasks);
        all.addAll(finishedTasks);
        return all;
    }

    /** A finished task leaves the pending list. */
    public void update(DownloadTask task) {
        // Only a Finished task is removed; other statuses leave the list unchanged, and adding the
        // task to the finished list is saveTask's job.
        if (task.status == DownloadTask.Status.Finished) pendingTasks.remove(task);
    }

    /** Keeps a finished task once. */
    public void saveTask(DownloadTask task) {
        // Duplicates are judged by ArrayList.contains, which uses DownloadTask's equals.
        if (!finishedTasks.contains(task)) finishedTasks.add(task);
    }

    public ArrayList<DownloadTask> getActiveTasks() {
        ArrayList<DownloadTask> active = new ArrayList<>();
        for (DownloadTask task : pendingTasks) {
            if (task.status == DownloadTask.Status.Downloading) active.add(task);
        }
        return active;
    }

    public ArrayList<DownloadTask> getUnfinishedTasks() {
        // Returns the live list rather than a copy, so a caller's changes alter the store.
        return pendingTasks;
    }

    public ArrayList<DownloadTask> getFinishedTasks() {
        return finishedTasks;
    }

    public int getUnfinishedCount() {
        return pendingTasks.size();
    }

    public int getFinishedCount() {
        return finishedTasks.size();
    }

    public int getActiveCount() {
        return getActiveTasks().size();
    }

    /** Puts a task in the pending list if it is not there yet. */
    public void queue(DownloadTask task) {
        if (!pendingTasks.contains(task)) pendingTasks.add(task);
    }

    public void removeFinished(DownloadTask task) {
        finishedTasks.remove(task);
    }
}
