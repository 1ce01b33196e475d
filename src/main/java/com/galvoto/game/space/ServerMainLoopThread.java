/*
 * Thread whose run hands control to the Server instance's endless mainLoop.
 */
package com.galvoto.game.space;

public class ServerMainLoopThread extends Thread {

	@Override
	public void run() {
		Server.singleton.mainLoop();
	}
}
