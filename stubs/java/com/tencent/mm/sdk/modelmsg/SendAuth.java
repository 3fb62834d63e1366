package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's SendAuth (the SDK is not served by the package registry and
 * WeChat is not rebuilt): the request for a WeChat login, and its answer carrying the
 * authorization code.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {

        /** 授权码 */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
