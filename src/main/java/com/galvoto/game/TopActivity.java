/*
 * Shows the player's record for the current level and a global top list for the current game type,
 * both reloaded on each resume. The outcome of the list fetch decides whether the send-record
 * button opens SendRecordActivity.
 */
package com.galvoto.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class TopActivity extends Activity
	{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_layout);
		
		Button btn = (Button) findViewById(R.id.sendRecordButton);
		btn.setOnClickListener(sendRecordListener);
		}
	

	@Override
	protected void onResume()
		{
		super.onResume();
		
		// Both labels refresh on every resume, so a record sent elsewhere shows on return.
		showOwnRecord();
		
		fillTop();
		}
	
	private void showOwnRecord()
		{
		TextView console = (TextView) findViewById(R.id.own_record_label);
		console.setText("Your record for this lvl: " + Integer.toString(RecordManager.getRecordForCurrentLvl()));
		}
	
	/**
	 * Starts true and is set again by each fillTop call.
	 */
	private boolean internetAvaible = true;	
	private void fillTop()
		{
		TextView console = (TextView) findViewById(R.id.top_console);
		
		// A null result means the list could not be loaded. It blocks the send button until a list
		// loads.
		ArrayList<TopRow> top = GlobalScoreClient.getTop(MainMenuActivity.game_type);
		if (top != null)
			{
			String buff = "";
			for (int p = 0; p < top.size(); p++)
				{
				// Each row reads like "1. name got 120" with a blank line between rows; ranks
				// start at 1.
				buff = buff + Integer.toString(p + 1) + ". " + top.get(p).name + " got " + top.get(p).score + "\n\n";
				}
			console.setText(buff);
			internetAvaible = true;
			}
		else
			{
			console.setText("Need internet connection to load top list.");
			internetAvaible = false;
			}
		}
	
	/**
	 * A click when the last fetch failed does nothing.
	 */
	View.OnClickListener sendRecordListener = new View.OnClickListener()
		{
			public void onClick(View v)
				{
				if (internetAvaible)
					{
					Intent myIntent = new Intent();
					myIntent.setClassName("com.galvoto.game", "com.galvoto.game.SendRecordActivity");
					startActivity(myIntent);
					}
				}
		};
	}
