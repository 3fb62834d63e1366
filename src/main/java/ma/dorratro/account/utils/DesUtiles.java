/*
 * Declares two static native string methods backed by native-lib, which is loaded when the class
 * initialises.
 */
package ma.dorratro.account.utils;

/**
 * 基于本地库的DES加密解密
 */
public class DesUtiles {
    static {
        System.loadLibrary("native-lib");
    }

    //加密解密函数

    public static native String DESencrypt(String msg);

    public static native String DESdecrypt(String msg);

}
