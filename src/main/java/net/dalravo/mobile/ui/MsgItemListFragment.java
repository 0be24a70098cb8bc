/*
 * Loads a list of E with loader id 0 and shows it in the send_message layout's ListView. The list
 * uses a HeaderFooterListAdapter that wraps the subclass's adapter. onViewCreated binds the views
 * and the retry image, onActivityCreated starts the loader, and refresh restarts it.
 * onLoadFinished toasts any ThrowableLoader exception, copies the result into items and then picks
 * the list or the refresh panel. onDestroyView nulls listView, which makes onLoadFinished and
 * getListAdapter skip all view work until a new view exists.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;

/**
 * Loader-backed message list above a compose bar. The list stays visible when empty (a new
 * conversation); only an empty list while offline shows the refresh panel.
 *
 * @param <E> of item in list
 */
public abstract class MsgItemListFragment<E> extends Fragment
		implements LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Replaced on every load with a new ArrayList, never the loader's own list.
	 */
	protected List<E> items = new ArrayList<E>();
	protected ListView listView;
	protected ProgressBar progressBar;
	protected LinearLayout mNoContentRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_message, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		mNoContentRefreshLayout = (LinearLayout) view.findViewById(R.id.list_refresh_layout);
		// Retry hides the refresh panel, shows the progress bar and restarts the loader.
		// onLoadFinished hides the bar again.
		view.findViewById(R.id.list_refresh_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoContentRefreshLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		// The adapter is built over the current items. Later results reach it through setItems on
		// the wrapped adapter.
		listView.setAdapter(new HeaderFooterListAdapter<SingleTypeAdapter<E>>(listView, createAdapter(items)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the same id 0 that refresh passes to restartLoader, so a restart replaces this
		// loader instead of adding a second one.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}

	public void refresh() {
		// Does nothing while the fragment has no activity.
		if (getActivity() != null)
			getLoaderManager().restartLoader(0, null, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> data) {
		if (loader instanceof ThrowableLoader) {
			// clearException reads and resets the stored exception, so a redelivered result does
			// not toast the same error twice.
			Exception exception = ((ThrowableLoader<List<E>>) loader).clearException();
			if (exception != null)
				Toaster.showLong(getActivity(), getErrorMessage(exception));
		}
		// A null result becomes an empty list. A non-null one is copied, so later changes to the
		// loader's list do not alter items.
		items = data == null ? new ArrayList<E>() : new ArrayList<E>(data);
		// items is updated even with no view, so a view created later builds its adapter from the
		// latest result.
		if (listView == null)
			return;
		getListAdapter().getWrappedAdapter().setItems(items);
		progressBar.setVisibility(View.GONE);
		// Only an empty result while getNetworkType returns 0 shows the refresh panel. Every other
		// case shows the list and selects the last row, e.g. 3 items select position 2.
		if (items.isEmpty() && NetworkUtil.getNetworkType(getActivity()) == 0) {
			mNoContentRefreshLayout.setVisibility(View.VISIBLE);
		} else {
			mNoContentRefreshLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setSelection(items.size() - 1);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
	}

	@SuppressWarnings("unchecked")
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		// Null after onDestroyView. The cast holds because onViewCreated installs exactly this
		// adapter type.
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter() : null;
	}

	public ListView getListView() {
		return listView;
	}

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	protected abstract int getErrorMessage(Exception e);
}
