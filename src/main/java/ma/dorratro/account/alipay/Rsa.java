/*
 * Signs an order string with SHA1withRSA using a Base64 PKCS8 private key and returns the
 * signature as one Base64 line. Any failure, including a bad key, is caught and turned into a null
 * return.
 */
package ma.dorratro.account.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用服务器下发的商户私钥（PKCS8，Base64）对订单串做 SHA1withRSA 签名，
 * 返回 Base64 的签名；私钥不能用或签名出错时返回 null（调用方据此不做 URL 编码）。
 */
public class Rsa {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    public static String sign(String content, String privateKey) {
        try {
            // The Base64 text decodes to PKCS8 bytes that the RSA KeyFactory turns into a
            // PrivateKey.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            // Signs the UTF-8 bytes, so non-ASCII order text is signed in the same encoding every
            // time.
            signature.update(content.getBytes(CHARSET));
            // NO_WRAP keeps the signature on one line, with no line breaks in it.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // After this the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
