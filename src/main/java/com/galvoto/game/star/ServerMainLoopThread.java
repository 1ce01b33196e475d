package com.galvoto.game.star;

/**
 * The classic loop thread, which runs the star server: its constructor makes it the classic
 * singleton too.
 */
public class ServerMainLoopThread extends com.galvoto.game.classic.ServerMainLoopThread {
}
