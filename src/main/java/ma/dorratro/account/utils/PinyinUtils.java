/*
 * Converts each common CJK character to the first letter of its lowercase pinyin through the ICU
 * transliterator, leaving other characters unchanged.
 */
package ma.dorratro.account.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音首字母，用于 A-Z 索引（用系统的 ICU 音译，Android 7.0 起可用）
 */
public class PinyinUtils {

    private static Transliterator hanToLatin;

    /**
     * 每个汉字取拼音的首字母（小写），其他字符原样保留，如 "北京" -> "bj"
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            // Only the basic CJK Unified Ideographs block is converted; characters outside it are
            // copied as they are.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                String pinyin = latin().transliterate(String.valueOf(c)).trim();
                // If the transliteration is blank, the original character is kept.
                sb.append(pinyin.isEmpty() ? c : pinyin.charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static synchronized Transliterator latin() {
        if (hanToLatin == null) {
            // Han to pinyin, then tone marks stripped to ASCII, then lowercase; built once and
            // reused.
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return hanToLatin;
    }
}
