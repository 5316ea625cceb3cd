package com.elnorex.phonelocation.bean.eventbus;

/**
 * The server refused the token (code 900).
 */
public class TokenEvent {
}
