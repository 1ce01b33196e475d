/*
 * One entry of the top list: a player name and their score.
 */
package com.galvoto.game;

public class TopRow
	{
	public String name = "";
	public int score = 0;
	
	public TopRow(String name, int score)
		{
		this.name = name;
		this.score = score;
		}
	}
