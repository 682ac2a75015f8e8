package com.miaolewan.sdk.event;

/** Stand-in for the channel SDK com.miaolewan.sdk, which no registry serves (see README). */
public abstract class SDKEventReceiver {
}
