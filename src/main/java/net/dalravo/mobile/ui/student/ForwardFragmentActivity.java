/*
 * Lets the user pick a target album for a list of album photos. startActivity packs the photos
 * under "data", and afterViews passes those extras to a list-selection fragment. An action-bar
 * button opens the album-creation screen under request code REQ_CODE.
 */
package net.dalravo.mobile.ui.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.protal.CreateAlbumFragmentActivity_;
import net.dalravo.mobile.ui.student.fragment.ListSelectFragment_;

@EActivity(R.layout.actionbar_layout)
public class ForwardFragmentActivity extends BaseFragmentActivity {

    @Extra("data")
    public Object data;

    @Bean
    public MyServiceProvider serviceProvider;

    public static void startActivity(Context context, ArrayList<AlbumPhotoData.AlbumPhoto> data) {
        Intent intent = new Intent(context, ForwardFragmentActivity_.class);
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    private ListSelectFragment_ fragment;

    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Adding only when the container is empty avoids a duplicate after restoration; in that
        // case the fragment field is assigned only on this path.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new ListSelectFragment_();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("选择移动位置");
        // Each setTitle replaces the previous title, so the bar ends up showing "选择相册".
        addBackAction();
        getMyActionBar().setTitle("选择相册");

        getMyActionBar().addAction(
                new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,
                        "新建") {
                    @Override
                    public void performAction(View view) {
                        // REQ_CODE (10003) tags this launch so that its result can be told apart
                        // from other requests.
                        ForwardFragmentActivity.this.startActivity(CreateAlbumFragmentActivity_.class, REQ_CODE);
                    }
                });
    }

    public static final int REQ_CODE = 10003;

}
