/*
 * Process-wide singleton of Jacksons, created by the first getInstance_ call with the application
 * context and returned unchanged after that; afterSetContentView_ and rebind do nothing.
 */
package net.dalravo.mobile.api;

import android.content.Context;

public final class Jacksons_
    extends Jacksons
{

    private Context context_;
    private static Jacksons_ instance_;

    private Jacksons_(Context context) {
        context_ = context;
    }

    public void afterSetContentView_() {
    }

    public void rebind(Context context) {
    }

    public static Jacksons_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new Jacksons_(context.getApplicationContext());
        }
        return instance_;
    }

}
