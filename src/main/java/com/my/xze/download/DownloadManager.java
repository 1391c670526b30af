/*
 * Runs background-music downloads one at a time. Tasks live in a TaskStore, and each started task
 * gets a DownloadWorker whose callbacks are matched back to their task by url. Those callbacks
 * update the task's status and are passed on to a single DownloadListener. Adding a task, or a
 * worker pausing, failing or finishing, posts a message to the handler, which starts the first
 * Waiting unfinished task while fewer than MAX_ACTIVE_DOWNLOADS are active. Duplicates are judged
 * by itemId plus storageType across both the unfinished and finished lists, and most changes end
 * with a store save.
 */
package com.my.xze.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.my.app.XzeApplication;
import com.my.xze.download.DownloadTask.Status;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BgMusicItem;
import com.my.xze.utils.CommonConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

	private Context context;
	/**
	 * With a limit of one, startTask and the handler refuse to start a second download while one
	 * is active.
	 */
	public static final int MAX_ACTIVE_DOWNLOADS = 1;

	/**
	 * Keyed by itemId, so restarting a task with startTask resumes its existing worker instead of
	 * building a new one.
	 */
	private Map<String, DownloadWorker> workers = new HashMap<String, DownloadWorker>();
	/**
	 * Worker callbacks carry only a url, so this map routes them back to their task; an entry is
	 * added whenever a worker is created.
	 */
	private Map<String, DownloadTask> tasksByUrl = new HashMap<String, DownloadTask>();
	private DownloadListener listener;
	private static DownloadManager instance = null;
	private TaskStore store;

	public enum DownloadResult {
		DownloadSuccess,
		TaskAlreadyExist,
		TaskAlreadyDownloaded,
		TaskNotExists,
		Failure,
	}

	public static interface DownloadListener {
		public void onFinished(DownloadTask task);
		public void onInfoReceived(DownloadTask task, int totalBytes, String url, String extName);
		public void onProgress(DownloadTask task, float progress);

		public void onPaused(DownloadTask task);
		public void onStartFailed();
		public void onFailed(DownloadTask task);
	}

	/**
	 * Synchronized, so concurrent first calls build one instance, and the store is loaded only
	 * once with the application context.
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null)
			instance = new DownloadManager(XzeApplication.getAppContext());
		return instance;
	}

	/**
	 * Each message starts at most one task, the first Waiting entry in unfinished order, so list
	 * order decides which download goes next; Paused and Downloading tasks are skipped.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActiveCount() < DownloadManager.MAX_ACTIVE_DOWNLOADS) {
				ArrayList<DownloadTask> unfinishedTasks = getUnfinishedTasks();
				for (int i = 0; i < unfinishedTasks.size(); i++) {
					DownloadTask task = unfinishedTasks.get(i);
					if (task.status == DownloadTask.Status.Waiting) {
						startTask(task);
						break;
					}
				}
			}
		};
	};

	/**
	 * Called after changes that may free a slot or add a Waiting task; the start itself happens
	 * later, when the handler processes the message.
	 */
	public void scheduleUpdate() {
		handler.sendEmptyMessage(0);
	}

	private DownloadManager(Context context) {
		this.context = context;
		store = new TaskStore();
		store.load();
	}

	public ArrayList<DownloadTask> loadTasks() {
		return store.getAllTasks();
	}

	/**
	 * Replaces the in-memory store with a freshly loaded one; the workers and tasksByUrl maps are
	 * left as they are.
	 */
	public void reset() {
		store = new TaskStore();
		store.load();
	}

	public void saveTasks() {
		store.save();
	}

	public void updateTask(DownloadTask task) {
		store.update(task);
	}
	
	public void saveTask(DownloadTask task) {
		store.saveTask(task);
	}

	/**
	 * The unfinished list is searched first, so when both lists hold the same tag the unfinished
	 * task wins; returns null when nothing matches.
	 */
	public DownloadTask findTaskByTag(String tag) {
		for (int i = 0; i < getUnfinishedCount(); i++) {
			DownloadTask task = getUnfinishedTasks().get(i);
			if (task.tag != null && task.tag.equals(tag)) {
				return task;
			}
		}
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask task = getFinishedTasks().get(i);
			if (task.tag != null && tag.equals(task.tag)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * When a download is already active this returns Failure and calls onStartFailed; a task left
	 * Waiting is picked up later by scheduleUpdate instead.
	 */
	public DownloadResult startTask(DownloadTask task) {
		if (getActiveCount() < MAX_ACTIVE_DOWNLOADS) {
			task.status = DownloadTask.Status.Downloading;
			if (listener != null) {
				listener.onProgress(task, 0);
			}

			// A paused task keeps its worker, so a restart reuses it and its url is already in
			// tasksByUrl.
			DownloadWorker worker = workers.get(task.itemId);
			if (worker != null) {
				worker.start();
				return DownloadResult.DownloadSuccess;
			}

			// Example: a url ending in mp3 with the path /music/Song becomes /music/Song.mp3;
			// findTaskByItem accepts either form later.
			if (task.url.endsWith("mp3") && !task.filePath.endsWith(".mp3")) {
				task.filePath = task.filePath + ".mp3";
			}
			worker = new DownloadWorker(task.url, task.filePath, context,
					new DownloadWorker.Listener() {

						@Override
						public void onPaused(String url) {
							DownloadTask task = tasksByUrl.get(url);
							if (task == null) {
								return;
							}
							task.status = DownloadTask.Status.Paused;
							scheduleUpdate();

							if (listener != null) {
								listener.onProgress(task, 0);
								listener.onPaused(task);
							}
						}

						@Override
						public void onInfoReceived(String url, int totalBytes,
								String extName) {
							DownloadTask task = tasksByUrl.get(url);
							if (task == null) {
								return;
							}
							task.maxProgress = totalBytes;
							task.url = url;
							task.fileType = extName;
							
							if (listener != null) {
								listener.onProgress(task, 0.0f);
								listener.onInfoReceived(task, totalBytes,url,extName);
							}
						}

						@Override
						public void onFinished(String srcUrl) {
							DownloadTask task = tasksByUrl.get(srcUrl);
							if (task == null) {
								return;
							}
							if (srcUrl.endsWith("mp3")) {
								task.fileType = "mp3";
							}

							task.status = DownloadTask.Status.Finished;
							updateTask(task);
							
							// A finished task whose itemId is among the user's favorites gets
							// priority 0; the loop keeps scanning after a match without changing
							// the result.
							for (int i = 0; i < UserSession.getSession().favoriteIds.size(); i++) {
								if(UserSession.getSession().favoriteIds.get(i).equals(task.itemId)){
									task.priority = 0;
								}
							}
									
							// The task is stored as Finished first. Then its worker is dropped, so
							// a later startTask builds a fresh one. Last, the store is saved and
							// the next Waiting task is scheduled.
							saveTask(task);
							removeWorker(task.itemId);

							store.save();
							scheduleUpdate();

							if (listener != null) {
								listener.onFinished(task);
							}
						}

						@Override
						public void onProgress(String url, float progress) {
							DownloadTask task = tasksByUrl.get(url);
							if (task == null) {
								return;
							}
							task.progress = progress;

							if (listener != null) {
								listener.onProgress(task, progress);
							}
						}

						@Override
						public void onFailed(String srcUrl) {
							DownloadTask task = tasksByUrl.get(srcUrl);
							if (task == null) {
								return;
							}
							// A failed download returns to Waiting rather than Failed, so the
							// scheduled handler pass can start it again once it is the first
							// Waiting task.
							task.status = DownloadTask.Status.Waiting;
							scheduleUpdate();

							if (listener != null) {
								listener.onProgress(task, 0);
								listener.onFailed(task);
							}
						}
					});
			// The task is registered before the worker starts, so callbacks that arrive right
			// after the start find it.
			tasksByUrl.put(task.url, task);
			workers.put(task.itemId, worker);
			worker.start();
			return DownloadResult.DownloadSuccess;
		}

		if (listener != null) {
			listener.onStartFailed();
		}
		return DownloadResult.Failure;
	}

	/**
	 * The status changes at once, while the worker's own onPaused callback is what schedules the
	 * next task; DownloadSuccess is returned even when the task has no worker.
	 */
	public DownloadResult pauseTask(DownloadTask task) {
		task.status = DownloadTask.Status.Paused;
		if (listener != null) {
		    listener.onProgress(task, 0);
		}
		
		DownloadWorker worker = workers.get(task.itemId);
		if (worker != null) {
			worker.pause();
		}
		return DownloadResult.DownloadSuccess;
	}
	
	/**
	 * Tasks are matched by url, unfinished first, and a match takes the item's current name as its
	 * title.
	 */
	public DownloadTask findTaskByItem(BgMusicItem item) {
		for (int i = 0; i < getUnfinishedCount(); i++) {
			DownloadTask task = getUnfinishedTasks().get(i);
			if (task.url.equals(item.url)) {
				task.title = item.name;
				return task;
			}
		}
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask task = getFinishedTasks().get(i);
			if (task.url.equals(item.url)) {
				task.title = item.name;
				// A finished mp3 counts only if its file is still on disk, under the stored path
				// or with .mp3 appended; otherwise null is returned, so createTask builds a new
				// task.
				if (task.fileType.equals("mp3")) {
					File file = null;
					if (task.filePath.endsWith("mp3")) {
						file = new File(task.filePath);
					} else {
						file = new File(task.filePath+".mp3");
					}
					if (!file.exists()) {
						task = null;
					} else {
						task.status = Status.Finished;
					}
				}
				return task;
			}
		}
		return null;
	}
	
	

	/**
	 * The download of a music item: the task already kept for its url, or a new one under the music
	 * folder, queued to start.
	 */
	public DownloadTask createTask(BgMusicItem item) {
		DownloadTask task = findTaskByItem(item);
		if (task == null) {
			task = new DownloadTask();
			task.itemId = item.getId();
			task.url = item.getUrl();
			task.title = item.getName();
			task.extraInfo = item.getSize();
			task.filePath = CommonConfig.getMusicPath() + item.getName();
			// TaskAlreadyDownloaded here means a finished record with the same itemId and
			// storageType that findTaskByItem did not return, for example because its file is
			// gone. That record is removed and the add repeated, which now succeeds.
			if (addTask(task) == DownloadResult.TaskAlreadyDownloaded) {
				for (int i = 0; i < getFinishedCount(); i++) {
					DownloadTask done = getFinishedTasks().get(i);
					if (done.itemId.equals(task.itemId) && done.storageType == task.storageType) {
						removeFinished(done);
						break;
					}
				}
				addTask(task);
			}
		}
		return task;
	}

	/**
	 * Records a task as Finished without downloading it, after the same duplicate checks as
	 * addTask.
	 */
	public DownloadResult addFinishedTask(DownloadTask task) {
		for (int i = 0; i < getUnfinishedCount(); i++) {
			DownloadTask find = getUnfinishedTasks().get(i);
			if (find.itemId.equals(task.itemId)&&find.storageType==task.storageType) {
				return DownloadResult.TaskAlreadyExist;
			}
		}
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask find = getFinishedTasks().get(i);
			if (find.itemId.equals(task.itemId)&&find.storageType==task.storageType) {
				return DownloadResult.TaskAlreadyDownloaded;
			}
		}
		task.status = DownloadTask.Status.Finished;
		TaskStore.finishedTasks.add(task);
		store.save();
		return DownloadResult.DownloadSuccess;
	}

	/**
	 * Records a task as Paused, so the handler, which starts only Waiting tasks, leaves it alone
	 * until its status changes.
	 */
	public DownloadResult addPausedTask(DownloadTask task) {
		for (int i = 0; i < getUnfinishedCount(); i++) {
			DownloadTask newTask = getUnfinishedTasks().get(i);
			if (newTask.itemId.equals(task.itemId)&&newTask.storageType==task.storageType) {
				return DownloadResult.TaskAlreadyExist;
			}
		}
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask newTask = getFinishedTasks().get(i);
			if (newTask.itemId.equals(task.itemId)&&newTask.storageType==task.storageType) {
				return DownloadResult.TaskAlreadyDownloaded;
			}
		}
		task.status = DownloadTask.Status.Paused;
		TaskStore.pendingTasks.add(task);
		store.save();
		return DownloadResult.DownloadSuccess;
	}

	/**
	 * New tasks keep their Waiting default, so the scheduled pass starts this one if no download
	 * is active and no earlier unfinished task is Waiting.
	 */
	public DownloadResult addTask(DownloadTask task) {
		for (int i = 0; i < getUnfinishedCount(); i++) {
			DownloadTask newTask = getUnfinishedTasks().get(i);
			if (newTask.itemId.equals(task.itemId)&&newTask.storageType==task.storageType) {
				return DownloadResult.TaskAlreadyExist;
			}
		}

		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask newTask = getFinishedTasks().get(i);
			if (newTask.itemId.equals(task.itemId)&&newTask.storageType==task.storageType) {
				return DownloadResult.TaskAlreadyDownloaded;
			}
		}

		TaskStore.pendingTasks.add(task);
		store.save();
		scheduleUpdate();

		if (listener != null) {
			listener.onProgress(task, 0);
		}
		return DownloadResult.DownloadSuccess;
	}

	public ArrayList<DownloadTask> getActiveTasks() {
		return store.getActiveTasks();
	}

	public ArrayList<DownloadTask> getUnfinishedTasks() {
		return store.getUnfinishedTasks();
	}

	public ArrayList<DownloadTask> getFinishedTasks() {
		return store.getFinishedTasks();
	}

	public int getUnfinishedCount() {
		return store.getUnfinishedCount();
	}

	public int getFinishedCount() {
		return store.getFinishedCount();
	}

	public int getActiveCount() {
		return store.getActiveCount();
	}

	public void queueTask(DownloadTask task) {
		store.queue(task);
	}

	/**
	 * Every other unfinished task is paused and reported through onFinished, even though it is
	 * only paused. If a finished copy of the given task exists, the task is marked Finished and
	 * not started.
	 */
	public DownloadResult startExclusive(DownloadTask task) {
		ArrayList<DownloadTask> tasks = getUnfinishedTasks();
		for (int i = 0; i < getUnfinishedCount(); i++) {
			DownloadTask t = tasks.get(i);
			// A task counts as another one if either its itemId or its storageType differs.
			if (!t.itemId.equals(task.itemId) 
					|| t.storageType!=task.storageType) {
				pauseTask(t);
				if (listener != null) {
					listener.onFinished(t);
				}
			}
		}
		
		ArrayList<DownloadTask> finishedTasks = getFinishedTasks();
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask t = finishedTasks.get(i);
			if (t.itemId.equals(task.itemId)&&t.storageType==task.storageType) {
				task.status = Status.Finished;
				if (listener != null) {
					listener.onFinished(t);
				}
				return DownloadResult.TaskAlreadyDownloaded;
			}
		}

		// The result of startTask is not checked, so DownloadSuccess is returned here whatever
		// startTask reported.
		startTask(task);
		store.queue(task);
		return DownloadResult.DownloadSuccess;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void removeWorker(String itemId) {
		if (workers == null) return;
		workers.remove(itemId);
	}

	public void removeFinished(DownloadTask task) {
		store.removeFinished(task);
	}

	/**
	 * A finished task only needs its record and file removed, since it has no worker left.
	 */
	public DownloadResult deleteTask(DownloadTask task) {
		if (task.status == Status.Finished) {
			removeFinished(task);
			FileUtils.deleteFile(task.filePath);
			store.save();
			DownloadListener listener = this.listener;
			if (listener != null) {
				listener.onProgress(task,0);
			}
			return DownloadResult.DownloadSuccess;
		} else {
			// An unfinished task's worker is paused and detached from the url before the file is
			// deleted; scheduleUpdate then lets the next Waiting task take the freed slot.
			if (workers != null) {
				DownloadWorker worker = workers.get(task.itemId);
				if (worker != null) {
					worker.pause();
					worker.removeUrl(task.url);
				}
			}
			
			removeWorker(task.itemId);
			updateTask(task);
			TaskStore.pendingTasks.remove(task);
			FileUtils.deleteFile(task.filePath);

			DownloadListener listener = this.listener;
			if (listener != null) {
				listener.onProgress(task,0);
			}
			
			store.save();
			scheduleUpdate();
			return DownloadResult.DownloadSuccess;
		}
	}
}
