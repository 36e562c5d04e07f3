package com.zcyun.machtalk.manager.message;

/**
 * Stand-in for the device-cloud SDK's listener: receives each answer of the cloud as a message
 * code and its object.
 */
public interface MessageListener {
    void onMessage(int what, Object obj);
}
