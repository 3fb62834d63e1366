package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI (the SDK is not served by the package registry and WeChat
 * is not rebuilt): the app's link to the WeChat app.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns whether the request reached WeChat. */
    boolean sendReq(BaseReq req);

    /** Returns whether the intent carried a WeChat request or answer, handed to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
