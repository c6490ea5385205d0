/*
 * Runs one game on a mineRows by mineRows board. onCreate sets up a full-screen portrait window
 * and an ad, then posts a delayed message whose handler builds the board, and the face button
 * rebuilds it the same way to restart. Each build lays out the cells, places mines, fills in
 * neighbour counts and creates the timer and remaining-mine counters. The first click or long
 * click moves the status from GAME_INIT to GAME_START and starts the timer. Cells call back into
 * broadcastReveal, the counter adjusters and revealed, and gameOver ends play and may hand the
 * score back to the start screen.
 */
package com.pelvirio.minesweeper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

public class MineSweep extends Activity {
	private AdView adtop;
	private static final String MY_ADMOB_ID = "YOUR_ADMOB_ID";
	private static int mineRows = 7;// 7*7 mined area
	private int mines = 5;
	private MineGridView[][] mineGrids;
	private AbsoluteLayout mainView;
	private Drawable facesmile;
	private Drawable faceooh;
	private Drawable facedead;
	private Drawable facewin;
	private FaceButton face;
	private int faceSize;
	private int faceY;
	private CounterView timer;
	private CountDownTimer timerCountdown;
	private CounterView miner;
	private int score;
	/** game status: init, playing, pause, end */
	private int status;
	public static int GAME_INIT = 1;
	public static int GAME_START = 2;
	public static int GAME_PAUSE = 3;
	public static int GAME_OVER = 4;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mines = Preferences.getLevel(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);
		mainView = (AbsoluteLayout) findViewById(R.id.MinesViewLayout);		
		// The board is built by RefreshHandler 100 ms after onCreate, not here.
		mRedrawHandler.sleep(100);
		adtop = new AdView(this,AdSize.BANNER,MY_ADMOB_ID);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.adTop);
		layout.addView(adtop);
		AdRequest request = new AdRequest();
		adtop.loadAd(request);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timerCountdown != null)
			timerCountdown.cancel();
		adtop.destroy();
	}
	public void setGameStatus(int s) {
		this.status = s;
	}
	public int getGameStatus() {
		return this.status;
	}
	protected void revealAllMines() {
		for (int i = 0; i < mineRows; i++) {
			for (int j = 0; j < mineRows; j++) {
				mineGrids[i][j].revealMine(false);
			}
		}
	}
	public void disableAllMineGrid() {
		for (int i = 0; i < mineRows; i++) {
			for (int j = 0; j < mineRows; j++) {
				mineGrids[i][j].setClickable(false);
				mineGrids[i][j].setLongClickable(false);
			}
		}
	}

	/**
	 * Runs on both start and restart. It clears every view and resets score, status and revealed
	 * so that a new game starts from nothing.
	 */
	private int initMineGridViews(AbsoluteLayout mainView, int rows, int mines) {
		mainView.removeAllViews();
		score = 0;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Display display = getWindowManager().getDefaultDisplay();
		facesmile = getResources().getDrawable(R.drawable.facesmile);
		faceooh = getResources().getDrawable(R.drawable.faceooh);
		facedead = getResources().getDrawable(R.drawable.facedead);
		facewin = getResources().getDrawable(R.drawable.facewin);
		int wid = display.getWidth();
		int hei = display.getHeight() - 100, per = 0;
		int left = 0;
		int top = 0;
		// Example: a 480 by 800 display gives hei 700, per = 480/7 = 68, left = (480%7)/2+1 = 3
		// and top = 700-476 = 224, which is the space above the grid. If the usable height is not
		// greater than the width, per stays 0.
		if (hei > wid) {
			per = wid / rows;
			left = wid % rows / 2 + 1;
			top = hei - per * rows;
		}
		mineGrids = new MineGridView[rows][rows];
		int minepos[] = getRandomMines(0,rows * rows - 1, mines);
		MineListener listener = new MineListener();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < rows; j++) {
				MineGridView mgv = new MineGridView(this, this, i, j, per);
				mgv.setOnClickListener(listener);
				mgv.setOnLongClickListener(listener);
				// Index i sets x and j sets y, so i is the column. Mine positions are numbered
				// i*rows+j.
				mainView.addView(mgv, new AbsoluteLayout.LayoutParams(per, per,
						i * per + left, j * per + top));
				if (inArray(i * rows + j, minepos))
					mgv.setMine(MineGridView.MINE_MINE);
				mineGrids[i][j] = mgv;
			}
		// Counts are set in a second pass because they need every mine to be placed first.
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < rows; j++) {
				setMineNumber(mineGrids[i][j]);
			}
		// face button
		if (top > 0) {
			// With top 224 and per 68, the face is 68 square at y = (224-68)/2 = 78. A smaller gap
			// shrinks the face to fit, with 3 pixels above it.
			if (top > per) {
				faceSize = per;
				faceY = (top - faceSize) / 2;
			} else {
				faceSize = top - 6;
				faceY = 3;
			}
			face = new FaceButton(this, faceSize);
			face.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					initMineGridViews(MineSweep.this.mainView, mineRows, MineSweep.this.mines);
				}
			});
			mainView.addView(face, new AbsoluteLayout.LayoutParams(faceSize,
					faceSize, (wid - faceSize) / 2, faceY));
		}
		// timer
		if (timerCountdown != null)
			timerCountdown.cancel();
		// A one-second countdown that restarts itself in onFinish acts as a repeating tick. The
		// display stops at 99 while score keeps counting seconds.
		timerCountdown = new CountDownTimer(1000, 1000) {
			public void onFinish() {
				int count = timer.getCounter() + 1;
				if (count > 99)
					count = 99;
				timer.setCounter(count);
				score++;
				timerCountdown.start();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		timer = new CounterView(this, faceSize);
		timer.setCounter(0);
		mainView.addView(timer, new AbsoluteLayout.LayoutParams(faceSize, timer
				.getExpectedHeight(), faceY, faceY));
		// miner
		miner = new CounterView(this, faceSize);
		miner.setCounter(this.mines);
		mainView.addView(miner, new AbsoluteLayout.LayoutParams(faceSize, miner
				.getExpectedHeight(), wid - faceY
				- miner.getExpectedWidth(), faceY));
		setGameStatus(GAME_INIT);
		revealed = 0;
		return 1;
	}
	private boolean inArray(int i,int[] array){
		for(int j = 0 ;j < array.length ; j++){
			if(i == array[j])
				return true;
		}
		return false;
	}
	/**
	 * Picks a random pivot in begin..end-1 and splits the other mines-1 between the two sides in
	 * proportion to where it fell, recursively. For example, 0..48 with 5 mines and pivot 24 gives
	 * the left side 0..23 (int)(4*24/48f) = 2 mines and the right side 25..48 the other 2. The
	 * left part, the pivot and the right part come from disjoint ranges in order, so the result is
	 * ascending.
	 */
	private int[] getRandomMines(int begin, int end, int mines) {
		if(mines == 0)
			return null;
		int ret[] = new int[mines];
		int delta = end > begin ? end - begin : 0;
		if (delta == 0){
			if(mines == 1){
				ret[0] = begin;
				return ret;
			} else return null;
		}
		Random r = new Random();
		int rand = r.nextInt(delta) + begin;
		int mines1 = (int) ((mines - 1) * ((rand - begin) / (float) delta));
		int mines2 = mines - 1 - mines1;
		int[] part1 = null;
		int[] part2 = null;
		if(rand == begin  ) 
			part2 = getRandomMines(rand+1, end, mines - 1);
		else if(rand == end  )
			part1 = getRandomMines(begin, rand-1, mines - 1);
		else {
			part1 = getRandomMines(begin, rand - 1, mines1);
			part2 = getRandomMines(rand + 1, end, mines2);
		}
		int i = 0;
		if (part1 != null)
			for (int j = 0; j < part1.length;)
				ret[i++] = part1[j++];
		ret[i++] = rand;
		if (part2 != null)
			for (int j = 0; j < part2.length;)
				ret[i++] = part2[j++];
		return ret;
	}

	class MineListener implements OnClickListener, OnLongClickListener {
		public void onClick(View v) {
			// The game starts before the reveal, so the first click already sees GAME_START.
			tryStartGame();
			if (v instanceof MineGridView) {
				if(!((MineGridView) v).revealMine(true))
					gameOver(false);
				else if(isWin())
						gameOver(true);
			}
		}

		public boolean onLongClick(View v) {
			tryStartGame();
			if (v instanceof MineGridView) {
				((MineGridView) v).flagMine();
				// Returning true consumes the long press, so the click handler does not also fire.
				return true;
			} else
				return false;
		}
	}


	/**
	 * Opens the eight neighbours in turn. Each else-if only moves on when the previous reveal
	 * returned true or that neighbour lies off the board, so the sweep stops at the first mine.
	 * Zero cells reached this way call back into this method, flooding the empty area.
	 */
	public void broadcastReveal(MineGridView mine) {
		int x = mine.getIdxX(), y = mine.getIdxY();
		boolean reveal = false;
		if (x > 0 && y > 0 && !mineGrids[x - 1][y - 1].revealMine(false)) {
			reveal = true;
		} else if (x > 0 && !mineGrids[x - 1][y].revealMine(false)) {
			reveal = true;
		} else if (x > 0 && y < mineRows - 1 && !mineGrids[x - 1][y + 1].revealMine(false)) {
			reveal = true;
		} else if (y > 0 && !mineGrids[x][y - 1].revealMine(false)) {
			reveal = true;
		} else if (y < mineRows - 1 && !mineGrids[x][y + 1].revealMine(false)) {
			reveal = true;
		} else if (x < mineRows - 1 && y > 0 && !mineGrids[x + 1][y - 1].revealMine(false)) {
			reveal = true;
		} else if (x < mineRows - 1 && !mineGrids[x + 1][y].revealMine(false)) {
			reveal = true;
		} else if (x < mineRows - 1 && y < mineRows - 1 && !mineGrids[x + 1][y + 1].revealMine(false)) {
			reveal = true;
		}
		if(reveal ) gameOver(false);
		else if(isWin())
				gameOver(true);
		
	}
	public void saveScore(){
		Intent data = new Intent();
		data.putExtra(Main.EXTRA_SCORE, score);
		setResult(Main.RESULT_SAVESCORE, data);
		this.finish();
	}

	public void setMineNumber(MineGridView v) {
		// Starting at MINE_ZERO makes the total a drawable index directly: two mined neighbours
		// give MINE_ZERO+2 = MINE_TWO.
		int mine = 0, x = v.getIdxX(), y = v.getIdxY();
		mine = MineGridView.MINE_ZERO;
		if (x > 0 && y > 0)
			if (mineGrids[x - 1][y - 1].isMine())
				mine++;
		if (x > 0)
			if (mineGrids[x - 1][y].isMine())
				mine++;
		if (x > 0 && y < mineRows - 1)
			if (mineGrids[x - 1][y + 1].isMine())
				mine++;
		if (y > 0)
			if (mineGrids[x][y - 1].isMine())
				mine++;
		if (y < mineRows - 1)
			if (mineGrids[x][y + 1].isMine())
				mine++;
		if (x < mineRows - 1 && y > 0)
			if (mineGrids[x + 1][y - 1].isMine())
				mine++;
		if (x < mineRows - 1)
			if (mineGrids[x + 1][y].isMine())
				mine++;
		if (x < mineRows - 1 && y < mineRows - 1)
			if (mineGrids[x + 1][y + 1].isMine())
				mine++;
		v.setMine(mine);
	}

	public void tryStartGame() {
		if (status == GAME_INIT) {
			status = GAME_START;
			if (timerCountdown != null)
				timerCountdown.start();
		}
	}
	

	public void minesPlus() {
		// The two adjusters keep the remaining-mine display within 0 to 99.
		int c = miner.getCounter() + 1;
		if (c > 99)
			c = 99;
		miner.setCounter(c);
	}

	public void minesMinus() {
		int c = miner.getCounter() - 1;
		if (c < 0)
			c = 0;
		miner.setCounter(c);
	}
	int revealed = 0;
	public void gameOver(boolean succ) {
		if (timerCountdown != null)
			timerCountdown.cancel();
		// Status becomes GAME_OVER before revealAllMines, so mines open with the plain image and
		// wrong flags get marked. With auto saving on, the score goes back to Main and the
		// activity finishes, on a loss as well as a win.
		status = GAME_OVER;
		if (!succ){
			revealAllMines(); 
			face.setBackgroundDrawable(facedead);
		}else {
			face.setBackgroundDrawable(facewin);
		}
		disableAllMineGrid();
		revealed = 0;
		if(Preferences.autoHighScore(this)){
			saveScore();
		}
	}

	private RefreshHandler mRedrawHandler = new RefreshHandler();

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			initMineGridViews(mainView, mineRows, mines);
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	public boolean isWin(){
		// With 7 rows and 10 mines, the game is won once 49-10 = 39 cells are open.
		return revealed == mineRows*mineRows-mines;
	}
}
