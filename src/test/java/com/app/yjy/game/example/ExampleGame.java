/*
 * Runs a whole session, with each answer starting the next step. onCreate starts the login; the
 * login answer yields the uid, sends the role reports and starts a payment whose answer comes back
 * to the same method; the payment answer sends the exit report and asks to exit. run hosts the
 * activity beside a PlatformServer and idles the main looper until finished is set or 30 s pass.
 */
package com.app.yjy.game.example;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.yjy.game.MiYuGame;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Example game, hosted by Robolectric: it signs in, reports its role, buys one item and exits,
 * printing each answer. It asserts nothing; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Set when the session ends, either on a login without a uid or on a confirmed exit. The loop
	 * in run stops on it.
	 */
	private static boolean finished;

	public static class GameActivity extends Activity implements MiYuGameCallback {
		/** The platform's user id, from the login's answer. */
		private String uid;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			MiYuGame.onCreate(this, () -> System.out.println("logout"));
			MiYuGame.login(this, this);
		}

		@Override
		public void onMiYuGameSucess(String msg) {
			answered(msg);
		}

		@Override
		public void onMiYuGameFailure() {
			answered("failure");
		}

		@Override
		public void onMiYuGameCancel() {
			answered("cancelled");
		}

		/** The first answer is the login's, the second the payment's. */
		private void answered(String answer) {
			long now = System.currentTimeMillis();
			// A uid is known only after the login, so this answer is the payment's.
			if (uid != null) {
				System.out.println("pay: " + answer);
				MiYuGame.exitGame(this, uid, "s1", "S1", "r1", "Hero", "2", "", "Ex", "w", "0", "0", "", MiYuGame.EXITGAME, now, now);
				MiYuGame.exitGame(this, () -> {
					System.out.println("exit: confirmed");
					finished = true;
				});
				return;
			}
			System.out.println("login: " + answer);
			// A failed or cancelled login has no uid, so the session ends here.
			if (!answer.contains("\"uid\"")) {
				finished = true;
				return;
			}
			// For {"result":1,"uid":"1a2b"}, the regex keeps 1a2b.
			uid = answer.replaceAll(".*\"uid\":\"([^\"]*)\".*", "$1");
			MiYuGame.selectServer(this, uid, "s1", "S1", "Ex", "", MiYuGame.SELECTSERVER);
			MiYuGame.createRole(this, uid, "s1", "S1", "r1", "Hero", "1", "", "Ex", "w", "0", "0", "", MiYuGame.CREATEROLE, now, now);
			MiYuGame.enterGame(this, uid, "s1", "S1", "r1", "Hero", "1", "", "Ex", "w", "0", "0", "", MiYuGame.ENTERGAME, now, now);
			MiYuGame.levelChange(this, uid, "s1", "S1", "r1", "Hero", "2", "", "Ex", "w", "0", "0", "", MiYuGame.LEVELCHANGE, now, now);
			// The role reports pass no callback and never answer, so the next call to answered
			// comes from this payment.
			MiYuGame.pay(this, uid, "example-1", 600, "gem60", "60 gems", "Gems", "60", "0", 2, "", "r1", "Hero", "s1", "S1", "", "0", "Ex", this);
		}

		@Override
		protected void onDestroy() {
			MiYuGame.onDestroy(this);
			super.onDestroy();
		}
	}

	@Test
	public void run() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
		// Created before setup, because setup runs onCreate, which posts the login at once.
		PlatformServer server = new PlatformServer(game.get().getPackageManager().getApplicationInfo(game.get().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("MIYU_SERVER"));
		try {
			game.setup();
			// Each idle delivers the SDK events and server replies posted to the main looper. The
			// 10 ms sleep gives the worker threads time to finish.
			for (long end = System.currentTimeMillis() + 30000; !finished && System.currentTimeMillis() < end; Thread.sleep(10)) {
				ShadowLooper.idleMainLooper();
			}
			System.out.println(finished ? "example game: done" : "example game: no answer in time");
			// Destroying the activity runs MiYuGame.onDestroy.
			game.pause().stop().destroy();
		} finally {
			// Always stopped, so the port is freed even if the run throws.
			server.stop();
		}
	}
}
