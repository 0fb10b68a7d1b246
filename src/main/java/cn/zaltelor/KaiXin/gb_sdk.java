/*
 * Connects the popStar activity to GameInterface for billing, the more-games page, the music
 * setting and the exit dialog. init must run before Pay, because it initializes GameInterface and
 * creates the static Handler. Pay stores its code in a static field and posts a message carrying a
 * zero-based index. The handler turns that index into a code string and calls doBilling. The
 * callback reports through popStar.returnNativePayResult, and on result 2 it hands the purchase to
 * popStar.NextPay.
 */
package cn.zaltelor.KaiXin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

/**
 * 负责中国移动游戏基地接入工作
 *
 */
public class gb_sdk {
	
	/** 主类 */
	private popStar m_popStar;
	
	/** 对象实例 */
	private gb_sdk MyInst;
	
	/** 支付代码 */
	public static int m_nPayCode = 0;
	
	/** 消息队列 */
	private static Handler handle;
	
	/**
	 * 创建一个实例
	 * @param context popStar
	 */
	public gb_sdk(Context context) {
		// The context must be a popStar; any other Context makes this cast throw
		// ClassCastException.
		m_popStar = (popStar) context;
		MyInst = this;
	}
	
	/** 
	 * 初始化
	 */
	public void init() {
		// 初始化sdk
		GameInterface.initializeApp(MyInst.m_popStar);
		
		// 支付代码列表
		final String[] paycode = {"001", "002", "003", "004", "005", "006", "007", "008", "009", "010", 
								  "011", "012", "013", "014", "015", "16", "17"};
		
		// 创建消息队列
		handle = new Handler() {
			// Handler() binds to the Looper of the thread that calls init, so billing starts on
			// that thread.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 发起支付
				case 1: {
					// arg1 is payCode-1 from Pay, so payCode 3 selects paycode[2], "003". Valid
					// payCodes are 1 to 17, the table length.
					int i = msg.arg1;
					GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
						public void onResult(int resultCode, String billingIndex,
								Object obj) {
							switch (resultCode) {
							case 1: {
								// m_nPayCode is read when the result arrives, so it holds the code
								// of the latest Pay call.
								popStar.returnNativePayResult(m_nPayCode, 0, 1);
								
								// 提示购买成功
								Toast.makeText(MyInst.m_popStar, "购买成功", Toast.LENGTH_LONG)
										.show();
								break;
							}
							case 2: {
								popStar.returnNativePayResult(m_nPayCode, 1, 1);
								// Result 2 reports status 1 and then lets popStar try the next
								// billing SDK.
								MyInst.m_popStar.NextPay();
								break;
							}
							default:
								popStar.returnNativePayResult(m_nPayCode, 2, 1);
								
								//提示取消购买
								Toast.makeText(MyInst.m_popStar, "取消购买",
										Toast.LENGTH_LONG).show();
								break;
							}
						}
					};
		
					// 发起计费，结果由payCallback处理
					GameInterface.doBilling(MyInst.m_popStar, true, true, paycode[i],
											null, payCallback);		
				}
				}
			}
		};		
	}
	
	/** 
	 * 支付
	 * @param payCode 支付代码
	 */
	public void Pay(final int payCode) {
		// Kept static so that the callback created in the handler can read it.
		m_nPayCode = payCode;
		
		try {
			// If init has not run, handle is null, and the exception is caught and printed here.
			Message message = handle.obtainMessage();
			message.what = 1;
			message.arg1 = payCode-1;
			handle.sendMessage(message);			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 显示更多游戏 
	 */
	public void ShowMoreGame() {
		// 显示更多游戏
		GameInterface.viewMoreGames(MyInst.m_popStar);
	}
	
	/** 
	 * 是否播放音乐 
	 * @return 是否播放
	 */
	public boolean isMusicPlay() {
		return GameInterface.isMusicEnabled();
	}
	
	/** 
	 * 结束游戏 
	 */
	public void FinishGame() {
		// 退出游戏
		GameInterface.exit(MyInst.m_popStar, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				// finish() alone would leave the process alive, so System.exit(0) follows it.
				MyInst.m_popStar.finish();
				System.exit(0);
			}

			// 取消退出
			public void onCancelExit() {
				// 提示取消退出
				Toast.makeText(MyInst.m_popStar, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});	
	}
}
