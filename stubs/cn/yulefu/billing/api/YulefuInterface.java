// 替身：云联付 SDK。不联网，不收费：登录、计费、更新和奖励只按测试给的值答复，计费默认失败(1)，未付。
package cn.yulefu.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.yulefu.billing.bean.AwardBean;
import cn.yulefu.billing.bean.BillingResultBean;
import cn.yulefu.billing.utils.MessageBoxConfirmItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class YulefuInterface {

	public interface ILoginCallback {
		void onResult(int loginResult, int errorCode, String userId);
	}

	public interface IPayCallback {
		void onResult(int resultCode, int errorCode, BillingResultBean result);
	}

	public interface IUpgradeCallback {
		void onResult(String info, String url);
	}

	public interface ISubmitCallback {
		void onResult(int submitResult, int errorCode);
	}

	/** 登录所得的用户ID，为 null 时登录失败 */
	public static String m_szUserId = "10000";

	/** 最近一次计费所用的计费代码 */
	public static String m_szBillingIndex;

	/** 计费答复及其错误码 */
	public static int m_nPayResult = 1;
	public static int m_nPayError = 1;

	/** 新版本的说明和地址，给出时才提示更新 */
	public static String m_szUpgradeInfo;
	public static String m_szUpgradeUrl;

	/** 免费奖励，没有时为 null */
	public static List<AwardBean> m_awards;

	/** 已领取的奖励ID */
	public static final List<Integer> m_received = new ArrayList<Integer>();
	public static boolean m_isAwardSubmitted;

	/** 按类别计的统计，提交时清空 */
	public static final Map<Integer, Integer> m_statistics = new TreeMap<Integer, Integer>();

	public static boolean m_isPaused;

	private static Activity m_context;
	private static boolean m_isStatisticsAllowed;
	private static String[] m_sdkOrder = {};
	private static ILoginCallback m_loginListener;
	private static IPayCallback m_billingListener;
	private static boolean m_isPaying;

	/** 稍后在主线程上答复 */
	private static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setChargeXmlName(String name) {
	}

	public static void allowStatistics(boolean allow) {
		m_isStatisticsAllowed = allow;
	}

	public static void setBillingInfo(String info) {
	}

	public static void setBillingInfo2(String info) {
	}

	/** @param order 以逗号分隔的sdk顺序，如 "0,2" */
	public static void setSdkOrder(String order) {
		m_sdkOrder = order.split(",");
	}

	public static void addExtendSdk(int sdk) {
	}

	public static void setLoginListener(ILoginCallback listener) {
		m_loginListener = listener;
	}

	public static void setBillingListener(IPayCallback listener) {
		m_billingListener = listener;
	}

	public static void initializeApp(Activity context, String productCode, String versionCode) {
		m_context = context;
	}

	public static int getSdk() {
		return Integer.parseInt(m_sdkOrder[0]);
	}

	/** @return 顺序中 sdk 的下一个，没有时为 -1 */
	public static int getSdkByNext(int sdk) {
		for (int i = 0; i < m_sdkOrder.length - 1; i++) {
			if (Integer.parseInt(m_sdkOrder[i]) == sdk) {
				return Integer.parseInt(m_sdkOrder[i + 1]);
			}
		}
		return -1;
	}

	public static void login() {
		final String userId = m_szUserId;
		later(() -> m_loginListener.onResult(userId == null ? 1 : 0, 0, userId));
	}

	public static void doBilling(final String billingIndex, final String cpParam) {
		m_szBillingIndex = billingIndex;
		m_isPaying = true;
		later(() -> {
			m_isPaying = false;
			m_billingListener.onResult(m_nPayResult, m_nPayError, new BillingResultBean(billingIndex, cpParam));
		});
	}

	public static boolean isPaying() {
		return m_isPaying;
	}

	public static void Upgrade(String featureCode, int featureVersion, final IUpgradeCallback callback) {
		final String info = m_szUpgradeInfo;
		final String url = m_szUpgradeUrl;
		if (url != null) {
			later(() -> callback.onResult(info, url));
		}
	}

	public static void openUrl(String url) {
		m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static List<AwardBean> getAwardList() {
		return m_awards;
	}

	/** @return 每个奖励一行：类别 × 数值 */
	public static String getAwardsInfo() {
		StringBuilder info = new StringBuilder();
		for (AwardBean x : m_awards) {
			info.append(x.getAwardClass()).append(" × ").append(x.getAwardValue()).append("\r\n");
		}
		return info.toString();
	}

	public static void awardReceived(int awardId) {
		m_received.add(awardId);
	}

	public static void submitAward(ISubmitCallback callback) {
		m_isAwardSubmitted = true;
	}

	public static void addStatistics(int type) {
		if (m_isStatisticsAllowed) {
			m_statistics.merge(type, 1, Integer::sum);
		}
	}

	/** 取走统计，稍后答复成功 */
	public static void submitValues(final ISubmitCallback callback) {
		m_statistics.clear();
		later(() -> callback.onResult(0, 0));
	}

	public static void Toast(String msg) {
		Toast.makeText(m_context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void Message(String msg) {
		Toast.makeText(m_context, msg, Toast.LENGTH_LONG).show();
	}

	public static void MssageConfirm(MessageBoxConfirmItem item) {
		confirm(item).setNegativeButton("取消", null).show();
	}

	public static void MssageConfirmOnlyOK(MessageBoxConfirmItem item) {
		confirm(item).show();
	}

	private static AlertDialog.Builder confirm(MessageBoxConfirmItem item) {
		return new AlertDialog.Builder(m_context).setTitle(item.getTitle()).setMessage(item.getMsg())
				.setPositiveButton("确定", item.getOkListener());
	}

	public static void onPause() {
		m_isPaused = true;
	}

	public static void onResume() {
		m_isPaused = false;
	}

	/** 退出时无事可做 */
	public static void exit() {
	}
}
