package com.elnorex.phonelocation.net.net;

/**
 * A request body with no fields of its own; the user is known from the token header.
 */
public class BaseDto {
}
