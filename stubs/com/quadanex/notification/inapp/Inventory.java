// Stand-in for the store's in-app billing inventory (see README): the purchases owned, by SKU.
package com.quadanex.notification.inapp;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
