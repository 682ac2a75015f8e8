package com.miaolewan.sdk.open;

import java.util.HashMap;

/** Stand-in for the channel SDK com.miaolewan.sdk, which no registry serves (see README). */
public class SDKParams extends HashMap<String, Object> {
}
