/*
 * Hosts the cocos2d-x game. It creates the interaction bridge and the two billing wrappers,
 * ylf_sdk and gb_sdk, and initializes them. StartPay records the pay code and calls Pay with the
 * current sdk value, which ylf_sdk's login callback sets. Pay dispatches to the matching wrapper.
 * When a purchase fails, the work comes back through NextPay or Pay with the next SDK, until -1
 * ends the chain. Results go to the native layer through queueEvent, so interaction calls run on
 * the GL thread. Lifecycle, statistics and exit are forwarded to ylf_sdk.
 */
package cn.zaltelor.KaiXin;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.zaltelor.interaction.interaction;
import cn.yulefu.billing.api.YulefuInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏主Activity，负责联运支付接入，并将结果返回cocos2d-x层。
 */
public class popStar extends Cocos2dxActivity {
	static {
		// 加载cc逻辑库
		System.loadLibrary("cocos2dcpp");
	}
	
	/** 本对象实例 */
	private static popStar inst;
	
	/** 消息队列 */
	private static Handler handle;
			
	/** 支付sdk*/
	private static ylf_sdk m_ylf_sdk;
	
	/**移动 */
	private static gb_sdk m_gb_sdk;
	
	/** 本地函数调用接口 */
	public static interaction m_interaction;
	
	/**
	 * Written by StartPay. Pay cases 0 and 2 send this value, not their billingIndex argument.
	 */
	public static int m_nPayCode = 0;
	
	public static String m_szUserId = null;
	
	/** 奖励ID */
	public static int m_nAwardId = 0;
	
	public static int m_nPayCount = 0;
	
	/** 支付计费点 */
	static public int paycode;	
	static int buttonTag;
	
	TextView[] text_valuel = new TextView[2];
	
	private int gold=0;
	
	/** 当前计费代码 */
	private static String billingIndex =null;
	
	/** 0为云联付，2为游戏基地 */
	public int sdk = 0;
	public int m_haveUserID;
	public int m_sUp;
	public int m_sLightning;
	public int m_sDiamond;
	
	/** 本地方法：返回登录结果 */
    static public native void returnLoginResult(String str);	
    
	/**
	 * 建立Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// inst is static because the FinishGame callbacks use it as their Context.
		super.onCreate(savedInstanceState);
		
		inst = this;
		
		m_interaction = new interaction(this);
		
		// Both wrappers are built before either init call. Their constructors cast this activity
		// back to popStar.
		m_ylf_sdk = new ylf_sdk(this);
		
		m_gb_sdk = new gb_sdk(this);
		
		 //初始化云联付
		m_ylf_sdk.init();
		
		//初始化游戏基地
		m_gb_sdk.init();
	}
	
	// ------------------------------------游戏支付------------------------------------
	
	/**
	 * 开始支付
	 * @param payCode	支付代码
	 */
	public void StartPay(final int payCode) {
		// Stored statically so that NextPay can reissue the same purchase. StartPay(3) gives
		// billingIndex "3". With sdk 0 this becomes ylf code "00003"; with sdk 2 it becomes gb
		// code "003".
		billingIndex = Integer.toString(payCode); 
		m_nPayCode = payCode;
		Pay(sdk, billingIndex, makeCpParam());
	}
	
	/** 
	 * 联运支付
	 * @param sdk	当前sdk
	 * @param billingIndex	计费代码
	 * @param cpParam 参数
	 */
	public void Pay(int sdk, String billingIndex, String cpParam) {
		switch (sdk) {
		// -1 ends the fallback chain with a failure toast and nothing else.
		case -1:
			YulefuInterface.Toast("支付失败");
			break;
		case 0:	
			// 使用云联付支付
			m_ylf_sdk.Pay(m_nPayCode, cpParam);
			break;
		// 使用游戏基地SDK支付
		case 2:
			m_gb_sdk.Pay(m_nPayCode);
			break;
		// Any unknown sdk value moves on through NextPay. NextPay asks for the successor of the
		// field sdk, not of this argument.
		default:
			// 继续下一个计费方式
			NextPay();
			break;
		}		
	}
	
	/** 转移到下个sdk */
	public void NextPay() {
		// 获取下一个计费手段
		int nextSdk = m_ylf_sdk.getNextSDK(sdk);
		// 如果所有支付手段均失败，则返回失败消息
		Pay(nextSdk, billingIndex, makeCpParam());
	}		
	
	/** 支付接口信息返回 */
	public static void returnNativePayResult(final int nPayCode, final int nResult, final int nCount) {
		// queueEvent runs the runnable on the GL thread, where the cocos2d-x native code runs.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				m_interaction.return_PayResult(nPayCode, nResult, nCount);
			}
		});
	}	
	
	/** 奖励结果返回 */
	public void returnAwardPayResult(final int nPayCode, final int nResult, final int nCount) {
		// The runnable sends this call's own nPayCode. The result sent is always 0.
		m_nAwardId = nPayCode;
		// m_nAwardId is set on the calling thread before the notification is queued.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				m_interaction.return_AwardPayResult(nPayCode, 0, nCount);
			}
		});
	}			
	
	/**
	 * 返回当前时间
	 * @return 时间
	 */
	private String makeCpParam() {
		// Gives a fresh 17-digit timestamp, to the millisecond, for each purchase attempt.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
	// ------------------------------------游戏支付------------------------------------
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed: super is not called, so the activity's default back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/** 
	 * 退出游戏 
	 */
	public void FinishGame() {
		// Confirming exit goes to ylf_sdk.onExit, which refuses while a payment is in progress.
		// Its return value is ignored here.
		GameInterface.exit(inst, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				m_ylf_sdk.onExit();
			}

			public void onCancelExit() {
				Toast.makeText(inst, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	/** 显示更多游戏 */
	public void ShowMoreGame() {
		m_gb_sdk.ShowMoreGame();
	}
	
	/** 
	 * 背景是否播放声音 
	 * @return 是否播放
	 */
	public boolean isMusicPlay() {
		return m_gb_sdk.isMusicPlay();
	}
    
	public void onResume() {
		super.onResume();

		// Forwards the lifecycle so that YulefuInterface can pause and resume alongside the
		// activity.
		m_ylf_sdk.onResume();
	}

	public void onPause() {
		super.onPause();

		m_ylf_sdk.onPause();
	}
	
	/** 
	 * 将数据增加到联运的统计中
	 * @param Type 统计类别
	 */
	public void AddData(int Type) {
		// 将数据增加到联运的统计中, 参数为：数据上报的类型
		m_ylf_sdk.AddData(Type);
	}
	
	/** 
	 * 将数据发送到云联付服务器 
	 */
	public void SendData() {
		// 将本地统计在缓存的进行提交
		YulefuInterface.submitValues(new YulefuInterface.ISubmitCallback() {
			// 忽略提交结果
			@Override
			public void onResult(int submitResult, int errorCode) {
			}
		});
	}
	
	/**
	 * 是否为云联付
	 * @return 是否为云联付
	 */
	public boolean isYLF() {
		return m_ylf_sdk.isYLF();
	}
	
	/**Create GLSurface */
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil: RGB565 colour with no alpha, a
		// 16-bit depth buffer and an 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
		return glSurfaceView;
	}
}
