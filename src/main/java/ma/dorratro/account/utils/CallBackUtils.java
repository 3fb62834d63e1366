/*
 * Keeps one static CallBack; doCallBackMethod forwards to the one set last and throws
 * NullPointerException if none was set.
 */
package ma.dorratro.account.utils;

public class CallBackUtils {
	private static CallBack mCallBack;

	public static void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	public interface CallBack {
		public void doSomeThing(String content, int tag_position);
	}

	public static void doCallBackMethod(String content, int tag_position) {
		mCallBack.doSomeThing(content, tag_position);
	}

}
