/*
 * Drives popStar under Robolectric against the stub billing, login, upgrade, award and exit SDKs,
 * and checks what reaches the game and the SDKs. The stubs and ShadowInteraction.calls are static,
 * so reset() puts them back to their defaults before each test. Most tests start through
 * Launch.start(), which already idles the looper. They then act and idle again so the posted stub
 * replies run, and compare the recorded calls, the stub fields and the latest toast or dialog.
 */
package cn.zaltelor.KaiXin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.yulefu.billing.api.YulefuInterface;
import cn.yulefu.billing.bean.AwardBean;

import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 每项工作经 popStar 走一遍，如本地游戏调用它那样
 */
@RunWith(RobolectricTestRunner.class)
public class popStarTest {

	/**
	 * m_szUpgradeInfo is not reset. That is enough because the stub Upgrade() replies only when
	 * m_szUpgradeUrl is non-null.
	 */
	@Before
	public void reset() {
		ShadowInteraction.calls.clear();
		YulefuInterface.m_szUserId = "10000";
		YulefuInterface.m_szBillingIndex = null;
		YulefuInterface.m_nPayResult = 1;
		YulefuInterface.m_nPayError = 1;
		YulefuInterface.m_szUpgradeUrl = null;
		YulefuInterface.m_awards = null;
		YulefuInterface.m_received.clear();
		YulefuInterface.m_isAwardSubmitted = false;
		YulefuInterface.m_statistics.clear();
		GameInterface.m_szBillingIndex = null;
		GameInterface.m_nPayResult = 3;
		GameInterface.m_isMusicEnabled = true;
	}

	/** 最新的对话框 */
	private static AlertDialog dialog() {
		// Gives null when no alert dialog has been shown, which signInUsesYulefuAndCounts relies
		// on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 按下最新对话框的按钮；按钮的事件排在主线程上 */
	private static void press(int which) {
		dialog().getButton(which).performClick();
	}

	/** 游戏要退出，在退出对话框上按下按钮 */
	private static void exit(popStar game, int which) {
		// The looper is idled so that the exit dialog is showing before its button is pressed.
		game.FinishGame();
		Launch.idle();
		press(which);
	}

	/** 购买道具，让答复跑完，看最后的提示 */
	private static void pay(popStar game, int payCode, String toast) {
		// Idling runs every queued billing reply, including a fallback billing if one gets posted,
		// so the toast checked is the last one. The toast text is null if no toast appeared.
		game.StartPay(payCode);
		Launch.idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** 看游戏是否打开了这个地址 */
	private static void assertViewed(popStar game, String url) {
		// Gives null when nothing was started, so the next line would then fail with a
		// NullPointerException rather than an assertion.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/**
	 * Compares the whole ordered list, so an extra call, a missing call or a different order
	 * fails.
	 */
	private static void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), ShadowInteraction.calls);
	}

	@Test
	public void startsFromLauncherWithEngineView() throws Exception {
		popStar game = Launch.start().get();
		// Child 0 of the content frame is the view that the stub Cocos2dxActivity passed to
		// setContentView.
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The login reply posted during start must already have reached the game as UserId.
		assertCalls("UserId(10000)");
	}

	@Test
	public void pauseAndResumeReachYulefu() throws Exception {
		ActivityController<? extends popStar> game = Launch.start();
		game.pause();
		assertTrue(YulefuInterface.m_isPaused);
		game.resume();
		assertFalse(YulefuInterface.m_isPaused);
	}

	@Test
	public void signInUsesYulefuAndCounts() throws Exception {
		popStar game = Launch.start().get();
		assertTrue(game.isYLF());
		// After start, only category 13 is expected, counted once. The stub addStatistics ignores
		// every type until allowStatistics(true), so this also shows that the game allowed
		// statistics.
		assertEquals(Map.of(13, 1), YulefuInterface.m_statistics);
		// Null means neither an upgrade nor an award dialog appeared, since reset left
		// m_szUpgradeUrl and m_awards null.
		assertNull(dialog());
	}

	@Test
	public void failedSignInPaysWithGameBaseAlone() throws Exception {
		// A null user ID makes the stub login reply 1. Billing is then expected to go only to the
		// game base, so the Yulefu success 0 set here goes unused. The game base failure 2 reaches
		// the game as result 1 for pay code 17.
		YulefuInterface.m_szUserId = null;
		YulefuInterface.m_nPayResult = 0;
		GameInterface.m_nPayResult = 2;
		popStar game = Launch.start().get();
		assertFalse(game.isYLF());
		pay(game, 17, "支付失败");
		assertNull(YulefuInterface.m_szBillingIndex);
		assertEquals("17", GameInterface.m_szBillingIndex);
		assertCalls("PayResult(17,1,1)");
	}

	@Test
	public void awardsAreCreditedEachWithItsOwnClass() throws Exception {
		YulefuInterface.m_awards = Arrays.asList(new AwardBean(7, 1, 100), new AwardBean(8, 2, 5));
		Launch.start();
		assertEquals("免费领取", shadowOf(dialog()).getTitle());
		// The message lines are class × value joined by \r\n, as the stub getAwardsInfo builds
		// them.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("1 × 100\r\n2 × 5"));
		press(DialogInterface.BUTTON_POSITIVE);
		Launch.idle();
		// Each award is expected to reach the game as AwardPayResult(class, 0, value), so award
		// (7,1,100) gives AwardPayResult(1,0,100). Award IDs 7 and 8 are expected to be marked
		// received in that order.
		assertCalls("UserId(10000)", "AwardPayResult(1,0,100)", "AwardPayResult(2,0,5)");
		assertEquals(Arrays.asList(7, 8), YulefuInterface.m_received);
		assertTrue(YulefuInterface.m_isAwardSubmitted);
	}

	@Test
	public void upgradeOpensItsAddress() throws Exception {
		YulefuInterface.m_szUpgradeInfo = "新版本 1.1";
		YulefuInterface.m_szUpgradeUrl = "http://localhost/KaiXin.apk";
		popStar game = Launch.start().get();
		assertEquals("游戏有更新啦！", shadowOf(dialog()).getTitle());
		assertEquals("新版本 1.1", shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		Launch.idle();
		assertViewed(game, "http://localhost/KaiXin.apk");
	}

	@Test
	public void yulefuSuccessAndCancelAreReported() throws Exception {
		popStar game = Launch.start().get();
		YulefuInterface.m_nPayResult = 0;
		pay(game, 3, "购买成功");
		// Pay code 3 is expected to reach Yulefu zero-padded to five digits as 00003. The game
		// base fallback in the next test gets three digits, 003.
		assertEquals("00003", YulefuInterface.m_szBillingIndex);
		YulefuInterface.m_nPayResult = 1;
		// The test expects result 1 with error 232 to reach the game as result 2 with the cancel
		// toast.
		YulefuInterface.m_nPayError = 232;
		pay(game, 12, "哦哦~~，您取消了购买");
		assertEquals("00012", YulefuInterface.m_szBillingIndex);
		assertNull(GameInterface.m_szBillingIndex);
		assertCalls("UserId(10000)", "PayResult(3,0,1)", "PayResult(12,2,1)");
	}

	@Test
	public void yulefuFailureFallsBackToGameBase() throws Exception {
		popStar game = Launch.start().get();
		// The default Yulefu failure (1, error 1) is expected to fall back to the game base.
		// There, result 1 is expected to give PayResult 0, and cancel 3 to give result 2 with the
		// toast 取消购买.
		GameInterface.m_nPayResult = 1;
		pay(game, 3, "购买成功");
		assertEquals("003", GameInterface.m_szBillingIndex);
		YulefuInterface.m_nPayResult = 2;
		GameInterface.m_nPayResult = 3;
		pay(game, 3, "取消购买");
		assertCalls("UserId(10000)", "PayResult(3,0,1)", "PayResult(3,2,1)");
	}

	@Test
	public void exitCancelledKeepsTheGame() throws Exception {
		popStar game = Launch.start().get();
		exit(game, DialogInterface.BUTTON_NEGATIVE);
		Launch.idle();
		// The count for 13 must stay unchanged, because statistics are submitted only on a
		// confirmed exit.
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		assertEquals(Map.of(13, 1), YulefuInterface.m_statistics);
	}

	@Test
	public void exitWaitsForARunningPayment() throws Exception {
		popStar game = Launch.start().get();
		exit(game, DialogInterface.BUTTON_POSITIVE);
		// 确认排在计费答复之前，运行时付款尚未答复
		game.StartPay(3);
		// Runs only the queued confirm click. The stub keeps m_isPaying true until the billing
		// reply behind that click runs.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("有定单正在支付中，请稍后退出，以免无法正常获得物品", ShadowToast.getTextOfLatestToast());
		assertEquals(Map.of(13, 1), YulefuInterface.m_statistics);
		assertFalse(game.isFinishing());
		// 让付款答复，不留给下一个测试
		Launch.idle();
	}

	@Test
	public void exitSubmitsStatistics() throws Exception {
		popStar game = Launch.start().get();
		exit(game, DialogInterface.BUTTON_POSITIVE);
		// 只跑确认；提交的答复会调用 System.exit(0)，不让它运行
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The stub submitValues clears the counts at once, so an empty map shows the confirm
		// handler submitted them even though the reply never ran.
		assertTrue(YulefuInterface.m_statistics.isEmpty());
	}

	@Test
	public void moreGamesOpensItsPage() throws Exception {
		popStar game = Launch.start().get();
		game.ShowMoreGame();
		// The stub viewMoreGames starts an ACTION_VIEW intent for m_szMoreGamesUrl on the context
		// it is given.
		assertViewed(game, GameInterface.m_szMoreGamesUrl);
	}

	@Test
	public void musicFollowsGameBaseSetting() throws Exception {
		popStar game = Launch.start().get();
		assertTrue(game.isMusicPlay());
		GameInterface.m_isMusicEnabled = false;
		// The stub flag is flipped after start, so the game is expected to read it on each call.
		assertFalse(game.isMusicPlay());
	}

	@Test
	public void statisticsAreCountedAndSent() throws Exception {
		popStar game = Launch.start().get();
		game.AddData(5);
		game.AddData(5);
		game.AddData(7);
		// Map equality ignores order, so Map.of matches the stub's TreeMap. The 13 is the count
		// made at start.
		assertEquals(Map.of(5, 2, 7, 1, 13, 1), YulefuInterface.m_statistics);
		game.SendData();
		assertTrue(YulefuInterface.m_statistics.isEmpty());
	}

	@Test
	public void backKeyDoesNotCloseTheGame() throws Exception {
		popStar game = Launch.start().get();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Launch.idle();
		// Neither the down nor the up event of the back key may finish the activity, even after
		// posted work has run.
		assertFalse(game.isFinishing());
	}
}
