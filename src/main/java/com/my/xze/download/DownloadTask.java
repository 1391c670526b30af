/*
 * A serializable record of one download: source url, target path, identity (itemId plus
 * storageType, used for duplicate checks), a status that starts as Waiting, and progress measured
 * against maxProgress, which defaults to 100 until the worker reports total bytes.
 */
package com.my.xze.download;

import java.io.Serializable;

public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 2062254293479346432L;

	public static enum Status {
		Waiting,
		Downloading,
		Paused,
		Finished,
		Failed;
	}

	public static enum StorageType {
		Store,
		Local,
		Raw
	};
	
	public String url;
	public String filePath;
	public String itemId;
	public String title;
	public int fileSize;
	public int priority;
	public Status status = Status.Waiting;

	public float progress = 0;
	public float maxProgress = 100;

	public String fileType;
	public StorageType storageType = StorageType.Store;
	public String tag;  //标签
	public String extraInfo; //额外信息
}
