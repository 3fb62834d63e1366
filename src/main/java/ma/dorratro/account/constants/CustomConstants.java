/*
 * Two public, reassignable Typeface fields that start as the platform's regular and bold faces.
 */
package ma.dorratro.account.constants;

import android.graphics.Typeface;

/**
 * 界面用的字体：yyFace 用于正文和标签，fzFace 用于标题。
 * 应用不带字体文件，这里用系统字体代替。
 */
public class CustomConstants {

    public static Typeface yyFace = Typeface.DEFAULT;

    public static Typeface fzFace = Typeface.DEFAULT_BOLD;
}
