/*
 * Shows the photos of one album in a PhotoListFragement placed in the content view, and adds an
 * action-bar "more" menu whose entries depend on the account role, the album type and whether the
 * screen was opened from StudentAlbumAcitivity. onCreate keeps the album's name, description,
 * cover and id from the intent extras, then afterViews attaches or reuses the fragment and calls
 * init. The batch-manage entries show the fragment's bottom panel and add a cancel action.
 * Pressing cancel hides that panel and calls init again to add the menu action once more.
 */
package net.dalravo.mobile.album.kinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

public class PhotoList extends BaseFragmentActivity {
	/**
	 * 友盟统计
	 */
	private static final String UmengPage = "图片列表： PhotoList";
	/**
	 * Set in afterViews before init runs, so the menu listeners can always reach the fragment to
	 * show or hide its bottom panel.
	 */
	private PhotoListFragement fragment_;
	private ActionBar mActionBar;
	private String type = "";
	private boolean fromStudentAlbum;
	public ActionBar getmActionBar() {
		return mActionBar;
	}

	public void setmActionBar(ActionBar mActionBar) {
		this.mActionBar = mActionBar;
	}

	/**
	 * Copied from the extras in onCreate and stay null when the intent has none; the edit entries
	 * forward them unchanged to UpdateAlbumActivity.
	 */
	private String AlbumName, AlbumDesc, AlbumCover, AlbumId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionbar_layout);
		mActionBar = getMyActionBar();
		Bundle d = this.getIntent().getExtras();

		if (d != null) {
			type = d.getString("albumtype");
			AlbumName = d.getString("AlbumName");
			AlbumDesc = d.getString("AlbumDesc");
			AlbumCover = d.getString("AlbumCover");
			AlbumId = d.getString("AlbumId");
		}
		// init() reads the album type, so the extras are read first
		afterViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager restores the fragment in
		// R.id.content, so checking first avoids adding a second copy and adopts the restored one
		// instead.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new PhotoListFragement();
			// The fragment gets the same extras the activity read, so both work on the same album.
			fragment_.setArguments(this.getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		} else {
			fragment_ = (PhotoListFragement) fm.findFragmentById(R.id.content);
		}

		addBackAction();
		init();

	}

	public void init() {
		// The menu is added only when the role is not SCHOOL, or when it is TEACHER_LEADER;
		// otherwise the bar keeps just the back action.
		if (!Role.SCHOOL.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			// The static flag is consumed by the first init() after arriving from
			// StudentAlbumAcitivity; this screen keeps it, so later calls, such as the one from the
			// cancel action, take this branch too.
			if (StudentAlbumAcitivity.isFromStudentAlbumAcitivity || fromStudentAlbum) {
				StudentAlbumAcitivity.isFromStudentAlbumAcitivity = false;
				fromStudentAlbum = true;
				// In the student-album branch only the 在园相册 type gets a menu; any other type adds
				// no action here.
				if (type.equals("在园相册")) {
					getMyActionBar()
							.addAction(
									new ActionBar.IntentAction(PhotoList.this,
											R.drawable.actionbar_menu_selector,
											getString(R.string.more)) {
										@Override
										public void performAction(View v) {
											super.performAction(v);
											// Closes any sheet already open before a new one is
											// built, so two sheets are never shown together.
											ActionSheetDialog.stopDialog();
											// TreeMap sorts entries by key, so the "a" prefix puts
											// the edit entry ahead of the "b" batch-manage entry;
											// the prefix is part of the stored label.
											Map<String, View.OnClickListener> m = new TreeMap<String, View.OnClickListener>();
											m.put("a编辑相册",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															ActionSheetDialog
																	.stopDialog();
															Intent intent = new Intent(
																	PhotoList.this,
																	UpdateAlbumActivity.class);
															intent.putExtra(
																	"AlbumName",
																	AlbumName);
															intent.putExtra(
																	"AlbumDesc",
																	AlbumDesc);
															intent.putExtra(
																	"AlbumCover",
																	AlbumCover);
															intent.putExtra(
																	"AlbumId",
																	AlbumId);
															PhotoList.this
																	.startActivity(intent);
														}
													});
											m.put("b批量管理相册",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															ActionSheetDialog
																	.stopDialog();
															fragment_
																	.showBottom();
															Cancel();
														}
													});

											ActionSheetDialog.startDialog(
													PhotoList.this, m, null);
										}
									});
				}
			} else {
				// Outside the student-album path, the action is added for every type, but the
				// sheet gets entries only for 个人相册 and 班级相册; any other type opens it with an empty
				// map.
				getMyActionBar()
						.addAction(
								new ActionBar.IntentAction(PhotoList.this,
										R.drawable.actionbar_menu_selector,
										getString(R.string.more)) {
									@Override
									public void performAction(View v) {
										super.performAction(v);
										ActionSheetDialog.stopDialog();
										Map<String, View.OnClickListener> m = new TreeMap<String, View.OnClickListener>();
										if (type.equals("个人相册")) {
											// For a personal album this edit entry only closes the
											// sheet and opens no other screen.
											m.put("a编辑相册",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															ActionSheetDialog
																	.stopDialog();

														}
													});
											m.put("b批量管理相册",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															ActionSheetDialog
																	.stopDialog();
															fragment_
																	.showBottom();
															Cancel();
														}
													});
										} else if (type.equals("班级相册")) {

											m.put("a编辑相册",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															ActionSheetDialog
																	.stopDialog();
															Intent intent = new Intent(
																	PhotoList.this,
																	UpdateAlbumActivity.class);
															intent.putExtra(
																	"AlbumName",
																	AlbumName);
															intent.putExtra(
																	"AlbumDesc",
																	AlbumDesc);
															intent.putExtra(
																	"AlbumCover",
																	AlbumCover);
															intent.putExtra(
																	"AlbumId",
																	AlbumId);
															PhotoList.this
																	.startActivity(intent);

														}
													});
											m.put("b批量管理相册",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															ActionSheetDialog
																	.stopDialog();
															fragment_
																	.showBottom();
															Cancel();
														}
													});
										}
										ActionSheetDialog.startDialog(
												PhotoList.this, m, null);
									}
								});
			}
		}
	}

	/**
	 * Adds a "取消" action that ends batch management: it hides the bottom panel that showBottom
	 * opened, then calls init to add the "more" action again.
	 */
	private void Cancel() {
		getMyActionBar().addEnableAction(
				new ActionBar.IntentAction(getApplicationContext(),
						R.drawable.actionbar_menu_selector, "取消") {
					@Override
					public void performAction(View v) {
						super.performAction(v);
						fragment_.showBottomDismiss();
						// Runs after the panel is hidden. Because fromStudentAlbum stays set, this
						// call takes the same branch as the first one.
						init();
					}
				});
	}
}
