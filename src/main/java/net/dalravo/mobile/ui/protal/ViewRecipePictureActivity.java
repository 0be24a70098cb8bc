/*
 * Loads a recipe's pictures on a background task and shows them by replacing the content with a
 * fresh ViewPhotoAlbumFragment. School and teacher-leader roles get a delete action. It confirms,
 * deletes the picture currently shown in the pager, then reloads at the same index. mIsRefresh
 * records any deletion, and onBackPressed turns it into RESULT_OK with key_is_refresh.
 */
package net.dalravo.mobile.ui.protal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.RecipePictureListData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.fragment.ViewPhotoAlbumFragment;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * 查看一份食谱（key_recipe_id）的全部图片；园长和主管可删除当前图片。
 * 删除过图片时以 key_is_refresh 通知食谱列表刷新
 */
@EActivity(R.layout.actionbar_layout)
public class ViewRecipePictureActivity extends BaseFragmentActivity {

	@Bean
	protected MyServiceProvider serviceProvider;

	private int mRecipeId;
	/**
	 * Used as the page size of each load. It comes from key_recipe_picture_size (default 9) and is
	 * set to one less than the loaded count after each deletion.
	 */
	private int mPictureSize;
	private boolean mIsRefresh = false;
	/**
	 * Empty until a load succeeds, so deleteDialog does nothing before then.
	 */
	private ArrayList<RecipePictureListData.RecipePictureItem> mPictures = new ArrayList<RecipePictureListData.RecipePictureItem>();

	@Override
	protected void afterViews() {
		mRecipeId = getIntent().getIntExtra("key_recipe_id", 0);
		mPictureSize = getIntent().getIntExtra("key_recipe_picture_size", 9);
		addBackAction();
		getMyActionBar().setTitle("食谱图片");
		// Only these two roles get the delete action; everyone else can only view.
		if (Role.SCHOOL.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			getMyActionBar().addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "删除") {
				@Override
				public void performAction(View view) {
					deleteDialog();
				}
			});
		}
		loadPictures(0);
	}

	/**
	 * 读取食谱图片后从 index 张开始显示
	 */
	private void loadPictures(final int index) {
		new SafeAsyncTask<ArrayList<RecipePictureListData.RecipePictureItem>>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(ViewRecipePictureActivity.this, "正在加载...");
			}

			@Override
			public ArrayList<RecipePictureListData.RecipePictureItem> call() throws Exception {
				// Always requests page 1 with at least one item, so a size of 0 still asks for 1.
				return serviceProvider.getMyService(application).GetRecipeAttchmentList(mRecipeId, 1,
						Math.max(mPictureSize, 1));
			}

			@Override
			protected void onSuccess(ArrayList<RecipePictureListData.RecipePictureItem> items) throws Exception {
				mPictures = items == null ? new ArrayList<RecipePictureListData.RecipePictureItem>() : items;
				// Also reached when the last picture has been deleted. Leaving through
				// onBackPressed still sends the refresh result.
				if (mPictures.size() == 0) {
					ToastFactory.showToast(ViewRecipePictureActivity.this, "没有图片");
					onBackPressed();
					return;
				}
				ArrayList<String> urls = new ArrayList<String>();
				for (RecipePictureListData.RecipePictureItem item : mPictures) {
					urls.add(item.getPicurl());
				}
				Bundle args = new Bundle();
				args.putStringArrayList("photo_url_list", urls);
				// The index is clamped to the last picture. With 5 pictures, deleting index 4
				// reloads 4 pictures, and index 4 becomes min(4, 3) = 3.
				args.putInt("first_photo_index", Math.min(index, urls.size() - 1));
				ViewPhotoAlbumFragment fragment = new ViewPhotoAlbumFragment();
				fragment.setArguments(args);
				// Each load replaces the old fragment. commitAllowingStateLoss keeps a commit from
				// this asynchronous callback from throwing if the activity state has already been
				// saved.
				getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
						.commitAllowingStateLoss();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastFactory.showToast(ViewRecipePictureActivity.this, getString(R.string.network_err));
			}

			@Override
			protected void onFinally() throws RuntimeException {
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}

	private void deleteDialog() {
		// The ViewPager belongs to the fragment's layout and is missing until a load has shown it,
		// so the check returns early.
		View pager = findViewById(R.id.view_picture_viewpager);
		if (!(pager instanceof ViewPager) || mPictures.size() == 0) {
			return;
		}
		// The index is captured when the dialog opens, and that picture is the one deleted on
		// confirm.
		final int current = ((ViewPager) pager).getCurrentItem();
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(this);
		builder.setTitle(R.string.dialog_tips);
		builder.setMessage(R.string.dialog_message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deletePicture(current);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void deletePicture(final int position) {
		new SafeAsyncTask<ResultData.CommonResult>() {
			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(ViewRecipePictureActivity.this, "正在删除...");
			}

			@Override
			public ResultData.CommonResult call() throws Exception {
				// The attachment id of the picture at that position in the last loaded list.
				return serviceProvider.getMyService(application)
						.DeleteRecipe(mPictures.get(position).getAttchmentId() + "");
			}

			@Override
			protected void onSuccess(ResultData.CommonResult result) throws Exception {
				// Any non-null result is treated as a successful delete.
				if (result == null) {
					ToastFactory.showToast(ViewRecipePictureActivity.this, "删除失败!");
					return;
				}
				ToastFactory.showToast(ViewRecipePictureActivity.this, "删除成功!");
				mIsRefresh = true;
				// For example, 5 loaded pictures give a page size of 4 for the reload.
				mPictureSize = mPictures.size() - 1;
				// 删完后重新读取，停在原来的位置
				loadPictures(position);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastFactory.showToast(ViewRecipePictureActivity.this, getString(R.string.network_err));
			}

			@Override
			protected void onFinally() throws RuntimeException {
				CustomProgressDialog.stopProgressDialog();
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// The result is set only after a deletion; otherwise the activity finishes with the
		// default result.
		if (mIsRefresh) {
			Intent intent = new Intent();
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
