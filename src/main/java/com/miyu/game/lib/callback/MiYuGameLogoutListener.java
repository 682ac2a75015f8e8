/*
 * Has a single method, so games pass it to MiYuGame.onCreate as a lambda.
 */
package com.miyu.game.lib.callback;

/**
 * Implemented by the game: called when the player logs out from the SDK's own account screen.
 */
public interface MiYuGameLogoutListener {

	void onLogoutSuccess();
}
