/*
 * Switches the sign-out screen between the list and its status panels. findViews binds every panel
 * from the sign_out_list layout, sends list taps to onListItemClick and makes the retry image call
 * refresh. showList hides the loading panel and then shows the list when items is non-empty.
 * Otherwise it shows the no-content panel or the refresh panel, depending on
 * NetworkUtil.getNetworkType. items, listView and refresh come from NoContentItemListFragment.
 */
package net.dalravo.mobile.ui.ItemList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;

/**
 * Loader-backed list for the sign-out screen: a loading panel, an empty panel, a network-error panel
 * with a retry image, a "no class" panel and an "all children left" banner.
 *
 * @param <E> of item in list
 */
public abstract class SignOutItemListFragement<E> extends NoContentItemListFragment<E> {

	protected ProgressBar progressBar;
	/**
	 * This class never changes the visibility of mClassIsNull or the sign-all banner and its text.
	 * showList toggles only the load, no-content and refresh panels and the list.
	 */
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
	protected void findViews(View view) {
		listView = (ListView) view.findViewById(android.R.id.list);
		// The listener receives only an AdapterView, so the parent is cast back to ListView before
		// the tap goes to onListItemClick.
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
		// The retry tap swaps the refresh panel for the loading panel before calling refresh, so
		// progress is visible while loading. showList hides the loading panel again whenever it
		// runs.
		mSignRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignRefreshLayout.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
	}

	/**
	 * Shows the list, or the empty panel (network error panel when offline) if there are no items
	 */
	@Override
	protected void showList() {
		// With listView unset, no other panel is touched either.
		if (listView == null)
			return;
		mSignLoadLinela.setVisibility(View.GONE);
		if (!items.isEmpty()) {
			mSignNoContentLinela.setVisibility(View.GONE);
			mSignRefreshLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			// The list is empty here. A non-zero network type shows the no-content panel, and 0
			// shows the refresh panel with its retry image.
			if (NetworkUtil.getNetworkType(getActivity()) != 0) {
				mSignRefreshLayout.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.VISIBLE);
			} else {
				mSignNoContentLinela.setVisibility(View.GONE);
				mSignRefreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing here; subclasses override it to handle a tapped row.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
