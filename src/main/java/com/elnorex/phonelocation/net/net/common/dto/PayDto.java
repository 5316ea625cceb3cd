package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

/**
 * Creates an order for a product, paid with the given method; phone is the buyer's contact.
 */
public class PayDto extends BaseDto {
    private String productId;
    private PayTypeEnum payType;
    private String phone;

    public PayDto(String productId, PayTypeEnum payType, String phone) {
        this.productId = productId;
        this.payType = payType;
        this.phone = phone;
    }
}
