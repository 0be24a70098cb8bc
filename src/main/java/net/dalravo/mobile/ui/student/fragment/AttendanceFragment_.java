/*
 * Fills the application and serviceProvider fields of AttendanceFragment, then runs its onCreate.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.os.Bundle;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

/**
 * Injects the fields of AttendanceFragment before its onCreate runs.
 */
public final class AttendanceFragment_
    extends AttendanceFragment
{

    /**
     * The fragment is attached before onCreate, so getActivity() here returns the host that
     * supplies the application and the provider.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

}
