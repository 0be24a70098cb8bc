package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.utils.LogHelper;

/**
 * Fragment to display a list of items with an optional empty text message
 *
 * @param <E> of item in list
 */
public abstract class ItemListFragment<E> extends Fragment
		implements LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Bundle argument for tracking whether a forced refresh is happening
	 */
	private static final String FORCE_REFRESH = "forceRefresh";
	
	private static final String ItemListFragment = "ItemListFragment";

	protected ProgressBar progressBar;

	/**
	 * Items in this list
	 */
	protected List<E> items = Collections.emptyList();
	
	protected boolean isLoaded = false;

	/**
	 * List view
	 */
	protected ListView listView;

	/**
	 * List shown
	 */
	protected boolean listShown;

	protected TextView noContent;

    protected LinearLayout noContentLinela;
    
    protected LinearLayout mNoContentRefershLayout;
    protected ImageView mNoContentRefreshImgeview;
	
     
    protected DisplayImageOptions options;
	
	/**
	 * Check if the fragment is being forced to refresh the items
	 *
	 * @param arguments
	 * @return true if refresh is being forced, false otherwise
	 */
	protected static boolean isForceRefresh(final Bundle arguments) {
		return arguments != null && arguments.getBoolean(FORCE_REFRESH, false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogHelper.i(ItemListFragment, "onCreate");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LogHelper.i(ItemListFragment, "onCreateView");
		return inflater.inflate(R.layout.item_list, container, false);
	}

	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogHelper.i(ItemListFragment, "onViewCreated");
        listView = (ListView) view.findViewById(android.R.id.list);
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(pauseOnScrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });

        noContentLinela = (LinearLayout) view.findViewById(R.id.load_and_empty_linela);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        noContent = (TextView) view.findViewById(R.id.no_content);


        mNoContentRefershLayout=(LinearLayout) view.findViewById(R.id.list_refresh_layout);

        mNoContentRefreshImgeview=(ImageView) view.findViewById(R.id.list_refresh_imageview);

        mNoContentRefreshImgeview.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                listView.setVelocityScale(8.0f);
                mNoContentRefershLayout.setVisibility(View.GONE);
                noContentLinela.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                refresh();
            }
        });

        configureList(getActivity(), getListView());
    }
    

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogHelper.i(ItemListFragment, "onActivityCreated");
        if (!items.isEmpty())
            setListShown(true, false);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(200)).build();

        LogHelper.i(ItemListFragment, "netwrot type: " + NetworkUtil.getNetworkType(getActivity()));
        if (NetworkUtil.getNetworkType(getActivity()) == 0) {
            setEmptyText(R.string.network_err);
            listShown = true;
            setListShown(true, false);
        } else {// 网络连接
            LogHelper.i(ItemListFragment, "initLoader");
            getLoaderManager().initLoader(0, null, this);
        }
    }
	

	@Override
	public void onDestroyView() {
		listShown = false;
		progressBar = null;
		listView = null;
		super.onDestroyView();
	}

	/**
	 * Register any UI components to be managed by this fragment
	 *
	 * @param activity
	 * @param list
	 */
	protected void configureList(final Activity activity, final ListView list) {
		list.setAdapter(createAdapter());
	}

	/**
	 * Force a refresh of the items by starting the loader
	 */
	protected void forceRefresh() {
		final Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	/**
	 * Refresh the list without forcing a refresh
	 */
	public void refresh() {
		refresh(null);
	}

	private void refresh(final Bundle args) {
		if (!isUsable())
			return;

		getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<E>> loader, List<E> items) {
		LogHelper.i(ItemListFragment, "onLoadFinished");
		isLoaded = true;
		final Exception exception = getException(loader);
		if (exception != null) {
			showError(getErrorMessage(exception));
			showList();
			return;
		}

		if (items == null) {

			this.items = Collections.emptyList();
			getListAdapter().getWrappedAdapter()
					.setItems(Collections.emptyList());
		} else {
			this.items = items;
			SingleTypeAdapter<E> singleTypeAdapter = getListAdapter()
					.getWrappedAdapter();
			singleTypeAdapter.setItems(items.toArray());
		}

		showList();
	}

	@Override
	public void onLoaderReset(final Loader<List<E>> loader) {
	}

	/**
	 * Create adapter for list views
	 *
	 * @return list adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(ItemListFragment, "createAdapter");
		final SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(
				getListView(), wrapped);
	}

	/**
	 * Create wrapped adapter from items
	 *
	 * @param items
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/**
	 * Show the list or an empty text view if the list is empty
	 */
	protected void showList() {
		// Don't animate list visibility if the fragment is not resumed and
		// visible
		setListShown(true, isResumed());
	}

	protected void showError(final int messageId) {
		Toaster.showLong(getActivity(), messageId);
	}

	/**
	 * Get resource id of error message for exception
	 *
	 * @param e
	 * @return id of error message
	 */
	protected abstract int getErrorMessage(final Exception e);

	/**
	 * Get thrown exception from loader
	 *
	 * @param loader
	 * @return exception thrown if present
	 */
	protected Exception getException(final Loader<List<E>> loader) {
		if (loader instanceof ThrowableLoader)
			return ((ThrowableLoader<List<E>>) loader).clearException();
		else
			return null;
	}

	/**
	 * Refresh the list with content showing a progress bar instead of the list
	 * temporarily.
	 */
	protected void refreshWithProgress() {
		items.clear();
		setListShown(false);
		refresh();
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Get list adapter
	 *
	 * @return adapter or null if not set yet
	 */
	@SuppressWarnings("unchecked")
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return this.listView != null
				? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) this.listView
						.getAdapter()
				: null;
	}

	/**
	 * Set list adapter
	 *
	 * @param adapter
	 * @return this fragment
	 */
	protected ItemListFragment<E> setListAdapter(final ListAdapter adapter) {
		if (this.listView != null)
			this.listView.setAdapter(adapter);
		return this;
	}

	private ItemListFragment<E> fadeIn(final View view, final boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();

		return this;
	}

	private ItemListFragment<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private ItemListFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not the list has shown to the user.
	 *
	 * @param shown
	 * @return This fragment
	 */
	public ItemListFragment<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Set whether or not the list has shown to the user.
	 *
	 * @param shown
	 * @param animate
	 * @return This fragment
	 */
	public ItemListFragment<E> setListShown(final boolean shown,
			final boolean animate) {
		if (!isUsable())
			return this;

		if (!shown) {
			listView.setVisibility(View.GONE);
			noContent.setVisibility(View.GONE);
			mNoContentRefershLayout.setVisibility(View.GONE);
			noContentLinela.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else if (!items.isEmpty()) {
			progressBar.setVisibility(View.GONE);
			noContentLinela.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			noContentLinela.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			if(NetworkUtil.getNetworkType(getActivity())!=0){
				mNoContentRefershLayout.setVisibility(View.GONE);
				noContent.setVisibility(View.VISIBLE);
			} else{
				noContent.setVisibility(View.GONE);
				mNoContentRefershLayout.setVisibility(View.VISIBLE);
			}

		}
		return this;
	}

	protected ItemListFragment<E> setEmptyText(String empText) {

		return this;
	}

	/**
	 * Set empty text to display from a resource
	 *
	 * @param resId
	 * @return this fragment
	 */
	protected ItemListFragment<E> setEmptyText(final int resId) {

		return this;
	}

	/**
	 * Callback for when a list item is selected
	 *
	 * @param l
	 * @param v
	 * @param position
	 * @param id
	 */
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		// Override to do something
	}

	/**
	 * Is this fragment still part of an activity and usable from the UI thread?
	 *
	 * @return true if usable, false otherwise
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

}
