package com.miaolewan.sdk.open;

/** Stand-in for the channel SDK com.miaolewan.sdk, which no registry serves (see README). */
public class GameParamInfo {
}
