/*
 * Shows two checkboxes backed by the app's shared preferences and flips each stored flag when its
 * row is clicked, writing the new value first and then updating the box so the screen matches
 * storage. A keyboard name returned by another activity under the keyboard request code is saved
 * as a string preference. Each change sets one shared reply intent as this activity's result, so
 * the caller learns that something was changed.
 */
package com.dordevex.pushsms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

public class SettingsActivity extends Activity {
   
    protected static final String PREFS_NAME = "MyPrefsFile";
    protected static final String MONGOLIAN_KEYBOARD_KEY = "mongolKeyboard";
    protected static final String MONGOLIAN_AEIOU_KEYBOARD = "aeiouKeyboard";
    protected static final String MONGOLIAN_QWERTY_KEYBOARD = "qwertyKeyboard";
    protected static final String MONGOLIAN_KEYBOARD_DEFAULT = MONGOLIAN_AEIOU_KEYBOARD;
    protected static final String CLEAR_MESSAGE_KEY = "clearMessage";
    protected static final boolean DEFAULT_CLEAR_MESSAGES = true;
    protected static final String ULAANBAATAR_K_KEY = "ulaanbaatarK";
    protected static final boolean DEFAULT_ULAANBAATAR_K = false;
    
    SharedPreferences settings;
    CheckBox cbClear, cbUlaanbaatarK;
    TextView tvKeyboard;
    private static final int KEYBOARD_REQUEST = 1;
    Intent returnInfoIntent;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pushsms_settings);
	// Mode 0 opens the preferences file private to this app; every handler below reads and writes
	// this same file.
	settings = getSharedPreferences(PREFS_NAME, 0);
	cbClear = (CheckBox) findViewById(R.id.cb_clear_messages);
	cbClear.setChecked(settings.getBoolean(CLEAR_MESSAGE_KEY, DEFAULT_CLEAR_MESSAGES));
	cbUlaanbaatarK = (CheckBox) findViewById(R.id.cb_ulaanbaatar_k);
	cbUlaanbaatarK.setChecked(settings.getBoolean(ULAANBAATAR_K_KEY, DEFAULT_ULAANBAATAR_K));
	
	// Built once per creation and reused as the result of every later change, so extras added in
	// onActivityResult stay on it alongside the initial false flag.
	returnInfoIntent = new Intent();
	returnInfoIntent.putExtra("settingsHaveChanged", false);     
    }

    public void finishedClick(View v) {
	finish();
    }

    public void settingsClearClick (View v) {
	// The toggle starts from the stored value, not the checkbox state: stored true (or missing,
	// which defaults to true) is written back as false.
	boolean clear = settings.getBoolean(CLEAR_MESSAGE_KEY, DEFAULT_CLEAR_MESSAGES);
	
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean(CLEAR_MESSAGE_KEY, !clear);
	// commit writes synchronously, so the flag is saved before the checkbox is changed.
	editor.commit();
			
	cbClear.setChecked(!clear);;
	
	// A result is set only after a toggle, so leaving without touching anything returns no OK
	// result.
	setResult(RESULT_OK, returnInfoIntent);
    }

    public void settingsKeyboardClick (View v) {
    }
    
    
    public void settingsUlaanbaatarKClick (View v) {
	boolean UlaanbaatarK = settings.getBoolean(ULAANBAATAR_K_KEY, DEFAULT_ULAANBAATAR_K);
	
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean(ULAANBAATAR_K_KEY, !UlaanbaatarK);
	editor.commit();
			
	cbUlaanbaatarK.setChecked(!UlaanbaatarK);;
	
	setResult(RESULT_OK, returnInfoIntent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Other request codes or a cancelled reply are ignored, leaving preferences and the result
	// unchanged.
	if ((requestCode == KEYBOARD_REQUEST) && (resultCode == RESULT_OK) ) {
	    returnInfoIntent.putExtra("keyboardResult", true);
	    
	    String chosenKeyboard = data.getStringExtra("result");
	    
	    // Save chosen keyboard to preferences
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(MONGOLIAN_KEYBOARD_KEY, chosenKeyboard);
	    editor.commit();
	    // The result is set again so the caller sees the intent now carrying keyboardResult true.
	    setResult(RESULT_OK, returnInfoIntent);
       }  
    }
    
}
