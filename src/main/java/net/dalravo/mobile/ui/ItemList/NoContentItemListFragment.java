/*
 * Starts loader 0 once its activity is created, or skips straight to the empty panel when offline.
 * Each loader result is copied into items and into the wrapped SingleTypeAdapter, then showList
 * shows either the refresh view or the no-content panel. A click on the no-content panel, or a
 * call to refresh, restarts the loader. An error held by a ThrowableLoader is shown as a long
 * toast.
 */
package net.dalravo.mobile.ui.ItemList;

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
import android.widget.TextView;

import com.btten.toolkit.pulldownlistview.PullDownRefreshView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.HeaderFooterListAdapter;
import net.dalravo.mobile.ui.ThrowableLoader;

/**
 * Loader-backed list inside a pull-down refresh view, with a loading panel and a no-content panel
 * (which reads as a network error when offline).
 *
 * @param <E> of item in list
 */
public abstract class NoContentItemListFragment<E> extends Fragment
		implements LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Items in this list; kept modifiable because subclasses append older records
	 */
	protected List<E> items = new ArrayList<E>();
	protected PullDownRefreshView refreshView;
	protected ListView listView;
	/**
	 * The loading panel. showList always hides it, and the no-content click shows it again while
	 * reloading.
	 */
	protected LinearLayout mLoadLinela;
	protected ProgressBar mLoading;
	protected LinearLayout mNoContentLinela;
	protected TextView mErrorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pull_nocontent_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		// The list's adapter is always this wrapper, which getListAdapter casts back to.
		listView.setAdapter(new HeaderFooterListAdapter<SingleTypeAdapter<E>>(listView, createAdapter(items)));
	}

	/**
	 * Finds the list and its panels in the inflated layout
	 */
	protected void findViews(View view) {
		refreshView = (PullDownRefreshView) view.findViewById(R.id.pull_nocontent_refreshview);
		listView = (ListView) view.findViewById(R.id.pull_nocontent_listview);
		mLoadLinela = (LinearLayout) view.findViewById(R.id.pull_nocontent_load_linela);
		mLoading = (ProgressBar) view.findViewById(R.id.pull_nocontent_loading);
		mNoContentLinela = (LinearLayout) view.findViewById(R.id.pull_nocontent_nocontent_linela);
		mErrorText = (TextView) view.findViewById(R.id.pull_nocontent_error);
		// 无内容时点击重新加载
		mNoContentLinela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the loading panel before restarting, so the user sees progress
				// instead of the empty message.
				mNoContentLinela.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Network type 0 is treated as offline. No loader starts, and because items is still
		// empty, showList shows the network error text.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			showList();
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared so that showList and a late onLoadFinished skip their view work once the view is
		// gone.
		listView = null;
		super.onDestroyView();
	}

	public void refresh() {
		// Guarded because getLoaderManager needs an attached activity. A call while detached does
		// nothing.
		if (getActivity() != null)
			getLoaderManager().restartLoader(0, null, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> data) {
		if (loader instanceof ThrowableLoader) {
			// A stored loader error becomes a long toast, and the delivered data is still used
			// below.
			Exception exception = ((ThrowableLoader<List<E>>) loader).clearException();
			if (exception != null)
				Toaster.showLong(getActivity(), getErrorMessage(exception));
		}
		// Copied into a new list so later appends to items leave the loader's data untouched. A
		// null result becomes an empty list.
		items = data == null ? new ArrayList<E>() : new ArrayList<E>(data);
		// With no view, only items is updated, and the next onViewCreated builds its adapter from
		// items.
		if (listView != null)
			getListAdapter().getWrappedAdapter().setItems(items);
		showList();
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
	}

	protected void showList() {
		if (listView == null)
			return;
		mLoadLinela.setVisibility(View.GONE);
		if (!items.isEmpty()) {
			mNoContentLinela.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		} else {
			refreshView.setVisibility(View.GONE);
			mNoContentLinela.setVisibility(View.VISIBLE);
			// An empty result while offline shows the network error, and otherwise the no-content
			// text.
			mErrorText.setText(NetworkUtil.getNetworkType(getActivity()) == 0 ? R.string.network_err : R.string.no_content);
		}
	}

	@SuppressWarnings("unchecked")
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		// Returns null after onDestroyView clears listView.
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter() : null;
	}

	public ListView getListView() {
		return listView;
	}

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/**
	 * Subclasses may override this to map exceptions to other strings. The default ignores e.
	 */
	protected int getErrorMessage(Exception e) {
		return R.string.error_loading;
	}
}
