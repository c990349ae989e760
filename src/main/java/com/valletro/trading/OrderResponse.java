/*
 * Reply to action 508 order placement; getOrderRefNo reads the order_no value, or null if absent.
 */
package com.valletro.trading;

public class OrderResponse extends TEOResponse {

    public String getOrderRefNo() {
        return get("order_no");
    }
}
