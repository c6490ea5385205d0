/*
 * Drives the launcher activity Main and the Preferences screen under Robolectric. It checks which
 * activities Main's buttons start, and that the third level choice stores fifteen mines and a
 * board with that many. It also checks that, once the second preference row is tapped, a lost game
 * ends itself with a score that Main shows in a toast. The helpers for starting a game, running
 * the main looper and finding cells come from MineSweepTest.
 */
package com.pelvirio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts Main, the launcher activity, under Robolectric, and follows its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void buttonsStartTheGameAndThePreferences() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.start).performClick();
		// Start launches MineSweep for a result, so the intent is taken from the for-result queue
		// and carries RESULT_SAVESCORE as its request code.
		ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MineSweep.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(Main.RESULT_SAVESCORE, game.requestCode);
		main.findViewById(R.id.preferences).performClick();
		assertEquals(Preferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the given row of the Preferences screen. */
	static Preferences tapPreference(int row) {
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		// The row click goes through the list view's item click handling, as a user tap would. Row
		// 0 opens the level dialog and row 1 turns on autoHighScore, as the tests below expect.
		shadowOf(preferences.getListView()).performItemClick(row);
		return preferences;
	}

	@Test
	public void choosingExpertSetsFifteenMines() {
		Preferences preferences = tapPreference(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Runs pending main-looper work without moving the clock, so the dialog's list exists
		// before it is clicked and the choice is stored before it is read.
		MineSweepTest.idle(0);
		shadowOf(dialog.getListView()).performItemClick(2);
		MineSweepTest.idle(0);
		assertEquals(15, Preferences.getLevel(preferences));
		assertEquals("Expert", Preferences.getLevelStr(preferences));
		// Counts mines on a newly started board to confirm that the stored level is the number of
		// mines the board is built with.
		int mines = 0;
		for (MineGridView cell : MineSweepTest.children(MineSweepTest.startGame(), MineGridView.class))
			if (cell.isMine())
				mines++;
		assertEquals(15, mines);
	}

	@Test
	public void autoHighScoreEndsTheGameAndMainShowsTheScore() {
		Preferences preferences = tapPreference(1);
		assertTrue(Preferences.autoHighScore(preferences));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		MineSweep game = MineSweepTest.startGame(main);
		List<MineGridView> cells = MineSweepTest.children(game, MineGridView.class);
		// Opening a safe numbered cell starts the timer, so 2000 ms of idling gives the elapsed
		// score of 2 asserted below.
		MineSweepTest.find(cells, false, 1, 8).performClick();
		MineSweepTest.idle(2000);
		// With autoHighScore on, tapping a mine finishes MineSweep with RESULT_SAVESCORE and the
		// score in EXTRA_SCORE, instead of leaving the screen open.
		MineSweepTest.find(cells, true, 0, 8).performClick();
		assertTrue(game.isFinishing());
		assertEquals(Main.RESULT_SAVESCORE, shadowOf(game).getResultCode());
		Intent result = shadowOf(game).getResultIntent();
		assertEquals(2, result.getIntExtra(Main.EXTRA_SCORE, -1));
		// Hands the game's result intent back to Main as if MineSweep had returned it, and Main
		// answers with the toast checked next.
		shadowOf(main).receiveResult(new Intent(main, MineSweep.class), Main.RESULT_SAVESCORE, result);
		assertEquals("Hard score: 2", ShadowToast.getTextOfLatestToast());
	}
}
