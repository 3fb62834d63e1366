package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's WXCallbackActivity (the SDK is not served by the package
 * registry): the base of the screen WeChat calls back into. WeChat never answers here, so it is a
 * plain Activity; the subclass hands its intent to the WeChat API itself.
 */
public class WXCallbackActivity extends Activity {
}
