/*
 * Runs the start screen in portrait: it opens an analytics session, wires a start button that
 * launches the game for a result and a button that opens the settings, and adds a banner ad. When
 * the game ends through its score-saving path, it returns result code RESULT_SAVESCORE with the
 * score in EXTRA_SCORE. onActivityResult then shows that score with the current level name in a
 * toast. onDestroy releases the ad view and ends the analytics session.
 */
package com.pelvirio.minesweeper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Main extends Activity {
	
	private static final String MY_ANAL_ID = "YOUR_ANALYTICS_ID";
	private static final String MY_ADMOB_ID = "YOUR_ADMOB_ID";
	private AdView adView;
	private GoogleAnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main);
        tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(MY_ANAL_ID, 20, this);
		tracker.trackPageView("/MainActivity");
		
		initButtons();
		
		adView = new AdView(this,AdSize.BANNER,MY_ADMOB_ID);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.google_ad);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		adView.destroy();

		if (tracker != null) 
		tracker.stopSession();
	}
    static int mines; 
    private void initButtons(){
		Button button = (Button) findViewById(R.id.start);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, MineSweep.class);
				// The request code reuses RESULT_SAVESCORE, but only the result code is checked
				// when the game returns.
				startActivityForResult(intent, RESULT_SAVESCORE);
			}
		});
		Button button2 = (Button) findViewById(R.id.preferences);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, Preferences.class);
				startActivity(intent);
			}
		});
		
	}
    static final String EXTRA_SCORE = "GAME_SCORE";

    /**
     * The value 1 equals Activity.RESULT_FIRST_USER, so it never matches RESULT_OK (-1) or
     * RESULT_CANCELED (0). Leaving the game with back therefore yields 0 and shows no toast.
     */
    static final int RESULT_SAVESCORE = 1;
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        if (resultCode == RESULT_SAVESCORE) {
            int score = data.getIntExtra(EXTRA_SCORE, 0);
            String level = Preferences.getLevelStr(this);
            Toast.makeText(this, getString(R.string.score, level, score), Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
