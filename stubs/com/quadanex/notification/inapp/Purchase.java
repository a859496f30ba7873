// Stand-in for the store's in-app billing purchase (see README): the stand-in never makes one.
package com.quadanex.notification.inapp;

public class Purchase {
    private String sku;
    private String developerPayload;

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
