/*
 * Shows the articles of one subject. onActivityCreated reads the subject from the arguments,
 * attaches PageAdapter and starts a background load of page 1 with page size 20. On success the
 * loaded list replaces mPages, which both the adapter and the item click read. In onFinally the
 * loading layout hides and the empty layout shows if mPages has no items. Tapping a row opens the
 * content screen with that article's title and content.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.bean.PubDetailData;
import net.dalravo.mobile.ui.protal.PageContentFragmentActivity;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 栏目的文章列表（“data” 为所属栏目），点击打开文章内容
 */
@EFragment(R.layout.page_subject)
public class HomePage extends BaseFragment {

	/**
	 * Sent together with page number 1; this class never asks for a later page.
	 */
	private static final int PAGE_SIZE = 20;

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.listview) protected ListView mListView;
	@ViewById(R.id.page_subject_load_layout) protected LinearLayout mLoadLayout;
	@ViewById(R.id.page_subject_no_content_layout) protected LinearLayout mNoContentLayout;

	private PageSubjectData.PageSubject mSubject;
	/**
	 * Starts empty so that the adapter and the isEmpty check in onFinally work before any load
	 * completes.
	 */
	private List<PubDetailData.PubDetail> mPages = new ArrayList<PubDetailData.PubDetail>();
	/**
	 * Reads mPages directly instead of keeping a copy, so replacing mPages and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private PageAdapter mAdapter = new PageAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before the task starts, because call() uses this subject's id.
		mSubject = (PageSubjectData.PageSubject) getArguments().getSerializable("data");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the article up in mPages by the clicked position, the same index
				// PageAdapter used to draw the row.
				PubDetailData.PubDetail page = mPages.get(position);
				PageContentFragmentActivity.startActivity(getActivity(), page.getTitle(), page.getContent());
			}
		});
		new SafeAsyncTask<List<PubDetailData.PubDetail>>() {
			@Override
			public List<PubDetailData.PubDetail> call() throws Exception {
				return serviceProvider.getMyService(application).getPageContentList(mSubject.getSubjectID(), 1, PAGE_SIZE);
			}

			@Override
			protected void onSuccess(List<PubDetailData.PubDetail> pages) throws Exception {
				// Swaps the list reference rather than copying into it; PageAdapter reads mPages
				// on every call, so the notify picks up the new list.
				mPages = pages;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				mLoadLayout.setVisibility(View.GONE);
				// If the first load fails, mPages is still the empty list from the field
				// initializer, so the empty layout shows.
				mNoContentLayout.setVisibility(mPages.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	/**
	 * Draws each article as title, creation time, a plain-text summary and an optional first
	 * image.
	 */
	private class PageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public Object getItem(int position) {
			return mPages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.page_content_item, parent, false);
			}
			PubDetailData.PubDetail page = mPages.get(position);
			((TextView) convertView.findViewById(R.id.page_content_title)).setText(page.getTitle());
			((TextView) convertView.findViewById(R.id.page_content_time)).setText(page.getCreateTime());
			// 摘要取正文的文字部分
			String text = TextUtils.isEmpty(page.getContent()) ? "" : Html.fromHtml(page.getContent()).toString().trim();
			((TextView) convertView.findViewById(R.id.page_content_summary)).setText(text);
			ImageView image = (ImageView) convertView.findViewById(R.id.page_content_image);
			// Visibility is set on every bind because a recycled row may come from an article that
			// had an image.
			image.setVisibility(TextUtils.isEmpty(page.getFirstIconUrl()) ? View.GONE : View.VISIBLE);
			ImageLoader.getInstance().displayImage(page.getFirstIconUrl(), image, ImageViewOptions.getSamplePicOptions());
			return convertView;
		}
	}
}
