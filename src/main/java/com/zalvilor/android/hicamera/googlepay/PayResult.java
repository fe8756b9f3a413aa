package com.zalvilor.android.hicamera.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费者的一次购买记录（谷歌商店返回的支付结果）
 */
public class PayResult {

	String itemType;
	String orderId;
	String productId;
	String json;

	public PayResult() {
	}

	public PayResult(String itemType, String jsonPurchaseInfo) throws JSONException {
		this.itemType = itemType;
		json = jsonPurchaseInfo;
		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		productId = o.optString("productId");
	}

	/**
	 *  商品类型(inapp or subscription)
	 */
	public String getItemType() { return itemType; }

	/**
	 *  订单id
	 */
	public String getOrderId() { return orderId; }

	/**
	 *  商品唯一标识，未购买时为空
	 */
	public String getProductId() { return productId; }

	@Override
	public String toString() {
		return "PayResult:" + json;
	}
}
