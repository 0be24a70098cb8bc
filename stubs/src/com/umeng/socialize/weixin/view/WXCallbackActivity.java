// Stand-in for the WeChat share callback screen, which is not rebuilt: a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
