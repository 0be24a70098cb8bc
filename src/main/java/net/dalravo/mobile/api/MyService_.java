/*
 * Process-wide singleton of MyService, created once with the application context. Its constructor
 * puts the shared Jacksons_ instance into the inherited jacksons field before any caller gets the
 * object.
 */
package net.dalravo.mobile.api;

import android.content.Context;

public final class MyService_
    extends MyService
{

    private Context context_;
    private static MyService_ instance_;

    private MyService_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
    }

    private void init_() {
        jacksons = Jacksons_.getInstance_(context_);
    }

    public void rebind(Context context) {
    }

    public static MyService_ getInstance_(Context context) {
        if (instance_ == null) {
            // Keeping the application context means an activity passed in is not held by the
            // singleton.
            instance_ = new MyService_(context.getApplicationContext());
        }
        return instance_;
    }

}
