/*
 * Before the parent's onCreate runs, this assigns the JSON helper, the user and the garden list
 * from their singleton factories, so restoring the saved login can already parse JSON.
 */
package net.dalravo.mobile;

import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.bean.ChildGardenListData_;
import net.dalravo.mobile.ui.bean.User_;

/**
 * Generated subclass that injects the beans.
 */
public final class MyApplication_
    extends MyApplication
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        childGardenListData = ChildGardenListData_.getInstance_(this);
        sUser = User_.getInstance_(this);
        jacksons = Jacksons_.getInstance_(this);
    }

}
