/*
 * Runs Server.singleton's endless mainLoop on this thread, so singleton must be set first.
 */
package com.galvoto.game.jump;

public class ServerMainLoopThread extends Thread
{
	@Override
	public void run()
	{
		Server.singleton.mainLoop();
	}
};
