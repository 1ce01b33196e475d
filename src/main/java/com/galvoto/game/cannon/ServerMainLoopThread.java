package com.galvoto.game.cannon;

/**
 * The classic loop thread, which runs the cannon server: its constructor makes it the classic
 * singleton too.
 */
public class ServerMainLoopThread extends com.galvoto.game.classic.ServerMainLoopThread {
}
