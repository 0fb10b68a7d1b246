// 替身：游戏基地 SDK。不联网，不收费：计费默认答复取消(3)，只有测试自己能改。
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	/** 计费结果回调 */
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** 退出回调 */
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** 最近一次计费所用的计费代码 */
	public static String m_szBillingIndex;

	/** 计费答复：1 成功，2 失败，3 取消 */
	public static int m_nPayResult = 3;

	/** 更多游戏页面 */
	public static String m_szMoreGamesUrl = "http://localhost/moregames";

	/** 音乐设置 */
	public static boolean m_isMusicEnabled = true;

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, final String billingIndex,
			String cpParam, final IPayCallback callback) {
		m_szBillingIndex = billingIndex;
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(m_nPayResult, billingIndex, null));
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit()).show();
	}

	public static void viewMoreGames(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_szMoreGamesUrl)));
	}

	public static boolean isMusicEnabled() {
		return m_isMusicEnabled;
	}
}
