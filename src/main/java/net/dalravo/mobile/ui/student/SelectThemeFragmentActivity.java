/*
 * Hosts the album selection list in R.id.content and hands the chosen album back to the caller as
 * an activity result. afterViews adds the fragment when the container is empty, then sets up the
 * back action, the title and a "新建" action that launches CreateThemeActivity_. onBackPressed is
 * also called by the fragment right after a row is clicked. It reads the fragment's selection,
 * packs it into an AlbumPhotoData.AlbumPhoto under the "data" extra, sets RESULT_OK and finishes.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.CreateThemeActivity_;
import net.dalravo.mobile.ui.student.fragment.FootAlbumSelectFragment_;

/**
 * 选择主题Activity
 */
@SuppressWarnings("ConstantConditions")
@EActivity(R.layout.actionbar_layout)
public class SelectThemeFragmentActivity extends BaseFragmentActivity {
    /**
     * Set only when afterViews adds the fragment itself; stays null when an attached fragment is
     * reused.
     */
    private FootAlbumSelectFragment_ fragment;
    /**
     * Request code passed when starting CreateThemeActivity_ from the "新建" action.
     */
    public static final int REQ_CODE = 10003;

    /**
     * 返回时将选中的主题作为结果传回
     */
    @Override
    public void onBackPressed() {
        // The result is RESULT_OK even when nothing is selected; the caller then gets a null
        // "data" extra and must handle that case.
        Intent intent = new Intent();
        Bundle args = new Bundle();
        //传递选择脚印信息
        if (fragment != null) {
            if (fragment.getSelected() != null) {
                // Only the album's Name, Fuid and ID are copied into the serializable AlbumPhoto;
                // other fields of the selection are not passed back.
                AlbumPhotoData.AlbumPhoto photo = new AlbumPhotoData.AlbumPhoto();
                photo.setName(fragment.getSelected().getAlbum().Name);
                photo.setFuid(fragment.getSelected().getAlbum().Fuid);
                photo.setAlbumID(fragment.getSelected().getAlbum().ID);
                args.putSerializable("data", photo);
            } else {
                args.putSerializable("data", null);
            }
        } else {
            // This branch runs when afterViews found a fragment already in R.id.content and so
            // never assigned this field. The attached instance is looked up so its selection is
            // the user's choice.
            fragment = (FootAlbumSelectFragment_) getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment.getSelected() != null) {
                AlbumPhotoData.AlbumPhoto photo = new AlbumPhotoData.AlbumPhoto();
                photo.setName(fragment.getSelected().getAlbum().Name);
                photo.setFuid(fragment.getSelected().getAlbum().Fuid);
                photo.setAlbumID(fragment.getSelected().getAlbum().ID);
                args.putSerializable("data", photo);
            } else {
                args.putSerializable("data", null);
            }
        }
        intent.putExtras(args);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 创建Fragment
     */
    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        //注入FootAlbumSelectFragment Fragment
        if (fm.findFragmentById(R.id.content) == null) {
            // The activity's intent extras become the fragment's arguments, so the caller's
            // options reach the list unchanged.
            this.fragment = new FootAlbumSelectFragment_();
            this.fragment.setArguments(this.getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, this.fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("选择主题");
        this.getMyActionBar().addAction(new ActionBar.IntentAction(this,
                R.drawable.actionbar_menu_selector, "新建") {
            @Override
            public void performAction(View view) {
                // Goes through the base class helper with REQ_CODE, so the created theme comes
                // back as an activity result rather than a plain launch.
                SelectThemeFragmentActivity.this.startActivity(CreateThemeActivity_.class, REQ_CODE);
            }
        });
    }
}
