/*
 * Subclass that assigns the parent's application and serviceProvider from the attached activity
 * before the parent's onCreate runs.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.os.Bundle;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of ListAlbumSelectFragment before its onCreate runs.
 */
public final class ListAlbumSelectFragment_
    extends ListAlbumSelectFragment
{

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the fields are set first, so the parent's onCreate never sees them
        // null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

}
