/*
 * Stands in for interaction under Robolectric. Each of its three methods, including the two native
 * ones, appends a text record to the shared static calls list, so the results handed to the game
 * can be checked in order. The list is only cleared by its users.
 */
package cn.zaltelor.KaiXin;

import cn.zaltelor.interaction.interaction;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 记下交给本地游戏的调用
 */
@Implements(interaction.class)
public class ShadowInteraction {

	/** 依次记下的调用 */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected void return_PayResult(int nPayCode, int nResult, int nCount) {
		calls.add("PayResult(" + nPayCode + "," + nResult + "," + nCount + ")");
	}

	@Implementation
	protected void return_AwardPayResult(int nPayCode, int nResult, int nCount) {
		calls.add("AwardPayResult(" + nPayCode + "," + nResult + "," + nCount + ")");
	}

	@Implementation
	protected void return_UserId(String userId) {
		calls.add("UserId(" + userId + ")");
	}
}
