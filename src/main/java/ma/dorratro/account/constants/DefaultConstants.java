package ma.dorratro.account.constants;

/**
 * 全局常量
 */
public class DefaultConstants {

    /** 调试开关：打开时 MyApplication 安装 CrashHandler 记录崩溃 */
    public static final boolean DEBUG = true;

    /** 支付宝支付参数接口（PayInfoUtils） */
    public static final String ZFB_PAY = "http://api.tourshop.example/zfbAppPay";

    /** H5 账号登录接口，调用者在后面拼 &name=…&pwd=… */
    public static final String APP_H5_NEW = "https://api.example/index.php?s=api/h5/login";
}
