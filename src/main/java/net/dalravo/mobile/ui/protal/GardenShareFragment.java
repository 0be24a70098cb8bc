/*
 * Browses shared files as a directory tree. The stack of opened directories decides which
 * directory id is fetched and what the title shows. Each accepted fetch replaces the item list and
 * refreshes the adapter. A sequence number drops replies from loads that a newer load has
 * replaced. Directories push onto the stack, and files open through ACTION_VIEW.
 */
package net.dalravo.mobile.ui.protal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Stack;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.GardenShareFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.GardenShareItem;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 园区共享：按目录浏览园所共享的文件，点目录进入，点文件用其他应用打开；返回键回到上一级目录
 */
@EFragment(R.layout.garden_share)
public class GardenShareFragment extends BaseFragment {

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.garden_share_listview)
	protected ListView mListView;

	@ViewById(R.id.no_content_layout)
	protected View mNoContentLayout;

	/** 已打开的目录，栈顶是当前目录；空栈表示根目录（did 为 0） */
	private Stack<GardenShareItem> mDirStack = new Stack<GardenShareItem>();
	/**
	 * Replaced rather than changed by each accepted load. The adapter reads this field on every
	 * call, so reassigning it and notifying is enough to refresh the list.
	 */
	private ArrayList<GardenShareItem> mItems = new ArrayList<GardenShareItem>();
	private ShareAdapter mAdapter = new ShareAdapter();
	/** 每次加载目录递增，只接受最后一次加载的结果 */
	private int mLoadSeq = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.garden_share, container, false);
	}

	@AfterViews
	public void afterViews() {
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GardenShareItem item = mItems.get(position);
				if (item.isFile()) {
					openFile(item);
				} else {
					// Pushed before loading so that loadDirectory reads this item's did and name
					// from the top of the stack.
					mDirStack.push(item);
					loadDirectory();
				}
			}
		});
		loadDirectory();
	}

	/**
	 * 返回上一级目录，已在根目录时关闭界面
	 */
	public void back() {
		if (mDirStack.isEmpty()) {
			getActivity().finish();
		} else {
			// After the pop, the parent is on top, or the stack is empty, which loadDirectory
			// treats as did 0.
			mDirStack.pop();
			loadDirectory();
		}
	}

	private void loadDirectory() {
		final int did = mDirStack.isEmpty() ? 0 : mDirStack.peek().getDid();
		// Example: opening A takes seq 1, then quickly opening B takes seq 2. If A's reply arrives
		// last, 1 != 2 and the reply is ignored.
		final int seq = ++mLoadSeq;
		((GardenShareFragmentActivity) getActivity()).setActionBarTitle(
				mDirStack.isEmpty() ? "园区共享" : mDirStack.peek().getFileName());
		hide(true);
		new SafeAsyncTask<ArrayList<GardenShareItem>>() {
			@Override
			public ArrayList<GardenShareItem> call() throws Exception {
				return serviceProvider.getMyService(application).getGardenShareItems(did);
			}

			@Override
			protected void onSuccess(ArrayList<GardenShareItem> items) throws Exception {
				if (seq != mLoadSeq) {
					return;
				}
				mItems = items;
				mAdapter.notifyDataSetChanged();
				// An empty list shows the no-content layout.
				mNoContentLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// getActivity is null once the fragment is detached, so the toast is skipped then.
				if (getActivity() != null) {
					ToastFactory.showToast(getActivity(), getString(R.string.network_err));
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Only the latest load clears the loading state, so an older load finishing first
				// cannot hide it while the newer one is still running.
				if (seq == mLoadSeq) {
					hide(false);
				}
			}
		}.execute();
	}

	private void openFile(GardenShareItem item) {
		// The stored path is parsed as a URI unchanged, and the system chooses which app handles
		// it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getFilePath()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastFactory.showToast(getActivity(), "没有可以打开此文件的应用");
		}
	}

	/**
	 * 按扩展名选图标
	 */
	private static int getIcon(GardenShareItem item) {
		if (!item.isFile()) {
			return R.drawable.share_folder;
		}
		// The extension is lowercased with its dots removed, so ".DOCX" becomes "docx" and matches
		// the doc prefix. A null extension becomes empty and falls through to share_none.
		String ext = item.getExt() == null ? "" : item.getExt().toLowerCase().replace(".", "");
		// The checks run in order and the first match wins. The prefix checks also cover forms
		// such as xlsx and pptx.
		if (ext.startsWith("xls")) {
			return R.drawable.share_excel;
		} else if (ext.startsWith("doc")) {
			return R.drawable.share_word;
		} else if (ext.startsWith("ppt")) {
			return R.drawable.share_pptx_win;
		} else if (ext.equals("pdf")) {
			return R.drawable.share_pdf;
		} else if (ext.matches("jpg|jpeg|png|gif|bmp")) {
			return R.drawable.share_photo;
		} else if (ext.matches("mp4|avi|mpg|mpeg|3gp|rmvb|mov|wmv")) {
			return R.drawable.share_mpeg;
		} else if (ext.matches("mp3|wav|amr|wma")) {
			return R.drawable.share_wav;
		} else if (ext.matches("zip|rar|7z")) {
			return R.drawable.share_zip;
		} else if (ext.equals("txt")) {
			return R.drawable.share_text;
		} else if (ext.startsWith("htm")) {
			return R.drawable.share_html;
		}
		return R.drawable.share_none;
	}

	private class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across loads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new row only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.garden_share_item, parent, false);
			}
			GardenShareItem item = mItems.get(position);
			((ImageView) convertView.findViewById(R.id.garden_share_item_icon)).setImageResource(getIcon(item));
			((TextView) convertView.findViewById(R.id.garden_share_item_name)).setText(item.getFileName());
			return convertView;
		}
	}
}
