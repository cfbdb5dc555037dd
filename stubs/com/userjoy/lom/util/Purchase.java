// Stand-in for the Google Play billing helper's purchase.
package com.userjoy.lom.util;

public class Purchase {
	private final String orderId;
	private final String sku;
	private final String originalJson;
	private final String signature;

	Purchase(String orderId, String sku, String originalJson, String signature) {
		this.orderId = orderId;
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
