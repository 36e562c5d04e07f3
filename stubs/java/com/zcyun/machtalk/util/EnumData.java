/*
 * Enums hold only these constants.
 */
package com.zcyun.machtalk.util;

/**
 * Stand-in for the device-cloud SDK's request enums.
 */
public class EnumData {
    public enum UserType {
        PHONE
    }

    public enum ValCodeType {
        VALCODE_REGIST, VALCODE_RESET_PASSWORD, VALCODE_CHANGE_PHONE
    }

    public enum UnbindType {
        HOST_UNBIND
    }
}
