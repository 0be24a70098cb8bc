/*
 * Runs one unit of work off the main thread with callbacks around it. execute() first runs
 * onPreExecute on the calling thread, then submits a runnable to a pool of five daemon threads
 * that is shared by every task. That runnable captures the result or exception of call() as values
 * and posts them to the main looper, where the callbacks run. The future field is the only
 * per-instance state, and cancel() acts on it.
 */
package net.dalravo.mobile.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务：onPreExecute 在调用 execute 的（主）线程上执行，call 在后台线程执行，
 * 之后在主线程回调 onSuccess，call 或 onSuccess 抛出的异常交给 onException，最后总是回调 onFinally。
 * onPreExecute 抛出异常时不再执行 call，直接回调 onException 和 onFinally。
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

	/**
	 * Every instance shares this pool, so at most five calls run at once and further submissions
	 * wait in its queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "SafeAsyncTask");
			// Daemon threads do not keep the runtime alive on exit.
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Assigned only after onPreExecute succeeds. It stays null when execute was never called or
	 * onPreExecute threw.
	 */
	private Future<?> future;

	public void execute() {
		try {
			onPreExecute();
		} catch (Exception e) {
			onException(e);
			onFinally();
			return;
		}
		// Bound to the main looper rather than the caller's looper, so the callbacks run on the
		// main thread whichever thread called execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				ResultT result = null;
				Exception exception = null;
				try {
					result = call();
				} catch (Exception e) {
					exception = e;
				}
				// Copied into finals so the anonymous Runnable posted below can capture them.
				final ResultT r = result;
				final Exception ex = exception;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ex != null) {
							onException(ex);
						} else {
							try {
								onSuccess(r);
							} catch (Exception e) {
								onException(e);
							}
						}
						// Reached after either branch. If onException itself throws, the exception
						// escapes the posted runnable and onFinally is skipped.
						onFinally();
					}
				});
			}
		});
	}

	/**
	 * 取消还没开始的任务；mayInterruptIfRunning 为 true 时中断正在执行的 call
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Returns false when nothing was submitted or the future already finished. A task
		// cancelled before it starts never posts, so neither onSuccess, onException nor onFinally
		// runs for it.
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	protected void onPreExecute() throws Exception {
	}

	protected void onSuccess(ResultT t) throws Exception {
	}

	protected void onException(Exception e) throws RuntimeException {
		LogHelper.e("SafeAsyncTask", "Exception: " + e, e);
	}

	protected void onFinally() throws RuntimeException {
	}
}
