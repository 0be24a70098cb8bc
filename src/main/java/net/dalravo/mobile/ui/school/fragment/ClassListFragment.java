/*
 * Lets the user pick one class of a garden. onActivityCreated reads gid from the arguments,
 * attaches an ArrayAdapter over mClassNames, and fetches the classes in a SafeAsyncTask. Tapping a
 * row hands that class's id and name back to the activity as RESULT_OK and finishes it. mClasses
 * and mClassNames are filled in the same order, so a row position indexes both.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 选择班级：列出园所（参数 gid）的班级，选中后返回 classid、classname
 */
@EFragment(R.layout.class_list)
public class ClassListFragment extends BaseFragment {

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.listview) protected ListView mListView;

	/**
	 * Replaced by the fetched list on success. Row clicks read the id and name from it.
	 */
	private ArrayList<ClassData.Clazz> mClasses = new ArrayList<ClassData.Clazz>();
	/**
	 * The ArrayAdapter was built over this list, so it must be appended to in place rather than
	 * replaced, or the adapter would not see the names.
	 */
	private ArrayList<String> mClassNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here; when gid is missing, getInt returns 0.
		final int gid = getArguments().getInt("gid");
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mClassNames);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Until the load finishes both lists are empty, so there are no rows to tap.
				data.putExtra("classid", mClasses.get(position).getClassid());
				data.putExtra("classname", mClasses.get(position).getClassname());
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		new SafeAsyncTask<ArrayList<ClassData.Clazz>>() {
			@Override
			protected void onPreExecute() throws Exception {
				// The progress state shown here is undone in onFinally, whether the fetch succeeds
				// or fails.
				hide(true);
			}

			@Override
			public ArrayList<ClassData.Clazz> call() throws Exception {
				return serviceProvider.getMyService(application).getClasses(gid);
			}

			@Override
			protected void onSuccess(ArrayList<ClassData.Clazz> classes) throws Exception {
				// A null result leaves the list empty. Otherwise each class name is appended in
				// fetch order.
				if (classes != null) {
					mClasses = classes;
					for (ClassData.Clazz clazz : classes) {
						mClassNames.add(clazz.getClassname());
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				hide(false);
			}
		}.execute();
	}
}
