/*
 * Drives MiYuGame under Robolectric against a PlatformServer listening at the manifest's
 * MIYU_SERVER URL, so Util's posts stay inside the test process. startGame gives each test a fresh
 * activity, server and MiYuGame.onCreate, and stopGame undoes them. The test itself is the
 * MiYuGameCallback, so every answer lands in answers as success:msg, failure or cancel. SDK events
 * and server replies arrive as main-looper posts, so each step waits in await, which idles that
 * looper until the expected state holds. Events are injected with MLWSdk.defaultSdk().raise, which
 * reaches every registered receiver.
 */
package com.app.yjy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.miaolewan.sdk.MLWSdk;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MiYuGameTest implements MiYuGameCallback {

	private Activity activity;
	private PlatformServer server;
	/**
	 * Counted by the logout listener given to MiYuGame.onCreate.
	 */
	private int logouts;
	/** Each answer that the game gets, in order. */
	private final List<String> answers = new ArrayList<>();
	/**
	 * Becomes true once any answer arrives off the main looper, and |= keeps it true.
	 */
	private boolean offMainThread;

	@Before
	public void startGame() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Binds the port of the same URL that Util reads, so that port must be free when each test
		// starts.
		server = new PlatformServer(activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("MIYU_SERVER"));
		MiYuGame.onCreate(activity, () -> logouts++);
	}

	@After
	public void stopGame() {
		MiYuGame.onDestroy(activity);
		server.stop();
	}

	@Test
	public void startUpInitialisesTheSdk() {
		// The init started by onCreate logs once under init-info. Raising event 2 by hand must add
		// the failure line with the message "no network" appended.
		await(() -> sdkLog("init-info").size() == 1);
		MLWSdk.defaultSdk().raise(2, "no network");
		await(() -> sdkLog("init-info").size() == 2);
		assertEquals(Arrays.asList("SDK初始化成功", "SDK初始化失败：no network"), sdkLog("init-info"));
	}

	@Test
	public void loginAndChangeAccountGetThePlatformReply() {
		MiYuGame.login(activity, this);
		answered(1);
		MiYuGame.changeAccount(activity, this);
		answered(2);
		for (String answer : answers) {
			// Each answer must be a success carrying result 1 and a uid of word characters, as
			// PlatformServer's login branch builds it.
			assertTrue(answer, answer.matches("success:\\{\"result\":1,\"uid\":\"\\w+\"}"));
		}
		// each sign-in has a fresh auth code, so a user id of its own
		assertNotEquals(answers.get(0), answers.get(1));
		// Both answers must have come on the main thread.
		assertFalse(offMainThread);
	}

	@Test
	public void loginFailsWhenRefusedFailedOrUnreachable() {
		MiYuGame.login(activity, this);
		answered(1);
		// Event 4 with an empty auth code: PlatformServer answers an empty token with result 0, so
		// Util's check gives failure.
		MLWSdk.defaultSdk().raise(4, "");
		answered(2);
		// Event 5 must give failure, not cancel.
		MLWSdk.defaultSdk().raise(5, "cancelled");
		answered(3);
		// With the server stopped, the next login cannot connect, and Util's IOException path
		// gives failure.
		server.stop();
		MiYuGame.login(activity, this);
		answered(4);
		// Element 0 is the first login's success, so only answers 1 to 3 are checked.
		assertEquals(Arrays.asList("failure", "failure", "failure"), answers.subList(1, 4));
	}

	@Test
	public void unpaidOrderFails() {
		// The SDK's pay field is false here, so MLWSdk.pay raises event 7, which must reach the
		// game as failure.
		pay(600);
		answered(1);
		assertEquals("failure", answers.get(0));
		// The logged order number must be all digits, like PlatformServer's orderid counter, not
		// the game's o1.
		assertTrue(sdkLog("MLWSdk").get(0).matches("pay order \\d+ product gem60 price 600"));
	}

	@Test
	public void paidCancelledAndRefusedOrders() throws Exception {
		// The private paid flag makes MLWSdk.pay raise 6. It is reset in finally because
		// defaultSdk() is a single static instance.
		Field paid = MLWSdk.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.setBoolean(MLWSdk.defaultSdk(), true);
		try {
			pay(600);
			answered(1);
		} finally {
			paid.setBoolean(MLWSdk.defaultSdk(), false);
		}
		// Event 8 must reach the game as cancel.
		MLWSdk.defaultSdk().raise(8, null);
		answered(2);
		// An amount of 0 fails PlatformServer's [1-9]\d* check, so the order is refused.
		pay(0);
		answered(3);
		assertEquals(Arrays.asList("success:success", "cancel", "failure"), answers);
		// the refused order never opened the SDK pay
		assertEquals(1, sdkLog("MLWSdk").size());
	}

	@Test
	public void confirmedExitReachesTheGameAndCancelledDoesNot() {
		int[] exits = { 0 };
		// MLWSdk.exit raises event 15, which must call this exit callback once.
		MiYuGame.exitGame(activity, () -> exits[0]++);
		await(() -> exits[0] == 1);
		// One idle runs the posted event 16, so the assertion below sees whether it reached the
		// callback.
		MLWSdk.defaultSdk().raise(16, "cancelled");
		ShadowLooper.idleMainLooper();
		assertEquals(1, exits[0]);
	}

	@Test
	public void logoutReachesTheListener() {
		// Event 13 must reach the logout listener passed to onCreate.
		MLWSdk.defaultSdk().raise(13, null);
		await(() -> logouts == 1);
	}

	@Test
	public void roleReportsReachThePlatformAndTheSdk() {
		// Milliseconds on purpose: the SDK log expects whole seconds, so 1700000000999 becomes
		// 1700000000 and 1700000360000 becomes 1700000360. The server reports keep the
		// milliseconds.
		long created = 1700000000999L;
		long levelUp = 1700000360000L;
		// The server-select report carries no role, so it must arrive as roleId NULL with time 0.
		MiYuGame.selectServer(activity, "u1", "s1", "S1", "G", "e", MiYuGame.SELECTSERVER);
		MiYuGame.createRole(activity, "u1", "s1", "S1", "r1", "Hero", "1", "p", "G", "w", "0", "9", "e", MiYuGame.CREATEROLE, created, created);
		MiYuGame.enterGame(activity, "u1", "s1", "S1", "r1", "Hero", "1", "p", "G", "w", "0", "9", "e", MiYuGame.ENTERGAME, created, created);
		MiYuGame.levelChange(activity, "u1", "s1", "S1", "r1", "Hero", "2", "p", "G", "w", "0", "9", "e", MiYuGame.LEVELCHANGE, created, levelUp);
		MiYuGame.exitGame(activity, "u1", "s1", "S1", "r1", "Hero", "2", "p", "G", "w", "0", "9", "e", MiYuGame.EXITGAME, created, levelUp);
		await(() -> server.reports.size() == 5);
		// The five posts run on separate threads and may arrive in any order, so the reports are
		// sorted before comparing.
		assertEquals(Arrays.asList("1 NULL 0", "2 r1 " + created, "3 r1 " + created, "4 r1 " + levelUp, "5 r1 " + levelUp),
				server.reports.stream().map(report -> report.get("action") + " " + report.get("roleId") + " " + report.get("rolechangeTime")).sorted().collect(Collectors.toList()));
		List<String> roleData = new ArrayList<>();
		// Only four calls reach the SDK, as types 1 to 4, and only types 1 and 2 carry the
		// creation second as their level-up time.
		for (int type = 1; type <= 4; type++) {
			roleData.add("role data type " + type + " role r1 Hero created 1700000000 level up " + (type < 3 ? 1700000000 : 1700000360));
		}
		assertEquals(roleData, sdkLog("MLWSdk"));
	}

	@Test
	public void reopenedGameStillGetsItsLogin() {
		// A second activity must be able to sign in after the first is destroyed.
		MiYuGame.onDestroy(activity);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MiYuGame.onCreate(activity, () -> logouts++);
		MiYuGame.login(activity, this);
		answered(1);
		assertTrue(answers.get(0).startsWith("success:"));
	}

	private void pay(int amount) {
		MiYuGame.pay(activity, "u1", "o1", amount, "gem60", "60 gems", "Gems", "60", "1", 10, "p", "r1", "Hero", "s1", "S1", "c", "0", "G", this);
	}

	private static List<String> sdkLog(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private void answered(int count) {
		await(() -> answers.size() == count);
	}

	/** Runs the main looper, where the SDK events and server replies arrive, until the condition holds. */
	private static void await(BooleanSupplier condition) {
		// Gives up after 10 s with an assertion failure. The 10 ms park lets Util's worker threads
		// progress between idles of the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("no answer in time", System.currentTimeMillis() < end);
			LockSupport.parkNanos(10000000);
			ShadowLooper.idleMainLooper();
		}
	}

	@Override
	public void onMiYuGameSucess(String msg) {
		answer("success:" + msg);
	}

	@Override
	public void onMiYuGameFailure() {
		answer("failure");
	}

	@Override
	public void onMiYuGameCancel() {
		answer("cancel");
	}

	private void answer(String answer) {
		offMainThread |= Looper.myLooper() != Looper.getMainLooper();
		answers.add(answer);
	}
}
