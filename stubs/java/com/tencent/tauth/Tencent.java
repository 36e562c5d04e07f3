package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK: only keeps the value it is given.
 */
public class Tencent {
    public static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
