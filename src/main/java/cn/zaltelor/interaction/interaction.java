package cn.zaltelor.interaction;

import android.content.Context;

import cn.zaltelor.KaiXin.popStar;

/**
 * 本地函数调用接口，把结果交给cocos2d-x层。
 */
public class interaction {

	/**
	 * 创建一个实例
	 * @param context popStar
	 */
	public interaction(Context context) {
	}

	/** 本地方法：返回支付结果 */
	public native void return_PayResult(int nPayCode, int nResult, int nCount);

	/** 本地方法：返回奖励结果 */
	public native void return_AwardPayResult(int nPayCode, int nResult, int nCount);

	/**
	 * 返回登录的用户ID
	 * @param userId 用户ID
	 */
	public void return_UserId(String userId) {
		popStar.returnLoginResult(userId);
	}
}
