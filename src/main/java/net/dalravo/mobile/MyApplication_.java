package net.dalravo.mobile;

import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.bean.ChildGardenListData_;
import net.dalravo.mobile.ui.bean.User_;

/**
 * Generated subclass that injects the beans and moves initSomeStuff to a background thread.
 */
public final class MyApplication_
    extends MyApplication
{


    @Override
    public void onCreate() {
        // Beans must exist before MyApplication.onCreate, which calls initLoginAccount.
        init_();
        super.onCreate();
    }

    private void init_() {
        childGardenListData = ChildGardenListData_.getInstance_(this);
        sUser = User_.getInstance_(this);
        jacksons = Jacksons_.getInstance_(this);
    }

    @Override
    public void initSomeStuff() {
        // Runs ImageLoader setup off the calling thread; a RuntimeException is logged and not
        // rethrown.
        BackgroundExecutor.execute(
            new Runnable() {


                @Override
                public void run() {
                    try {
                        MyApplication_.super.initSomeStuff();
                    } catch (RuntimeException e) {
                        Log.e("MyApplication_", "A runtime exception was thrown while executing code in a runnable", e);
                    }
                }

            }
        );
    }

}
