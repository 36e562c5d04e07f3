/*
 * Single-constant login-type enum.
 */
package com.zcyun.machtalk.util.export;

/**
 * Stand-in for the device-cloud SDK's exported constants.
 */
public class Constant {
    public enum USER_LOGIN_TYPE {
        NORMAL
    }
}
