/*
 * Screen for moving album photos. startActivity packs the album under "data" and the photo list
 * under "photo_data", then starts this screen for a result. afterViews hands those extras to the
 * move fragment and titles the bar with the album's Name.
 */
package net.dalravo.mobile.ui.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.student.fragment.MoveClassPhotoFragment_;

@EActivity(R.layout.actionbar_layout)
public class MoveClassPhotoActivity extends BaseFragmentActivity {

   private static String MoveClassPhoto = "MoveClassPhoto ";

    @Extra("data")
    Object data;

    /**
     * The result comes back to the calling activity's onActivityResult with request code 1.
     */
    public static void startActivity(Activity activity, UserAlbumData.UserAlbum data, ArrayList<AlbumPhotoData.AlbumPhoto> albumPhotoData, int type) {
        Intent intent = new Intent(activity, MoveClassPhotoActivity_.class);
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        b.putSerializable("photo_data", albumPhotoData);
        intent.putExtras(b);
        // Starting for a result lets the caller react once the move screen closes.
        activity.startActivityForResult(intent, 1);
    }

    private MoveClassPhotoFragment_ fragment_;

    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.content) == null) {
            fragment_ = new MoveClassPhotoFragment_();
            // The fragment receives both "data" and "photo_data" through its arguments.
            fragment_.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment_).commit();
        }
        addBackAction();
        // The title cast needs "data" to hold a UserAlbum, which startActivity supplies; any other
        // type throws a ClassCastException, and a null value throws a NullPointerException.
        getMyActionBar().setTitle(((UserAlbumData.UserAlbum) data).Name);
    }

}
