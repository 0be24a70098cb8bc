package net.dalravo.mobile.ui;

import android.content.Context;

import com.github.kevinsawicki.wishlist.AsyncLoader;

/**
 * 后台加载数据的 Loader。loadData 抛出异常时记下异常并交回构造时给的数据，
 * 由界面通过 clearException 取出异常提示用户。
 *
 * @param <D> 加载的数据类型
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

	private final D data;
	private Exception exception;

	/**
	 * @param context
	 * @param data 出错时交回的数据
	 */
	public ThrowableLoader(final Context context, final D data) {
		super(context);
		this.data = data;
	}

	@Override
	public D loadInBackground() {
		exception = null;
		try {
			return loadData();
		} catch (Exception e) {
			exception = e;
			return data;
		}
	}

	/** 取出并清除上次加载的异常，没有时为 null */
	public Exception clearException() {
		final Exception throwable = exception;
		exception = null;
		return throwable;
	}

	public abstract D loadData() throws Exception;
}
