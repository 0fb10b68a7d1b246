/*
 * Starts the game the way the launcher would and prints what a player would see, for a manual run.
 * run() seeds the Yulefu stub with one award and an upgrade, starts the game, prints each shown
 * dialog's title and message, and buys the item named by the pay property if it is given. It then
 * prints every toast and the calls recorded by ShadowInteraction. popStarTest also uses start()
 * and idle().
 */
package cn.zaltelor.KaiXin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.Toast;

import cn.yulefu.billing.api.YulefuInterface;
import cn.yulefu.billing.bean.AwardBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * 启动游戏：mvn -B test -Dtest=Launch，加 -Dpay=N 再购买道具 N
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** 按清单的启动项启动游戏，并让主线程跑完 */
	static ActivityController<? extends popStar> start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// resolveActivity gives null when the package has no launcher activity, so this line would
		// then throw a NullPointerException.
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		// asSubclass throws ClassCastException if the launcher activity is not a popStar. setup()
		// runs create, start, postCreate, resume and visible in that order.
		ActivityController<? extends popStar> game = Robolectric
				.buildActivity(Class.forName(info.name).asSubclass(popStar.class), intent).setup();
		// The stubs post their replies, such as login and upgrade, to the main looper. Until the
		// looper is idled, those replies and the dialogs they lead to have not happened yet.
		idle();
		return game;
	}

	/** 让主线程跑完已有的事件 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		YulefuInterface.m_awards = Arrays.asList(new AwardBean(1, 1, 100));
		YulefuInterface.m_szUpgradeInfo = "新版本 1.1";
		YulefuInterface.m_szUpgradeUrl = "http://localhost/KaiXin.apk";
		popStar game = start().get();
		// Each shown dialog is cast to AlertDialog, so any other kind of Dialog would throw a
		// ClassCastException.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("对话框：" + shadowOf((AlertDialog) dialog).getTitle() + " | "
					+ shadowOf((AlertDialog) dialog).getMessage());
		}
		String pay = System.getProperty("pay");
		if (pay != null) {
			// A -Dpay value that is not a number makes parseInt throw. Idling afterwards lets the
			// posted billing replies reach the game.
			game.StartPay(Integer.parseInt(pay));
			idle();
		}
		// ShadowToast 只把文字留在私有字段 text 里
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("提示：" + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		System.out.println("交给游戏：" + ShadowInteraction.calls);
	}
}
