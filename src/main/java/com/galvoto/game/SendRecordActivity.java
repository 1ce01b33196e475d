/*
 * Screen that, on confirm, sends the current game type's record under the entered name through
 * GlobalScoreClient unless RecordManager reports it already sent, then marks it sent and closes.
 */
package com.galvoto.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SendRecordActivity extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sendrecord_layout);
        Button b = (Button)findViewById(R.id.confirmRecordButton);
        b.setOnClickListener(sendRecordListener);
    }
	View.OnClickListener sendRecordListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) 
		{
			if (!RecordManager.recordAlreadySaved())
			{
				EditText recordUserName = (EditText) findViewById(R.id.recordUserName);
				// All spaces are removed, so "A B" is sent as "AB".
				String username = recordUserName.getText().toString().replaceAll(" ", "");
				GlobalScoreClient.sendRecord(username, RecordManager.getRecordForCurrentLvl(), MainMenuActivity.game_type);
				// Marking it afterwards stops a later confirm from resending the same record.
				RecordManager.refreshLastSavedRecord();
			}
			// Closes whether or not anything was sent.
			finish();
		}
	};
}
