package net.dalravo.mobile.ui.bean;

import android.content.Context;

public final class ChildGardenListData_
    extends ChildGardenListData
{


    private ChildGardenListData_() {
    }

    /**
     * Not a singleton: every call makes a new, empty list holder.
     */
    public static ChildGardenListData_ getInstance_(Context context) {
        return new ChildGardenListData_();
    }

}
