/*
 * Stores per-game-type scores in one private SharedPreferences file, picking keys from the game
 * type currently set in MainMenuActivity. Each type has a record key and a matching "_last" key,
 * which holds the record as it was when last sent. recordAlreadySaved compares the two keys, while
 * refreshLastSavedRecord and clearLastRecord rewrite the "_last" key. Every access goes through
 * MainMenuActivity.singleton, so that must be set before any call.
 */
package com.galvoto.game;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordManager {
	 private static final String recordKeyFile = "recordKeyFile";
	 static int getRecordForCurrentLvl()
	 {
		 String recordKeyName = getCurrentLvlRecordKey();
		 SharedPreferences settings = MainMenuActivity.singleton.getSharedPreferences(recordKeyFile, Context.MODE_PRIVATE);
		 // Returns 0 when no record has been stored for this type.
		 return settings.getInt(recordKeyName, 0);
	 }
	 static String getCurrentLvlRecordKey()
	 {
		 // A game type without a case below keeps this classic key.
		 String recordKeyName = "record_classic";
		 switch (MainMenuActivity.game_type)
         {
		 	case GAME_CLASSIC: recordKeyName = "record_classic"; break;
		 	case GAME_STAR: recordKeyName = "record_star"; break;
		 	case GAME_CANNON: recordKeyName = "record_cannon"; break;
		 	case GAME_JUMP: recordKeyName = "record_jump"; break;
		 	case GAME_SPACE: recordKeyName = "record_space"; break;
	     }
		 return recordKeyName;
	 }
	 
	 static String getCurrentLvlLastSavedRecordKey()
	 {
		 // The same fallback applies, and each name is the record key plus "_last".
		 String recordKeyName = "record_classic_last";
		 switch (MainMenuActivity.game_type)
         {
		 	case GAME_CLASSIC: recordKeyName = "record_classic_last"; break;
		 	case GAME_STAR: recordKeyName = "record_star_last"; break;
		 	case GAME_CANNON: recordKeyName = "record_cannon_last"; break;
		 	case GAME_JUMP: recordKeyName = "record_jump_last"; break;
		 	case GAME_SPACE: recordKeyName = "record_space_last"; break;
	     }
		 return recordKeyName;
	 }
		
	 public static void refreshLastSavedRecord()
	 {
		 String recordKeyName = getCurrentLvlLastSavedRecordKey();
		 SharedPreferences settings = MainMenuActivity.singleton.getSharedPreferences(recordKeyFile, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 // Copies the current record, say 350, into the _last key, so recordAlreadySaved returns
		 // true until the record goes above 350.
		 editor.putInt(recordKeyName, getRecordForCurrentLvl());
		 // commit writes synchronously, so a read right after sees the new value.
		 editor.commit();
	 }
	 
	 private static int getLastSavedRecord()
	 {
		 String recordKeyName = getCurrentLvlLastSavedRecordKey();
		 SharedPreferences settings = MainMenuActivity.singleton.getSharedPreferences(recordKeyFile, Context.MODE_PRIVATE);
		 return settings.getInt(recordKeyName, 0);
	 }
	 
	 public static void clearLastRecord()
	 {
		 String recordKeyName = getCurrentLvlLastSavedRecordKey();
		 SharedPreferences settings = MainMenuActivity.singleton.getSharedPreferences(recordKeyFile, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putInt(recordKeyName, 0);
		 editor.commit();		 
	 }
	 public static boolean recordAlreadySaved()
	 {
		
		 // With a record of 500 and 400 last sent this gives false, so the record gets sent. Equal
		 // values, or no data at all (0 <= 0), give true.
		 return getRecordForCurrentLvl() <= getLastSavedRecord(); 
	 }
}
