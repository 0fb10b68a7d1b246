// 替身：云联付 SDK 的确认框内容。
package cn.yulefu.billing.utils;

import android.content.DialogInterface;

public class MessageBoxConfirmItem {

	private String title;
	private String msg;
	private DialogInterface.OnClickListener okListener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DialogInterface.OnClickListener getOkListener() {
		return okListener;
	}

	public void setOkListener(DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}
}
