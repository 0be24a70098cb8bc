package net.dalravo.mobile.ui.bean;

import android.content.Context;

public final class User_
    extends User
{


    private User_() {
    }

    /**
     * Not a singleton: every call makes a new, empty user.
     */
    public static User_ getInstance_(Context context) {
        return new User_();
    }

}
