package com.elnorex.phonelocation.net.net.constants;

/**
 * Features that are bought.
 */
public enum FeatureEnum {
    LOCATION
}
