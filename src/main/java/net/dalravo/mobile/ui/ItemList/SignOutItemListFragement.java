package net.dalravo.mobile.ui.ItemList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.Collections;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.HeaderFooterListAdapter;
import net.dalravo.mobile.ui.ThrowableLoader;

/**
 * Loader-backed list for the sign-out screen: a loading panel, an empty panel, a network-error panel
 * with a retry image, a "no class" panel and an "all children left" banner.
 *
 * @param <E> of item in list
 */
public abstract class SignOutItemListFragement<E> extends Fragment
		implements LoaderManager.LoaderCallbacks<List<E>> {

	protected List<E> items = Collections.emptyList();
	protected ListView listView;
	protected ProgressBar progressBar;
	protected LinearLayout mClassIsNull;
	protected LinearLayout mSignAllLinela;
	protected TextView mSignAllTextView;
	protected LinearLayout mSignLoadLinela;
	protected LinearLayout mSignNoContentLinela;
	protected LinearLayout mSignRefreshLayout;
	protected ImageView mSignRefreshImageview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sign_out_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick((ListView) parent, v, position, id);
			}
		});
		mClassIsNull = (LinearLayout) view.findViewById(R.id.sign_out_no_class_layout);
		mSignAllLinela = (LinearLayout) view.findViewById(R.id.sign_out_all_linela);
		mSignAllTextView = (TextView) view.findViewById(R.id.sign_out_all_tips);
		mSignLoadLinela = (LinearLayout) view.findViewById(R.id.sign_out_load_linela);
		progressBar = (ProgressBar) view.findViewById(R.id.sign_out_loading);
		mSignNoContentLinela = (LinearLayout) view.findViewById(R.id.sign_out_nocontent_linela);
		mSignRefreshLayout = (LinearLayout) view.findViewById(R.id.sign_out_refresh_layout);
		mSignRefreshImageview = (ImageView) view.findViewById(R.id.sign_out_refresh_imageview);
		mSignRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignRefreshLayout.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		listView.setAdapter(new HeaderFooterListAdapter<SingleTypeAdapter<E>>(listView, createAdapter(items)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			showList();
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}

	/**
	 * Reloads the list through the loader
	 */
	public void refresh() {
		if (getActivity() != null)
			getLoaderManager().restartLoader(0, null, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		if (loader instanceof ThrowableLoader) {
			Exception exception = ((ThrowableLoader<List<E>>) loader).clearException();
			if (exception != null)
				Toaster.showLong(getActivity(), getErrorMessage(exception));
		}
		this.items = items == null ? Collections.<E>emptyList() : items;
		getListAdapter().getWrappedAdapter().setItems(this.items.toArray());
		showList();
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
	}

	/**
	 * Shows the list, or the empty panel (network error panel when offline) if there are no items
	 */
	protected void showList() {
		if (listView == null)
			return;
		mSignLoadLinela.setVisibility(View.GONE);
		if (!items.isEmpty()) {
			mSignNoContentLinela.setVisibility(View.GONE);
			mSignRefreshLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			if (NetworkUtil.getNetworkType(getActivity()) != 0) {
				mSignRefreshLayout.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.VISIBLE);
			} else {
				mSignNoContentLinela.setVisibility(View.GONE);
				mSignRefreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter() : null;
	}

	public ListView getListView() {
		return listView;
	}

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	protected abstract int getErrorMessage(Exception e);

	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
