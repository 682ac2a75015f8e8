/*
 * Routes a game's login, payment, role reporting and lifecycle calls to the MLWSdk singleton,
 * while Util creates orders and reports user info. onCreate has to run first. It initializes Util,
 * stores the logout listener, initializes the SDK and registers one shared event receiver. login,
 * changeAccount, pay and exitGame store their callbacks in static fields and then start an SDK
 * flow. The outcome arrives later through MiYuGameEventReceiver, which reads those fields. Every
 * SDK call casts the given Context to Activity, so callers must pass an Activity.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.app.miyu.game.LogUtil;
import com.miaolewan.sdk.MLWSdk;
import com.miaolewan.sdk.event.SDKEventReceiver;
import com.miaolewan.sdk.open.GameParamInfo;
import com.miaolewan.sdk.open.PayInfo;
import com.miaolewan.sdk.open.SDKParams;
import com.miaolewan.sdk.open.UserExtraData;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.miyu.game.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MiYuGame {

	/**
	 * These fields are package-visible so the event receiver can reach them. Each new login, pay
	 * or exit call overwrites the stored value, so only the latest caller is notified.
	 */
	static Context loginContext;
	static MiYuGameCallback loginCallBack;
	static MiYuGameCallback payCallback;
	static MiYuGameExitCallback exitCallback;
	static MiYuGameLogoutListener initListener;
	private static View ltyBtnArea;
	/**
	 * Action codes a caller can pass as the int action argument, which submitData forwards
	 * unchanged to Util.repUserInfo.
	 */
	public static final int SELECTSERVER = 1;
	public static final int CREATEROLE = 2;
	public static final int ENTERGAME = 3;
	public static final int LEVELCHANGE = 4;
	public static final int EXITGAME = 5;

	/**
	 * A single instance is kept so the object registered in onCreate is the same one unregistered
	 * in onDestroy.
	 */
	private static SDKEventReceiver receiver = new MiYuGameEventReceiver();

	public static void init(Context context) {
	}

	public static void splash(Context context, boolean isFirstIcon) {
	}

	/**
	 * This only starts the SDK login. The result comes back asynchronously to the receiver, which
	 * checks the auth code using loginContext and answers loginCallBack.
	 */
	public static void login(Context context, MiYuGameCallback callback) {
		loginContext = context;
		loginCallBack = callback;
		MLWSdk.defaultSdk().login((Activity) context, null);
	}

	/**
	 * Identical to login, so an account switch reaches the game through the same receiver success
	 * and failure path.
	 */
	public static void changeAccount(Context context, MiYuGameCallback callback) {
		loginContext = context;
		loginCallBack = callback;
		MLWSdk.defaultSdk().login((Activity) context, null);
	}

	/**
	 * Payment runs in two stages: Util.getPayInfo creates an order first, and only on its success
	 * is the SDK payment launched. Failures before launch go straight to callback. SDK success,
	 * failure or cancel arrive through the receiver via payCallback.
	 */
	public static void pay(final Context context, String uid, String orderId, final int amount, final String productId, final String productDesc, final String productName, String yuanbao, final String vip, final int level, String partyName,
			final String roleId, final String roleName, final String serverId, final String serverName, String content, String balance, String gameName, final MiYuGameCallback callback) {
		payCallback = callback;
		Util.getPayInfo(context, uid, orderId, amount, productId, productDesc, productName, yuanbao, vip, level, partyName, roleId, roleName, serverId, serverName, content, balance, new MiYuGameCallback() {

			@Override
			public void onMiYuGameSucess(String msg) {
				try {
					JSONObject obj = new JSONObject(msg);
					// The order is accepted only when result equals 1. Any other value, including
					// a missing key for which optInt gives 0, reports failure.
					int result = obj.optInt("result");
					if (1 == result) {
						String callbackUrl = obj.optString("callback");
						// The order id returned in the response, not the orderId argument, is used
						// as both the SDK order ID and its extension.
						String orderId_my = obj.optString("orderid");
						PayInfo params = new PayInfo();
						// One item is bought with a coin number of 0, and the price is the int
						// amount passed in.
						params.setBuyNum(1);
						params.setOrderID(orderId_my);
						params.setCoinNum(0);
						params.setExtension(orderId_my);
						params.setPrice(amount);
						params.setProductId(productId);
						params.setProductName(productName);
						params.setProductDesc(productDesc);
						params.setRoleId(roleId);
						params.setRoleLevel(level);
						params.setRoleName(roleName);
						params.setServerId(serverId);
						params.setServerName(serverName);
						params.setVip(vip);
						params.setPayNotifyUrl(callbackUrl); // 填写订单验证回调地址
						SDKParams sdkParams = new SDKParams();
						// The SDK reads the payment details from the "PAY_INFO" key.
						sdkParams.put("PAY_INFO", params);
						try {
							MLWSdk.defaultSdk().pay((Activity) context, sdkParams);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onMiYuGameFailure();
							Toast.makeText(context, "charge failed - Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
						}
					} else {
						callback.onMiYuGameFailure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onMiYuGameFailure();
				}
			}

			@Override
			public void onMiYuGameFailure() {
				callback.onMiYuGameFailure();
			}

			@Override
			public void onMiYuGameCancel() {
				callback.onMiYuGameCancel();
			}
		});
	}

	/**
	 * When the player confirms exit, the receiver calls exitCallback.exitGame. A cancelled exit
	 * reaches no callback.
	 */
	public static void exitGame(Context context, MiYuGameExitCallback callback) {
		exitCallback = callback;
		MLWSdk.defaultSdk().exit((Activity) context, null);
	}

	/**
	 * Reports a server choice before any role exists: every role field is the literal string
	 * "NULL" and both timestamps are 0. Unlike the other role events, nothing is sent to
	 * submitRoleInfo.
	 */
	public static void selectServer(Context context, String uid, String serviceid, String serviceName, String gameName, String ext, int action) {
		LogUtil.showLog("母包 selectServer");
		String roleId = "NULL";
		String roleName = "NULL";
		String level = "NULL";
		String partyName = "NULL";
		String roleType = "NULL";
		String vip = "NULL";
		String gamemoney = "NULL";
		long roleCTime = 0;
		long rolechangeTime = 0;
		submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, "NULL", roleType, vip, gamemoney, ext, action, roleCTime, rolechangeTime);

	}

	/**
	 * 创建角色
	 */
	public static void createRole(Context context, String uid, String serviceid, String serviceName, String roleId, String roleName, String level, String partyName, String gameName, String roleType, String vip, String gamemoney,
			String ext, int action, long roleCTime, long rolechangeTime) {
		LogUtil.showLog("母包 exitGame");
		submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		// The SDK data type marks role creation as 1. enterGame, levelChange and exitGame use 2, 3
		// and 4.
		int type = 1;
		submitRoleInfo(context, serviceid, serviceName, roleId, roleName, level, roleCTime, rolechangeTime, type);
	}

	public static void enterGame(Context context, String uid, String serviceid, String serviceName, String roleId, String roleName, String level, String partyName, String gameName, String roleType, String vip, String gamemoney,
			String ext, int action, long roleCTime, long rolechangeTime) {
		LogUtil.showLog("母包 exitGame");
		submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		int type = 2;
		submitRoleInfo(context, serviceid, serviceName, roleId, roleName, level, roleCTime, rolechangeTime, type);
	}

	/**
	 * Builds the SDK's role record from millisecond timestamps. Integer division turns them into
	 * seconds, so 1500 ms becomes 1.
	 */
	private static void submitRoleInfo(Context context, String serviceid, String serviceName, String roleId, String roleName, String level, long roleCTime, long rolechangeTime, int type) {
		UserExtraData data = new UserExtraData();
		data.setDataType(type);
		// The money number is always 100; the caller's gamemoney value is not passed to the SDK.
		data.setMoneyNum(100);
		data.setRoleCreateTime(roleCTime / 1000);
		data.setRoleID(roleId);
		data.setRoleName(roleName);
		data.setRoleLevel(level);
		data.setRoleLevelUpTime(rolechangeTime / 1000);// 单位s
		data.setServerID(serviceid);
		data.setServerName(serviceName);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("EXTRA_INFO", data);
		try {
			MLWSdk.defaultSdk().submitRoleData((Activity) context, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void levelChange(Context context, String uid, String serviceid, String serviceName, String roleId, String roleName, String level, String partyName, String gameName, String roleType, String vip, String gamemoney,
			String ext, int action, long roleCTime, long rolechangeTime) {
		LogUtil.showLog("母包 exitGame");
		submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		int type = 3;
		submitRoleInfo(context, serviceid, serviceName, roleId, roleName, level, roleCTime, rolechangeTime, type);
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame(Context context, String uid, String serviceid, String serviceName, String roleId, String roleName, String level, String partyName, String gameName, String roleType, String vip, String gamemoney,
			String ext, int action, long roleCTime, long rolechangeTime) {
		LogUtil.showLog("母包 exitGame");
		submitData(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType, vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		int type = 4;
		submitRoleInfo(context, serviceid, serviceName, roleId, roleName, level, roleCTime, rolechangeTime, type);
	}

	private static void submitData(Context context, String uid, String serviceid, String serviceName, String roleId, String roleName, String level, String partyName, String gameName, String roleType, String vip, String gamemoney,
			String ext, int action, long roleCTime, long rolechangeTime) {
		// gameName, roleType and gamemoney are accepted but are not forwarded to Util.repUserInfo.
		Util.repUserInfo(context, uid, serviceid, serviceName, roleId, roleName, level, partyName, vip, ext, roleCTime, rolechangeTime, action);
	}

	/**
	 * Several lifecycle hooks, this one included, have empty bodies and forward nothing to the
	 * SDK.
	 */
	public static void onPause(Context context) {

	}

	public static void onResume(Context context) {
	}

	public static void onStart(Context context) {

	}

	public static void onStop(Context context) {

	}

	public static void onNewIntent(Intent newIntent, Context context) {

	}

	public static void onRestart(Context context) {

	}

	/**
	 * Util is initialized and the listener stored before the SDK starts, and the receiver is
	 * registered last so it is in place before any later login, pay or exit call.
	 */
	public static void onCreate(Context context, MiYuGameLogoutListener listener) {
		Util.init(context);
		initListener = listener;
		initMLWSdk(context);
		MLWSdk.defaultSdk().registerSDKEventReceiver(receiver);
	}

	private static void initMLWSdk(Context context) {
		// A default GameParamInfo is passed under the "gameParams" key. An exception here is only
		// printed, and the receiver's init handlers only log the outcome.
		GameParamInfo gameParamInfo = new GameParamInfo();
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		try {
			MLWSdk.defaultSdk().initSdk((Activity) context, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onBackPressed(Context context) {

	}

	public static void onDestroy(Context context) {
		// Unregistering the shared receiver stops further SDK events from reaching the static
		// callbacks.
		MLWSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
	}

	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

	}

}
