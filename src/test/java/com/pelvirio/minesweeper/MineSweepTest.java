/*
 * Exercises the MineSweep screen only through its views. Helpers start a game from Main's Start
 * button, advance the main looper clock, collect the board's children by type, and read a view's
 * state by matching its background to a drawable resource. Cells are chosen by whether they hold a
 * mine and by how many mines surround them, a count worked out here from the grid indices. Mine
 * placement is not fixed, so the tests search for suitable cells rather than using fixed
 * positions.
 */
package com.pelvirio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineSweepTest {
	/**
	 * Indexed by a cell's neighbouring mine count, 0 to 8, to give the drawable an opened cell
	 * should show.
	 */
	static final int[] OPEN = {R.drawable.open0, R.drawable.open1, R.drawable.open2, R.drawable.open3,
			R.drawable.open4, R.drawable.open5, R.drawable.open6, R.drawable.open7, R.drawable.open8};

	/** Starts MineSweep from Main's Start button and waits for the board. */
	static MineSweep startGame(Main main) {
		return startGameScreen(main).get();
	}

	static ActivityController<MineSweep> startGameScreen(Main main) {
		main.findViewById(R.id.start).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Builds the game from the intent that Main produced, so any extras Main set reach it.
		ActivityController<MineSweep> screen = Robolectric.buildActivity(MineSweep.class, intent).setup();
		// Advances the clock 200 ms so that work posted during startup has run before the board is
		// read.
		idle(200);
		return screen;
	}

	static MineSweep startGame() {
		return startGame(Robolectric.buildActivity(Main.class).setup().get());
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Scans only the direct children of MinesViewLayout, in child order. face() and the counters
	 * depend on that order: the first CounterView is the timer and the second is the mine counter.
	 */
	static <T extends View> List<T> children(MineSweep game, Class<T> type) {
		ViewGroup board = game.findViewById(R.id.MinesViewLayout);
		List<T> found = new ArrayList<>();
		for (int i = 0; i < board.getChildCount(); i++)
			if (type.isInstance(board.getChildAt(i)))
				found.add(type.cast(board.getChildAt(i)));
		return found;
	}

	static boolean shows(View view, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, so comparing identities
		// shows which resource a background came from, for example blank for an unopened cell.
		return view.getBackground().getConstantState()
				== view.getResources().getDrawable(drawable).getConstantState();
	}

	/**
	 * Counts mines in the 3 by 3 block around a cell, leaving out the cell itself. A corner cell
	 * at (0,0) can have at most 3.
	 */
	static int neighbourMines(List<MineGridView> cells, MineGridView cell) {
		int count = 0;
		for (MineGridView other : cells)
			if (other != cell && other.isMine() && Math.abs(other.getIdxX() - cell.getIdxX()) <= 1
					&& Math.abs(other.getIdxY() - cell.getIdxY()) <= 1)
				count++;
		return count;
	}

	/**
	 * Returns the first match in list order, or null if none. Callers pass 0..0 for an empty cell,
	 * 1..8 for a numbered one and 0..8 for any.
	 */
	static MineGridView find(List<MineGridView> cells, boolean mine, int minNeighbours, int maxNeighbours) {
		for (MineGridView cell : cells) {
			int n = neighbourMines(cells, cell);
			if (cell.isMine() == mine && n >= minNeighbours && n <= maxNeighbours)
				return cell;
		}
		return null;
	}

	static FaceButton face(MineSweep game) {
		return children(game, FaceButton.class).get(0);
	}

	static int timer(MineSweep game) {
		return children(game, CounterView.class).get(0).getCounter();
	}

	static int miner(MineSweep game) {
		return children(game, CounterView.class).get(1).getCounter();
	}

	@Test
	public void boardHoldsTheLevelsMinesAndOpeningEverySafeCellShowsItsNumberAndWins() {
		MineSweep game = startGame();
		List<MineGridView> cells = children(game, MineGridView.class);
		assertEquals(49, cells.size());
		// Every position of the 7 by 7 grid must be marked once, so any index outside 0..6 throws
		// here.
		boolean[][] seen = new boolean[7][7];
		int mines = 0;
		for (MineGridView cell : cells) {
			seen[cell.getIdxX()][cell.getIdxY()] = true;
			if (cell.isMine())
				mines++;
		}
		for (boolean[] column : seen)
			for (boolean cell : column)
				assertTrue(cell);
		assertEquals(Preferences.getLevel(game), mines);

		// Skips cells that already show a number after a flood opened them from an empty
		// neighbour.
		for (MineGridView cell : cells)
			if (!cell.isMine() && shows(cell, R.drawable.blank))
				cell.performClick();
		for (MineGridView cell : cells)
			assertTrue(shows(cell, cell.isMine() ? R.drawable.blank : OPEN[neighbourMines(cells, cell)]));
		assertEquals(MineSweep.GAME_OVER, game.getGameStatus());
		assertTrue(shows(face(game), R.drawable.facewin));
	}

	@Test
	public void tappingOpensTheCellAndAnEmptyCellOpensItsNeighbours() {
		MineSweep game = startGame();
		List<MineGridView> cells = children(game, MineGridView.class);
		// Builds a new board by tapping the face until it has both an empty safe cell and a
		// numbered safe cell.
		while (find(cells, false, 0, 0) == null || find(cells, false, 1, 8) == null) {
			face(game).performClick();
			cells = children(game, MineGridView.class);
		}
		MineGridView numbered = find(cells, false, 1, 8);
		numbered.performClick();
		assertTrue(shows(numbered, OPEN[neighbourMines(cells, numbered)]));
		int open = 0;
		for (MineGridView cell : cells)
			if (!shows(cell, R.drawable.blank))
				open++;
		// Only one cell is open, so opening a numbered cell does not flood its neighbours.
		assertEquals(1, open);

		MineGridView empty = find(cells, false, 0, 0);
		empty.performClick();
		for (MineGridView cell : cells)
			if (Math.abs(cell.getIdxX() - empty.getIdxX()) <= 1 && Math.abs(cell.getIdxY() - empty.getIdxY()) <= 1)
				assertTrue(shows(cell, OPEN[neighbourMines(cells, cell)]));
	}

	@Test
	public void longPressFlagsAndUnflagsACell() {
		MineSweep game = startGame();
		MineGridView cell = children(game, MineGridView.class).get(0);
		cell.performLongClick();
		assertTrue(shows(cell, R.drawable.bombflagged));
		// Flagging lowers the mine counter from 10 to 9, and unflagging restores it.
		assertEquals(9, miner(game));
		cell.performLongClick();
		assertTrue(shows(cell, R.drawable.blank));
		assertEquals(10, miner(game));
	}

	@Test
	public void timerCountsFromTheFirstTapAndStopsWhenTheScreenCloses() {
		ActivityController<MineSweep> screen = startGameScreen(Robolectric.buildActivity(Main.class).setup().get());
		MineSweep game = screen.get();
		// No cell is tapped for 3000 ms, so the timer stays at 0 until the first open.
		idle(3000);
		assertEquals(0, timer(game));
		List<MineGridView> cells = children(game, MineGridView.class);
		find(cells, false, 1, 8).performClick();
		idle(3000);
		assertEquals(3, timer(game));
		screen.pause().stop().destroy();
		// After the screen is destroyed, the timer stays at 3 even though the clock moves.
		idle(3000);
		assertEquals(3, timer(game));
	}

	@Test
	public void tappingAMineLoses() {
		MineSweep game = startGame();
		List<MineGridView> cells = children(game, MineGridView.class);
		MineGridView flagged = find(cells, false, 1, 8);
		// Flags a safe cell so that after the loss it must show the misflagged drawable.
		flagged.performLongClick();
		MineGridView mine = find(cells, true, 0, 8);
		mine.performClick();
		assertEquals(MineSweep.GAME_OVER, game.getGameStatus());
		assertTrue(shows(face(game), R.drawable.facedead));
		assertTrue(shows(mine, R.drawable.bombdeath));
		for (MineGridView cell : cells)
			if (cell.isMine() && cell != mine)
				assertTrue(shows(cell, R.drawable.bombrevealed));
		assertTrue(shows(flagged, R.drawable.bombmisflagged));
		// Without autoHighScore, a loss leaves the screen open.
		assertFalse(game.isFinishing());
	}

	@Test
	public void tappingTheFaceBuildsAFreshBoard() {
		MineSweep game = startGame();
		// A long press also starts the timer, which reads 2 after 2000 ms.
		children(game, MineGridView.class).get(0).performLongClick();
		idle(2000);
		assertEquals(2, timer(game));
		face(game).performClick();
		idle(2000);
		for (MineGridView cell : children(game, MineGridView.class))
			assertTrue(shows(cell, R.drawable.blank));
		// The new board waits for its first tap, so the timer reads 0 even though 2000 ms have
		// passed.
		assertEquals(0, timer(game));
		assertEquals(10, miner(game));
		assertTrue(shows(face(game), R.drawable.facesmile));
		assertEquals(MineSweep.GAME_INIT, game.getGameStatus());
	}
}
