// 替身：云联付 SDK 的计费结果。
package cn.yulefu.billing.bean;

public class BillingResultBean {

	private final String billingCode;
	private final String cpParam;

	public BillingResultBean(String billingCode, String cpParam) {
		this.billingCode = billingCode;
		this.cpParam = cpParam;
	}

	public String getBillingCode() {
		return billingCode;
	}

	public String getCpParam() {
		return cpParam;
	}
}
