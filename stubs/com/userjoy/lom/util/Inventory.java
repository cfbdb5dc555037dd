// Stand-in for the Google Play billing helper's inventory: the purchases owned and not consumed.
package com.userjoy.lom.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = new ArrayList<Purchase>(purchases);
	}

	public boolean hasPurchase(String sku) {
		for (Purchase p : purchases) {
			if (p.getSku().equals(sku))
				return true;
		}
		return false;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
