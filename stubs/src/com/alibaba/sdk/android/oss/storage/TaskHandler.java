// Stand-in for the OSS v1 task handle: cancels a running upload.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {

	private volatile boolean cancelled;

	/** Stops the upload; a cancelled upload reports neither success nor failure. */
	public void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}
}
