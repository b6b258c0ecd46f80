/*
 * Collects the payment voucher fields from a response. ResultEntity reads the status fields, and
 * parse then copies 28 other keys into the same-named fields. These keys are read from the same
 * top-level object, not from a "data" object. Every value is kept as text, and an absent key
 * leaves "". Nothing is checked or combined here, so amounts, timestamps and signatures reach
 * callers exactly as the server wrote them.
 */
package com.dornemex.neighbour.model;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**支付凭证
 *
 * <p>标题: PayVoucherEntity.java</p>
 */
public class PayVoucherEntity extends BaseEntity {
	
	private static final long serialVersionUID = 648311825999391471L;
	
	/**
	 * Status fields parsed from the same top-level object that holds the voucher keys.
	 */
	public ResultEntity resultEntity;
	
	//鉴权凭证
	public String accessToken = "";
	
	//应用ID
	public String appID = "";
	
	//应用密钥
	public String appSecret = "";
	
	//账单ID
	public String billID = "";
	
	//商品描述
	public String body = "";
	
	public String codeUrl = "";
	
	//终端IP
	public String createIP = "";
	
	//详情
	public String detail = "";
	
	//企业ID
	public String ecID = "";
	
	//订单ID
	public String id = "";
	
	//商户号
	public String mchID = "";
	
	//商户key
	public String mkey = "";
	
	//随机字符串
	public String nonceStr = "";
	
	//用户openID
	public String openID = "";
	
	//打包
	public String packageStr = "";
	
	//支付签名串
	public String paySign = "";
	
	//预支付交易会话ID
	public String prepayID = "";
	
	//项目ID
	public String projectID = "";
	
	//收款金额
	public String recAmount = "";
	
	//收款ID
	public String recID = "";
	
	//Sign
	public String sign = "";
	
	//签名类型
	public String signType = "";
	
	//签名
	public String signature = "";
	
	//票据
	public String ticket = "";
	
	//时间戳
	public String timeStamp = "";
	
	//总金额
	public String totalFee = "";
	
	//交易单号
	public String tradeNo = "";
	
	//交易类型
	public String tradeType = "";
	
	/**
	 * Each key is optional and read with getString, which turns JSON numbers and booleans into
	 * text; a totalFee of 100 becomes "100". Adding a field needs both a declaration and a
	 * matching has/getString pair below.
	 */
	public static PayVoucherEntity parse(JSONObject jsonObject, Activity activity) throws JSONException {
		PayVoucherEntity voucherEntity = new PayVoucherEntity();
		// Parsed first from the same object; its result, code or msg values do not stop the
		// voucher fields below from being filled.
		voucherEntity.resultEntity = ResultEntity.parse(jsonObject);
		
		if (jsonObject.has("accessToken")) {
			voucherEntity.accessToken = jsonObject.getString("accessToken");
		}
		if (jsonObject.has("appID")) {
			voucherEntity.appID = jsonObject.getString("appID");
		}
		if (jsonObject.has("appSecret")) {
			voucherEntity.appSecret = jsonObject.getString("appSecret");
		}
		if (jsonObject.has("billID")) {
			voucherEntity.billID = jsonObject.getString("billID");
		}
		if (jsonObject.has("body")) {
			voucherEntity.body = jsonObject.getString("body");
		}
		if (jsonObject.has("codeUrl")) {
			voucherEntity.codeUrl = jsonObject.getString("codeUrl");
		}
		if (jsonObject.has("createIP")) {
			voucherEntity.createIP = jsonObject.getString("createIP");
		}
		if (jsonObject.has("detail")) {
			voucherEntity.detail = jsonObject.getString("detail");
		}
		if (jsonObject.has("ecID")) {
			voucherEntity.ecID = jsonObject.getString("ecID");
		}
		if (jsonObject.has("id")) {
			voucherEntity.id = jsonObject.getString("id");
		}
		if (jsonObject.has("mchID")) {
			voucherEntity.mchID = jsonObject.getString("mchID");
		}
		if (jsonObject.has("mkey")) {
			voucherEntity.mkey = jsonObject.getString("mkey");
		}
		if (jsonObject.has("nonceStr")) {
			voucherEntity.nonceStr = jsonObject.getString("nonceStr");
		}
		if (jsonObject.has("openID")) {
			voucherEntity.openID = jsonObject.getString("openID");
		}
		if (jsonObject.has("packageStr")) {
			voucherEntity.packageStr = jsonObject.getString("packageStr");
		}
		if (jsonObject.has("paySign")) {
			voucherEntity.paySign = jsonObject.getString("paySign");
		}
		if (jsonObject.has("prepayID")) {
			voucherEntity.prepayID = jsonObject.getString("prepayID");
		}
		if (jsonObject.has("projectID")) {
			voucherEntity.projectID = jsonObject.getString("projectID");
		}
		if (jsonObject.has("recAmount")) {
			// Amounts stay strings: 12.5 arrives as "12.5" and is never converted to a number
			// here.
			voucherEntity.recAmount = jsonObject.getString("recAmount");
		}
		if (jsonObject.has("recID")) {
			voucherEntity.recID = jsonObject.getString("recID");
		}
		if (jsonObject.has("sign")) {
			// sign, signType and signature are three separate keys kept in separate fields; none
			// of them is computed or verified in this class.
			voucherEntity.sign = jsonObject.getString("sign");
		}
		if (jsonObject.has("signType")) {
			voucherEntity.signType = jsonObject.getString("signType");
		}
		if (jsonObject.has("signature")) {
			voucherEntity.signature = jsonObject.getString("signature");
		}
		if (jsonObject.has("ticket")) {
			voucherEntity.ticket = jsonObject.getString("ticket");
		}
		if (jsonObject.has("timeStamp")) {
			// timeStamp and nonceStr are copied as received, not generated on the device.
			voucherEntity.timeStamp = jsonObject.getString("timeStamp");
		}
		if (jsonObject.has("totalFee")) {
			voucherEntity.totalFee = jsonObject.getString("totalFee");
		}
		if (jsonObject.has("tradeNo")) {
			voucherEntity.tradeNo = jsonObject.getString("tradeNo");
		}
		if (jsonObject.has("tradeType")) {
			voucherEntity.tradeType = jsonObject.getString("tradeType");
		}
		return voucherEntity;
	}
	
}
