/*
 * An empty activity that inherits all WeChat callback handling from the Umeng social library.
 */
package net.obdevex.gardenschool.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
