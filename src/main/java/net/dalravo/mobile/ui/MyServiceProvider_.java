/*
 * Supplies one shared MyServiceProvider: getInstance_ builds it from the application context, and
 * construction calls init_, which fills the inherited userAgentProvider and service fields from
 * their own getInstance_ factories. afterSetContentView_ forwards to those two only when the
 * stored context is an Activity.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.dalravo.mobile.api.MyService_;
import net.dalravo.mobile.api.UserAgentProvider_;

public final class MyServiceProvider_
    extends MyServiceProvider
{

    private Context context_;
    private static MyServiceProvider_ instance_;

    private MyServiceProvider_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UserAgentProvider_) userAgentProvider).afterSetContentView_();
            ((MyService_) service).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        userAgentProvider = UserAgentProvider_.getInstance_(context_);
        service = MyService_.getInstance_(context_);
    }

    public void rebind(Context context) {
    }

    public static MyServiceProvider_ getInstance_(Context context) {
        // Created on the first call only; later calls return the same object and ignore their
        // context argument.
        if (instance_ == null) {
            instance_ = new MyServiceProvider_(context.getApplicationContext());
        }
        return instance_;
    }

}
