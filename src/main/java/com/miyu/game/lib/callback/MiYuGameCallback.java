/*
 * Util calls onMiYuGameSucess with the server's reply text, or onMiYuGameFailure, always on the
 * main thread.
 */
package com.miyu.game.lib.callback;

/**
 * Implemented by the game: the answer to a login, change of account or payment.
 */
public interface MiYuGameCallback {

	void onMiYuGameSucess(String msg);

	void onMiYuGameFailure();

	void onMiYuGameCancel();
}
