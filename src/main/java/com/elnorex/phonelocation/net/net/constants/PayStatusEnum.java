/*
 * The states an order's payment can be in, read from OrderVO.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayStatusEnum {
    PENDING, CLOSED, REFUNDED, PAID
}
