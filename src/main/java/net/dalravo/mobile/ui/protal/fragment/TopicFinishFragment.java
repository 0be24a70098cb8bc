/*
 * Topic list fragment, laid out by the @EFragment layout view_pulltorefresh, that feeds a
 * TopicInfoBaseAdapter into the pull-to-refresh base class. The topic list info and edit flag must
 * be set before onActivityCreated, which copies them into a newly created adapter; later setter
 * calls reach only the fields. setData and addData then forward to that adapter. onStart and
 * onStop start and stop the shared SensorHandler together with the fragment.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.SensorHandler;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoBaseAdapter;

@EFragment(R.layout.view_pulltorefresh)
public class TopicFinishFragment extends BasePullToRefreshFragment {
	TopicInfoBaseAdapter adapter;
	private final String TAG="TopicFinishFragment";
	private TopicListInfo info;
	private boolean isEnableEdit=true;
	public TopicFinishFragment(){
		super();
	}
	/**
	 * setAdapter runs before the base onActivityCreated so the adapter is in place during that
	 * call. The list styling (5 px padding on each side and a 5 px divider) is applied only after
	 * that call returns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter=new TopicInfoBaseAdapter(getActivity());
		adapter.setEnableEdit(isEnableEdit);
		adapter.setTopicListInfo(info);
		setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
		topicListView.setPadding(5, 5, 5, 5);
		topicListView.setBackgroundResource(R.color.color_contact_garden_name);
		topicListView.setDividerHeight(5);
		
	}
	@Override
	public void onStart() {
		super.onStart();
		SensorHandler.getInstance(getActivity()).onStart();
	}
	/**
	 * Stops the adapter and the sensor handler, pairing the onStart call made in
	 * onStart.
	 */
	@Override
	public void onStop() {
		if (adapter!=null) {
			adapter.onStop();
		}
		SensorHandler.getInstance(getActivity()).onStop();
		super.onStop();
	}
	public void setTopicListInfo(TopicListInfo info){
		this.info=info;
	}
	public void setEnableEdit(boolean isEnable){
		isEnableEdit=isEnable;
	}
	/**
	 * Forwards to the adapter, which exists only once onActivityCreated has run, so this must not
	 * be called earlier.
	 */
	public boolean setData(ArrayList<TopicInfo> infos) {
		return adapter.setInfos(infos);
	}
	public boolean addData(ArrayList<TopicInfo> infos) {
		return adapter.addInfos(infos);
	}
	
	
}
