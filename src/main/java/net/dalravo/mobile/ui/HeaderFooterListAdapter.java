/*
 * Wraps a BaseAdapter in HeaderViewListAdapter with empty header and footer lists. It keeps its
 * own reference to the footer list so footers can be added after construction.
 */
package net.dalravo.mobile.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 包住一个列表适配器，可以随时增删列表底部的 View
 *
 * @param <E> 被包住的适配器类型
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

	private final ListView list;
	private final ArrayList<ListView.FixedViewInfo> footers;
	private final E wrapped;

	public HeaderFooterListAdapter(final ListView view, final E adapter) {
		// Headers start empty, and nothing in this class adds any.
		this(new ArrayList<ListView.FixedViewInfo>(), new ArrayList<ListView.FixedViewInfo>(),
				view, adapter);
	}

	private HeaderFooterListAdapter(final ArrayList<ListView.FixedViewInfo> headers,
			final ArrayList<ListView.FixedViewInfo> footers, final ListView view, final E adapter) {
		super(headers, footers, adapter);
		this.list = view;
		// This is the same list object the superclass was given, so adding to it changes what the
		// superclass shows.
		this.footers = footers;
		this.wrapped = adapter;
	}

	/** 在列表底部加一个不可选的 View */
	public HeaderFooterListAdapter<E> addFooter(final View view) {
		final ListView.FixedViewInfo info = list.new FixedViewInfo();
		info.view = view;
		info.isSelectable = false;
		footers.add(info);
		// The wrapped adapter is notified because the ListView observes it through this wrapper,
		// so the list redraws with the new footer.
		wrapped.notifyDataSetChanged();
		return this;
	}

	@Override
	public boolean removeFooter(final View view) {
		// The superclass removes the footer by matching the view. The notify step runs only when a
		// footer was actually removed.
		final boolean removed = super.removeFooter(view);
		if (removed) {
			wrapped.notifyDataSetChanged();
		}
		return removed;
	}

	@Override
	public E getWrappedAdapter() {
		return wrapped;
	}
}
