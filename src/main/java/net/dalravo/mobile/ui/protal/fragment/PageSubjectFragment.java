/*
 * Lists periodical columns fetched by GetSubjectsTask, which runs once when the activity is
 * created and again each time the refresh image is tapped. While a task runs, the loading layout
 * is shown. Afterwards the refresh layout appears if the task failed, and the no-content layout
 * appears if it succeeded with nothing to show. SubjectAdapter draws each column's name, summary,
 * update time and logo from mSubjects. Tapping a row opens PageSubjectFragmentActivity for that
 * column.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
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

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.protal.PageSubjectFragmentActivity;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 幼教生活：期刊栏目列表，点击进入该栏目的文章
 */
@EFragment(R.layout.page_subject)
public class PageSubjectFragment extends BaseFragment {

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.listview) protected ListView mListView;
	@ViewById(R.id.page_subject_load_layout) protected LinearLayout mLoadLayout;
	@ViewById(R.id.page_subject_no_content_layout) protected LinearLayout mNoContentLayout;
	@ViewById(R.id.page_subject_refresh_layout) protected LinearLayout mRefreshLayout;
	@ViewById(R.id.page_subject_refresh_imageview) protected ImageView mRefreshImageview;

	/**
	 * A successful load replaces this list object; the adapter reads the field on every call, so
	 * it sees the new list.
	 */
	private ArrayList<PageSubjectData.PageSubject> mSubjects = new ArrayList<PageSubjectData.PageSubject>();
	private SubjectAdapter mAdapter = new SubjectAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as the index into mSubjects, because the list has
				// no header rows.
				PageSubjectFragmentActivity.startActivity(getActivity(), mSubjects.get(position));
			}
		});
		mRefreshImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new task, so its failed flag starts out false.
				new GetSubjectsTask().execute();
			}
		});
		new GetSubjectsTask().execute();
	}

	private class GetSubjectsTask extends SafeAsyncTask<ArrayList<PageSubjectData.PageSubject>> {
		/**
		 * Set only by onException; onFinally reads it to choose between the refresh and no-content
		 * layouts.
		 */
		private boolean failed = false;

		@Override
		protected void onPreExecute() throws Exception {
			mLoadLayout.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.GONE);
		}

		@Override
		public ArrayList<PageSubjectData.PageSubject> call() throws Exception {
			// 从最早开始取全部栏目
			return serviceProvider.getMyService(application).getPageSubjectList("1900-01-01");
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// The base handling runs first, and then the failure is recorded for onFinally.
			super.onException(e);
			failed = true;
		}

		@Override
		protected void onSuccess(ArrayList<PageSubjectData.PageSubject> subjects) throws Exception {
			// A null result keeps the previous list; onFinally then shows the no-content layout if
			// that list is empty.
			if (subjects != null) {
				mSubjects = subjects;
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			mLoadLayout.setVisibility(View.GONE);
			// Example: a failure shows the refresh layout and hides no-content even when the list
			// is empty. A success with zero columns shows no-content instead.
			mRefreshLayout.setVisibility(failed ? View.VISIBLE : View.GONE);
			mNoContentLayout.setVisibility(!failed && mSubjects.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	private class SubjectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSubjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mSubjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, since columns carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when no recycled view is passed in; the fields below are
			// set again every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.page_subject_item, parent, false);
			}
			PageSubjectData.PageSubject subject = mSubjects.get(position);
			((TextView) convertView.findViewById(R.id.subject_page_title)).setText(subject.getSubjectName());
			((TextView) convertView.findViewById(R.id.subject_page_summary)).setText(subject.getSummary());
			((TextView) convertView.findViewById(R.id.subject_page_date)).setText(subject.getUpdateTime());
			// The logo is loaded through Universal Image Loader with the shared sample-picture
			// options. It is re-requested whenever a row is bound, so a reused row gets the new
			// column's image.
			ImageLoader.getInstance().displayImage(subject.getLogo(),
					(ImageView) convertView.findViewById(R.id.subject_page_imageview), ImageViewOptions.getSamplePicOptions());
			return convertView;
		}
	}
}
