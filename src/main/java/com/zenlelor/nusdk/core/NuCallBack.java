package com.zenlelor.nusdk.core;

/**
 * Callback that the game hands to the SDK (push notifications keep one in NuCore).
 */
public interface NuCallBack {
}
