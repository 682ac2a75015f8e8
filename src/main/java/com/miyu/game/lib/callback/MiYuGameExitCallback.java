/*
 * Has a single method and no arguments, so games pass it as a lambda.
 */
package com.miyu.game.lib.callback;

/**
 * Implemented by the game: called when the player confirms the exit.
 */
public interface MiYuGameExitCallback {

	void exitGame();
}
