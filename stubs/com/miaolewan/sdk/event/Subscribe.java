package com.miaolewan.sdk.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the channel SDK com.miaolewan.sdk, which no registry serves (see README). */
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {

	/** The number of the SDK event that the marked method handles. */
	int event();
}
