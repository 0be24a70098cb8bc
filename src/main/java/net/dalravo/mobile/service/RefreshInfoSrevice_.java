/*
 * Sets serviceProvider on RefreshInfoSrevice before the parent's onCreate runs, so that onCreate
 * already sees it.
 */
package net.dalravo.mobile.service;

import net.dalravo.mobile.ui.MyServiceProvider_;

public final class RefreshInfoSrevice_
    extends RefreshInfoSrevice
{


    private void init_() {
        serviceProvider = MyServiceProvider_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
