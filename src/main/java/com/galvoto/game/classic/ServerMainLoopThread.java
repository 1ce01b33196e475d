package com.galvoto.game.classic;

/**
 * This runs a loop that never returns. The server, of whichever game, must be constructed first.
 */
public class ServerMainLoopThread extends Thread {

	@Override
	public void run() {
		Server.singleton.mainLoop();
	}
}
