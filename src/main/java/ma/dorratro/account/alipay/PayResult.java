/*
 * Parses a payment result string of key={value} items separated by semicolons into resultStatus,
 * result and memo. Unknown keys are ignored and missing ones stay empty strings; toString rebuilds
 * the three items in a fixed order.
 */
package ma.dorratro.account.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay() 的结果，形如 resultStatus={9000};memo={…};result={…}。
 * resultStatus：9000 成功，6001 用户取消，其他为失败或处理中。
 */
public class PayResult {

    // 值本身可能含有 ; 和 }，所以一项到下一个 ";键={" 或结尾为止
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    /**
     * Empty defaults mean a missing key reads as "", not null.
     */
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        Matcher m = ITEM.matcher(rawResult);
        // For "resultStatus={9000};memo={x}y};result={a;b}" the lazy match stops only before
        // ";key={" or the end, giving 9000, "x}y" and "a;b".
        while (m.find()) {
            String key = m.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = m.group(2);
            } else if ("result".equals(key)) {
                result = m.group(2);
            } else if ("memo".equals(key)) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
