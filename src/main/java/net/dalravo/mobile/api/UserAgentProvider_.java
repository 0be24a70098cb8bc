/*
 * Process-wide singleton of UserAgentProvider, built with the application context, which init_
 * copies into the @RootContext field so that get() can read package data; afterSetContentView_ and
 * rebind do nothing.
 */
package net.dalravo.mobile.api;

import android.content.Context;

public final class UserAgentProvider_
    extends UserAgentProvider
{

    private Context context_;
    private static UserAgentProvider_ instance_;

    private UserAgentProvider_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
    }

    public static UserAgentProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UserAgentProvider_(context.getApplicationContext());
        }
        return instance_;
    }

}
