/*
 * Connects YulefuInterface to the popStar activity. init sets the charge file, statistics,
 * confirmation texts and an SDK order of 0 then 2. It registers the login and billing listeners,
 * then initializes the library, opens login and checks for an upgrade. The login callback decides
 * popStar.sdk and m_isYLF, and then offers any free awards. The billing listener reports success
 * or cancel to popStar.returnNativePayResult. Other failures go back to popStar.Pay with the next
 * SDK. Exit, statistics and lifecycle calls also pass through here.
 */
package cn.zaltelor.KaiXin;

import android.content.Context;
import android.content.DialogInterface;

import cn.yulefu.billing.api.YulefuInterface;
import cn.yulefu.billing.bean.AwardBean;
import cn.yulefu.billing.bean.BillingResultBean;
import cn.yulefu.billing.utils.MessageBoxConfirmItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 负责云联付接入工作
 *
 */
public class ylf_sdk {
	
	/** 主类 */
	private popStar m_popStar;
	
	/** 对象实例 */
	private ylf_sdk MyInst;

	private static final boolean is_allow_expand_data = true;

	/**
	 * Set by Pay and read by the billing listener when it reports a result.
	 */
	public static int m_nPayCode = 0;
	
	public static int m_nAwardId;
	
	public static int m_nPayCount;
	
	/** 是否为云联付*/
	public static boolean m_isYLF;
	
	/******************应用信息********************/
	private static String feature_code = "KaiXinXMX_GB_YLF";
	private static int feature_version = 1;

	/**应用ID*/
	private static String product_code = "YOUR_PRODUCT_CODE";
	/**版本号*/
	private static  String version_code = "YOUR_VERSION_CODE";
	/**渠道号*/
	private static String channel_code = "YOUR_CHANNEL_CODE";
	/**通信秘钥*/
	private static String API_KEY = "YOUR_API_KEY";
	/**子渠道号*/
	private static String sub_channel_code = null;
	/**支付代码*/
	private static String mbillingIndex = null;
	
	/**
	 * 创建一个实例
	 * @param context popStar
	 */
	public ylf_sdk(Context context) {
		// Any Context other than popStar fails this cast.
		m_popStar = (popStar) context;
		MyInst = this;
	}
	
	/** 
	 * 初始化 
	 */
	public void init() {
		// 设置计费配置xml文件名
		YulefuInterface.setChargeXmlName("ChargeYL.xml");
		// 允许统计
		YulefuInterface.allowStatistics(true);
		//设置二次确认对话框信息
		YulefuInterface.setBillingInfo("尊敬的用户，您即将购买游戏《开心消萌熊》提供的道具《#ITEM#》，资费：#PRICE# 元，如需购买，请确认。\r\n\r\n如有问题请联系客服电话：000-00000000，我们将竭诚为您服务。\r\n\r\n购买需要发送短信，如有提示请同意。");
		//二次确认,第二个确认框内容
	    YulefuInterface.setBillingInfo2("若不进行付费，您将无法获得更多的应用体验，是否确认");
		// 设置sdk使用顺序，先使用计费ID为0的，然后再使用2
		YulefuInterface.setSdkOrder("0,2");
		// 添加要使用的sdk
		YulefuInterface.addExtendSdk(0);
		// These ids, 0 and 2, are the sdk values that popStar.Pay dispatches on.
		YulefuInterface.addExtendSdk(2);
		
		//登陆监听
		YulefuInterface.setLoginListener(new YulefuInterface.ILoginCallback() {
			@Override
			public void onResult(int loginResult, int errorCode, String userId) {
				// Login result 1 switches billing to GameInterface. Result 0 takes the SDK that
				// YulefuInterface chose. Any other result leaves popStar.sdk unchanged, initially
				// 0.
				if (loginResult == 1) {
					// 改用游戏基地
					MyInst.m_popStar.sdk = 2;
					m_isYLF = false;
				} else if (loginResult == 0) {
					onLogin(userId);		
					
					//获取使用的sdk
					MyInst.m_popStar.sdk = YulefuInterface.getSdk();
					// 云联付
					if (MyInst.m_popStar.sdk == 0) 
						m_isYLF = true;
					else
						m_isYLF = false;
					
					YulefuInterface.addStatistics(13);
				}
			}
		});
		
		// 计费监听
		YulefuInterface.setBillingListener(new YulefuInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, int errorCode, BillingResultBean result) {

				// Result 0 is success, 1 is failure and 2 is an error. Any other code reports
				// nothing to the game.
				switch (resultCode) {
				// 支付成功
				case 0:
				{
					YulefuInterface.Toast("购买成功");
					popStar.returnNativePayResult(m_nPayCode, 0, 1);
				}
				break;
				// 支付失败
				case 1:
				{
					// 支付失败, 下一个计费手段支付 
					// 获取下一个计费手段
					int nextSdk = YulefuInterface.getSdkByNext(MyInst.m_popStar.sdk);
					switch (errorCode) {
					// 用户取消
					case 232:
						YulefuInterface.Toast("哦哦~~，您取消了购买");
						popStar.returnNativePayResult(m_nPayCode, 2, 1);
						break;
					default:
						// 传入支付结果,和计费点
						MyInst.m_popStar.Pay(nextSdk, result.getBillingCode(), result.getCpParam());
					}
				}
				break;
				// 出错
				case 2:
				{
					// 下一个计费手段支付
					// 获取下一个计费手段
					int nextSdk = YulefuInterface.getSdkByNext(MyInst.m_popStar.sdk);
					// An error always falls through to the next SDK, and no cancel check is made.
					MyInst.m_popStar.Pay(nextSdk, result.getBillingCode(), result.getCpParam());
				}
				break;
				default:
				}
			}
		});

		// 初始化SDK
		initializeApp();
		// 版本更新
		upgradeGame();
	}
	
	/** 版本更新 */
	public static final void upgradeGame() {
		// The callback shows a confirm dialog with the update info. Only OK opens the returned
		// url.
		YulefuInterface.Upgrade(feature_code, feature_version,
				new YulefuInterface.IUpgradeCallback() {

					@Override
					public void onResult(String info, final String url) {
						MessageBoxConfirmItem item = new MessageBoxConfirmItem();
						item.setMsg(info);
						item.setTitle("游戏有更新啦！");
						item.setOkListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								YulefuInterface.openUrl(url);
							}
						});
						YulefuInterface.MssageConfirm(item);
					}
				});
	}
	
	// ------------------------------------云联付支付------------------------------------
	// 登陆回调
	private void onLogin(String userId) {
		// 将userId返回给游戏
		popStar.m_interaction.return_UserId(userId);

		// 检测免费领取奖励
		Awards();
	}
	
	/** 初始化 */
	private void initializeApp() {
		// The listeners are registered in init before this call, so the login result that follows
		// has a handler waiting.
		YulefuInterface.initializeApp(MyInst.m_popStar, product_code,
				version_code);

		// 调出云联付登陆界面
		YulefuInterface.login();

	}
	
	/**
	 * 支付
	 * @param billingIndex 支付代码
	 * @param cpParam 参数
	 */
	public void Pay(int billingIndex, String cpParam) {
		
		// Kept statically because the billing listener reports with this code.
		m_nPayCode = billingIndex;
		
		// 获取计费ID， 返回的字符串需要补充前面的0
		mbillingIndex = getBillingIndex(billingIndex);

		// The cpParam argument is not used; the request carries a freshly made timestamp.
		YulefuInterface.Toast("正在购买，请稍候 ~~ ");
		
		// 发起支付请求，附带新生成的cp参数
		YulefuInterface.doBilling(mbillingIndex, makeCpParam());
	}
	
	/**
	 * 返回当前时间
	 * @return 时间
	 */
	private String makeCpParam() {
		// Same 17-digit millisecond timestamp as in popStar.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}	
	
	/** 
	 * 获取支付ID 
	 * @param i	支付计划ID
	 * @return	完整支付ID
	 */
	public static String getBillingIndex(int i) {
		// Pads to five characters for 1 to 99: 3 gives "00003" and 12 gives "00012".
		return  i <= 9 ? "0000" + i : "000" + i;
	}
	
	/**
	 * 获取下一个计费手段
	 * @param sdk 当前支付手段
	 * @return 下一个支付手段
	 */
	public int getNextSDK(int sdk) {
		// Forwards to YulefuInterface; popStar.NextPay relies on -1 here to stop the chain.
		return YulefuInterface.getSdkByNext(sdk);
	}
	
	/** 增加金币 */
	private boolean addGold(int awardClass, int num) {
        // Gold is not changed here. The award class goes to the game as the pay code, and because
        // this always returns true, every award is marked received.
        MyInst.m_popStar.returnAwardPayResult(awardClass, 0, num);
        return true;
	}
	
	/**
	 * 是否为云联付
	 * @return 是否为云联付
	 */
	public boolean isYLF() {
		return m_isYLF;
	}
	
	public void AddData(int Type) {
		// 将数据增加到联运的统计中
		YulefuInterface.addStatistics(Type);
	}

	/** 退出游戏 */
	public boolean onExit() {
		boolean quit;
		// Returns true when exit is blocked by a running payment. Otherwise it starts submitting
		// statistics and returns false at once.
		if (YulefuInterface.isPaying()) {
			YulefuInterface.Message("有定单正在支付中，请稍后退出，以免无法正常获得物品");
			quit = true;
		} else {
			// 将统计信息上传
			YulefuInterface.submitValues(new YulefuInterface.ISubmitCallback() {
				@Override
				public void onResult(int submitResult, int errorCode) {

					// The process ends only after the submission callback fires, whatever
					// submitResult says.
					YulefuInterface.exit();

					// 退出
					MyInst.m_popStar.finish();
					System.exit(0);
				}
			});
			quit = false;
		}

		return quit;
	}
	
	private void Awards() {
		// A null list shows nothing. An empty, non-null list still shows the dialog.
		final List<AwardBean> awards = YulefuInterface.getAwardList();
		if (awards != null) {
			final MessageBoxConfirmItem item = new MessageBoxConfirmItem();
			item.setTitle("免费领取");
			item.setMsg("您获取得了以下奖励:\r\n\r\n" + YulefuInterface.getAwardsInfo()
					+ "\r\n点击确认免费领取");
			item.setOkListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 将列表的奖励依次写入游戏
					for (AwardBean x : awards) {
						// 奖励类别和数值
						if (addGold(x.getAwardClass(), x.getAwardValue())) {
							// 通知云联付领取了此奖励
							YulefuInterface.awardReceived(x.getAwardId());
						}
					}
					// 提交奖励
					YulefuInterface.submitAward(null);
				}
			});
			// Awards are written and submitted only if the user presses OK.
			YulefuInterface.MssageConfirmOnlyOK(item);

		}
	}
	// ------------------------------------云联付支付------------------------------------

	/**
	 * 联运SDK的回调方法，请在此方法里面添加暂停游戏的代码
	 */
	public void onPause() {
		// Called from popStar.onPause; onResume below mirrors it.
		YulefuInterface.onPause();
	}
	
	/**
	 * 联运SDK的回调方法，请在此方法里面添加恢复游戏的代码
	 */
	public void onResume() {
		YulefuInterface.onResume();
	}
	
}
