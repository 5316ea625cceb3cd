package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether locating is free in a city.
 */
public class IsCityFreeDto extends BaseDto {
    private String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }
}
