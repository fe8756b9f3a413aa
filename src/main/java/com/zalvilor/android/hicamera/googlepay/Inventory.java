/*
 * Keeps two in-memory maps keyed by product id, one of SkuDetails and one of PayResult. The
 * package-private add methods fill them, and the public getters read them, returning null or false
 * for an unknown id. The list accessors build a new ArrayList from a map's keys or values, so
 * callers can change the list without touching the map.
 */
package com.zalvilor.android.hicamera.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录商品价格信息与消费者的支付状态结果
 */
public class Inventory {

	/**
	 * Both maps are keyed by each entry's getProductId, so adding a second entry with the same id
	 * replaces the first.
	 */
	Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails> ();
	Map<String, PayResult> purchaseMap = new HashMap<String, PayResult> ();

	Inventory() {
	}


	/**
	 * 商品详细信息（从服务端得到的价格等信息）
	 */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}

	/**
	 *  消费者的消费结果（客户端的支付状态等）
	 */
	public PayResult getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	/**
	 *  是否有该商品的详细信息
	 */
	public boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}

	/**
	 * 删除该商品的支付记录
	 */
	public void erasePurchase(String sku) {
		if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
	}

	/**
	 * Returns a list of all owned product IDs.
	 */
	public List<String> getPurchasedSkus() {
		// The list follows HashMap iteration order, not the order in which purchases were added.
		return new ArrayList<String>(purchaseMap.keySet());
	}

	/**
	 * Returns a list of all purchases.
	 */
	List<PayResult> getAllPurchases() {
		return new ArrayList<PayResult>(purchaseMap.values());
	}

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getProductId(), d);
	}

	void addPurchase(PayResult p) {
		purchaseMap.put(p.getProductId(), p);
	}

	/**
	 * 返回给定商品类型(inapp or subscription)的所有已消费商品的productIds
	 */
	public List<String> getSkusOfType(String itemType) {
		List<String> result = new ArrayList<String>();
		for (PayResult p : purchaseMap.values()) {
			// This is an exact, case-sensitive string match on the purchase's item type.
			if (p.getItemType().equals(itemType)) {
				result.add(p.getProductId());
			}
		}
		return result;
	}
}
