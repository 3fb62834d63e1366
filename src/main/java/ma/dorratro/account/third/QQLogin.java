package ma.dorratro.account.third;

import ma.dorratro.account.utils.ToolToast;

/**
 * QQ 登录的替身：QQ 的 SDK 在这里拿不到，所以 login() 只报告 QQ 未安装，不会登录，
 * 也就从不调用登录成功的回调。
 */
public class QQLogin {

    /** 登录成功后通知圈子页刷新（与 LoginActivity、WeiXinLogin 的回调相同） */
    public interface PullQuanZiOneData {
        void pullQuanziOneData();
    }

    private static PullQuanZiOneData pulldataQuanZi;

    public static void setPullQuanZiData(PullQuanZiOneData pulldata) {
        QQLogin.pulldataQuanZi = pulldata;
    }

    /**
     * 发起 QQ 授权登录
     */
    public void login() {
        ToolToast.showShort("请先安装QQ客户端");
    }
}
