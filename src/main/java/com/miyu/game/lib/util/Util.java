/*
 * Sends the login check, the order request and the role report to the platform server as
 * URL-encoded form posts. init must run first, because it fills the base URL that post joins to
 * each path. Each public call flattens its values into name/value pairs and hands them to post,
 * which makes the request on a new thread and then posts the outcome to the main looper. Login and
 * role replies count only with a result of 1, and the order reply is handed on whatever it says.
 */
package com.miyu.game.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.app.miyu.game.LogUtil;
import com.miyu.game.lib.callback.MiYuGameCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the game platform server off the main thread; the callbacks run on the main thread.
 */
public class Util {

	/** Base URL of the platform server, from the manifest meta-data MIYU_SERVER. */
	private static String server;

	/**
	 * If the package lookup fails, the error is only printed and server keeps its old value. While
	 * server is null, a post builds the URL nulllogin, and its MalformedURLException is an
	 * IOException, so the caller gets a failure.
	 */
	public static void init(Context context) {
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("MIYU_SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void checkLogin(Context context, String token, String sid, String uid, String ext, MiYuGameCallback callback) {
		// The reply must carry result 1. For example, {"result":1,"uid":"ab12"} reaches
		// onMiYuGameSucess as that whole text.
		post("login", true, callback, "token", token, "sid", sid, "uid", uid, "ext", ext);
	}

	/** The caller reads the reply's result. */
	public static void getPayInfo(Context context, String uid, String orderId, int amount, String productId, String productDesc, String productName, String yuanbao, String vip, int level, String partyName, String roleId,
			String roleName, String serverId, String serverName, String content, String balance, MiYuGameCallback callback) {
		// checkResult is false, so any reply that arrives, even one with result 0, goes to
		// onMiYuGameSucess. amount and level are sent as decimal text.
		post("order", false, callback, "uid", uid, "orderId", orderId, "amount", amount, "productId", productId, "productDesc", productDesc, "productName", productName, "yuanbao", yuanbao, "vip", vip, "level", level,
				"partyName", partyName, "roleId", roleId, "roleName", roleName, "serverId", serverId, "serverName", serverName, "content", content, "balance", balance);
	}

	public static void repUserInfo(Context context, String uid, String serviceid, String serviceName, String roleId, String roleName, String level, String partyName, String vip, String ext, long roleCTime,
			long rolechangeTime, int action) {
		// No callback is given, so the outcome of a role report is only logged.
		post("role", true, null, "uid", uid, "serviceid", serviceid, "serviceName", serviceName, "roleId", roleId, "roleName", roleName, "level", level, "partyName", partyName, "vip", vip, "ext", ext, "roleCTime",
				roleCTime, "rolechangeTime", rolechangeTime, "action", action);
	}

	/** Posts the name/value pairs as a form; with checkResult, a reply without result 1 is a failure. */
	private static void post(String path, boolean checkResult, MiYuGameCallback callback, Object... fields) {
		// Each call gets its own thread, so concurrent calls may finish in any order.
		new Thread(() -> {
			String reply = null;
			try {
				StringBuilder body = new StringBuilder();
				// fields must alternate name and value. Values go through String.valueOf, so null
				// is sent as the text null. For token "a b" and sid "1", the body is
				// token=a+b&sid=1, because URLEncoder writes a space as +. Names are not encoded.
				for (int i = 0; i < fields.length; i += 2) {
					body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
				// A connect or read timeout is an IOException and ends in onMiYuGameFailure.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// getInputStream throws IOException for an HTTP error status, so such a reply also
				// ends in failure.
				try (InputStream in = connection.getInputStream()) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
				}
				reply = bytes.toString("UTF-8");
				// optInt gives 0 when result is missing or not a number, so that reply is refused.
				// A body that is not a JSON object throws JSONException, which is also turned into
				// a failure.
				if (checkResult && 1 != new JSONObject(reply).optInt("result")) {
					LogUtil.showLog(path + " refused: " + reply);
					reply = null;
				}
			} catch (IOException | JSONException e) {
				LogUtil.showLog(path + " failed: " + e);
				reply = null;
			}
			// reply is reassigned above, so the lambda needs this final copy.
			String answer = reply;
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(() -> {
					if (answer == null) {
						callback.onMiYuGameFailure();
					} else {
						callback.onMiYuGameSucess(answer);
					}
				});
			}
		}).start();
	}
}
