package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp (the SDK is not served by the package registry and
 * WeChat is not rebuilt): an answer from the WeChat app, with its error code (0 = done,
 * -2 = cancelled, -4 = denied) and its type.
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
