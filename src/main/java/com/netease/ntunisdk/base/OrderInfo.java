/*
 * One order for a single unit of a product. Its name and price come from the shared product
 * registry if the id was registered before the order was made; otherwise the name stays empty and
 * the price 0. Status, ids and error reason start empty or 0 and are set through the setters, then
 * read back when the result is reported.
 */
package com.netease.ntunisdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrderInfo {
    /** Registered products: id to {name, price}. */
    private static final Map<String, Object[]> products = new ConcurrentHashMap<String, Object[]>();

    private String productId;
    private String productName = "";
    private float productPrice;
    private String orderId = "";
    private String orderDesc = "";
    private int orderStatus;
    private String sdkOrderId = "";
    private String orderErrReason = "";

    public static void regProduct(String id, String name, float price, int rate) {
        // Registering the same id again replaces the earlier entry; orders already built keep the
        // name and price they copied.
        products.put(id, new Object[] { name, price });
    }

    static boolean isRegistered(String productId) {
        return products.containsKey(productId);
    }

    public OrderInfo(String productId) {
        this.productId = productId;
        Object[] product = products.get(productId);
        if (product != null) {
            productName = (String) product[0];
            // The cast to Float works because regProduct autoboxed its float price into the array.
            productPrice = (Float) product[1];
        }
    }

    public String getProductId() {
        return productId;
    }

    public float getProductCurrentPrice() {
        return productPrice;
    }

    public int getCount() {
        return 1;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }
}
