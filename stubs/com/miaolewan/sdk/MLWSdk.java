package com.miaolewan.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miaolewan.sdk.event.SDKEventReceiver;
import com.miaolewan.sdk.event.Subscribe;
import com.miaolewan.sdk.open.PayInfo;
import com.miaolewan.sdk.open.SDKParams;
import com.miaolewan.sdk.open.UserExtraData;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the channel SDK com.miaolewan.sdk, which no registry serves (see README). It shows
 * no screen: each call answers with its event on the main thread. Every payment is unpaid.
 */
public class MLWSdk {

	private static final MLWSdk SDK = new MLWSdk();
	private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<>();
	/** Set only by a test. */
	private boolean paid;

	public static MLWSdk defaultSdk() {
		return SDK;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) {
		if (params.get("gameParams") != null) {
			raise(1, null);
		} else {
			raise(2, "no gameParams");
		}
	}

	public void login(Activity activity, SDKParams params) {
		raise(4, UUID.randomUUID().toString());
	}

	public void pay(Activity activity, SDKParams params) {
		PayInfo info = (PayInfo) params.get("PAY_INFO");
		Log.i("MLWSdk", "pay order " + info.orderID + " product " + info.productId + " price " + info.price);
		raise(paid ? 6 : 7, null);
	}

	public void exit(Activity activity, SDKParams params) {
		raise(15, "exit");
	}

	public void submitRoleData(Activity activity, SDKParams params) {
		UserExtraData data = (UserExtraData) params.get("EXTRA_INFO");
		Log.i("MLWSdk", "role data type " + data.dataType + " role " + data.roleID + " " + data.roleName + " created " + data.roleCreateTime + " level up " + data.roleLevelUpTime);
	}

	/** Calls each receiver's @Subscribe(event = N) methods on the main thread, with msg where they take it. */
	public void raise(int event, String msg) {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (SDKEventReceiver receiver : receivers) {
				for (Method method : receiver.getClass().getDeclaredMethods()) {
					Subscribe subscribe = method.getAnnotation(Subscribe.class);
					if (subscribe == null || subscribe.event() != event) {
						continue;
					}
					method.setAccessible(true);
					try {
						method.invoke(receiver, method.getParameterCount() == 1 ? new Object[] { msg } : new Object[0]);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
	}
}
