/*
 * Parses one product's details from a JSON string and keeps the raw text for toString. The
 * one-argument constructor defaults the item type to "inapp".
 */
package com.zalvilor.android.hicamera.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详细信息
 *
 */
public class SkuDetails {

	String productId;
	String productType;
	String price;
	String title;
	String description;
	String json;
	String itemType;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		this("inapp", jsonSkuDetails);
	}

	/**
	 * itemType comes from the caller, while productType is read from the JSON "type" field;
	 * getType returns the JSON value.
	 */
	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.itemType = itemType;
		json = jsonSkuDetails;
		// Text that is not a JSON object throws JSONException out of the constructor; fields
		// missing from the object become empty strings through optString.
		JSONObject o = new JSONObject(json);
		productId = o.optString("productId");
		productType = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	/**
	 *  商品唯一标识
	 */
	public String getProductId() { return productId; }

	/**
	 *  该商品类型（消费品或订阅品）
	 */
	public String getType() { return productType; }

	/**
	 * 商品价格
	 */
	public String getPrice() { return price; }

	/**
	 *  商品标题
	 */
	public String getTitle() { return title; }

	/**
	 *  商品描述
	 */
	public String getDescription() { return description; }

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
