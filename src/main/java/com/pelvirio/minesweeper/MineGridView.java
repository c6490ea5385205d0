/*
 * One board cell, whose background image shows its state. Two fields drive it: status (sealed,
 * open or flagged) and mine, which is either MINE_MINE or a neighbour count offset by MINE_ZERO,
 * and both index the same drawable table. The game activity's listener calls revealMine and
 * flagMine, which update the activity's revealed count, flag counter and game status and ask it to
 * open neighbours.
 */
package com.pelvirio.minesweeper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MineGridView extends View {

	public MineGridView(Context context,MineSweep msm,int x,int y ,int size) {
		super(context);
		this.init();
		Drawable background = this.mineDrawables[STATUS_SEAL];
		this.width  = size;
		this.height = size;
		this.idxX = x;
		this.idxY = y;
		this.msm = msm;
		this.setBackgroundDrawable(background);
		
	}
	private int mine;
	private int status;
	private void init(){
		mineDrawables = new Drawable[MINE_SIZE];
		mineDrawables[STATUS_SEAL]   = getResources().getDrawable(R.drawable.blank);
		mineDrawables[STATUS_FLAG] = getResources().getDrawable(R.drawable.bombflagged);
		mineDrawables[MINE_MINE]   = getResources().getDrawable(R.drawable.bombrevealed);
		mineDrawables[MINE_RED_MINE] = getResources().getDrawable(R.drawable.bombdeath);
		mineDrawables[MINE_X_MINE]   = getResources().getDrawable(R.drawable.bombmisflagged);
		mineDrawables[MINE_ZERO]   = getResources().getDrawable(R.drawable.open0);
		mineDrawables[MINE_ONE]   = getResources().getDrawable(R.drawable.open1);
		mineDrawables[MINE_TWO]   = getResources().getDrawable(R.drawable.open2);
		mineDrawables[MINE_THREE]   = getResources().getDrawable(R.drawable.open3);
		mineDrawables[MINE_FOUR]   = getResources().getDrawable(R.drawable.open4);
		mineDrawables[MINE_FIVE]   = getResources().getDrawable(R.drawable.open5);
		mineDrawables[MINE_SIX]   = getResources().getDrawable(R.drawable.open6);
		mineDrawables[MINE_SEVEN]   = getResources().getDrawable(R.drawable.open7);
		mineDrawables[MINE_EIGHT]   = getResources().getDrawable(R.drawable.open8);
		this.status = STATUS_SEAL;
		this.mine = MINE_ZERO;
	}
	/**
	 * Status and content values share one index space, so either can select an image from
	 * mineDrawables. An open cell has no image of its own and shows its mine value. MINE_ZERO
	 * through MINE_EIGHT are consecutive, so MINE_ZERO plus a count selects the numbered image.
	 */
	public static final int STATUS_SEAL  = 0;
	public static final int STATUS_OPEN  = 1;
	public static final int STATUS_FLAG  = 2;
	public static final int MINE_MINE = 3;
	public static final int MINE_RED_MINE = 4;
	public static final int MINE_X_MINE = 5;
	public static final int MINE_ZERO = 6;
	public static final int MINE_ONE = 7;
	public static final int MINE_TWO = 8;
	public static final int MINE_THREE = 9;
	public static final int MINE_FOUR = 10;
	public static final int MINE_FIVE = 11;
	public static final int MINE_SIX = 12;
	public static final int MINE_SEVEN = 13;
	public static final int MINE_EIGHT = 14;
	public static final int MINE_SIZE = 16;
	private Drawable mineDrawables[];
	private int width,height;
	private int idxX,idxY;
	private MineSweep msm;
	/**when long clicked, flag a mine or cancel*/
	public void flagMine(){
		// Only sealed and flagged cells toggle, and open cells are ignored. Each toggle moves the
		// remaining-mine counter by one in the opposite direction.
		if(status == STATUS_SEAL){
			status = STATUS_FLAG;
			setBackgroundDrawable(mineDrawables[this.status]);
			msm.minesMinus();
		}else if(status == STATUS_FLAG ){
			status = STATUS_SEAL;
			setBackgroundDrawable(mineDrawables[this.status]);
			msm.minesPlus();
		}

	}
	/**
	 * Once a cell holds MINE_MINE it keeps it, so neighbour counts can be assigned to every cell
	 * after mines are placed without erasing them.
	 */
	public void setMine(int mine){
		if(this.mine != MINE_MINE)
		this.mine = mine;
	}
	public boolean isMine(){
		return this.mine == MINE_MINE;
	}
	/**when click, open a mine */
	public boolean revealMine(boolean click){
		// Opening a sealed cell counts it in revealed and blocks flagging. A mine returns false
		// only during GAME_START, so in the end-of-game sweep (status already GAME_OVER) mines
		// show the plain image. A zero cell opens its neighbours through broadcastReveal, and that
		// recursion ends because each cell leaves STATUS_SEAL before it spreads.
		if(status == STATUS_SEAL){
			status = STATUS_OPEN;
			msm.revealed++;
			setLongClickable(false);
			if(msm.getGameStatus() == MineSweep.GAME_START && this.mine == MINE_MINE){
				setBackgroundDrawable(mineDrawables[MINE_RED_MINE]);
				msm.setGameStatus(MineSweep.GAME_OVER);
				return false;
			}
			setBackgroundDrawable(mineDrawables[this.mine]);
			if(this.mine == MINE_ZERO){
				setClickable(false);
				this.msm.broadcastReveal(this);
			}
		}else if(status == STATUS_OPEN && click){
			setClickable(false);
			this.msm.broadcastReveal(this);
		}else if(status == STATUS_FLAG && msm.getGameStatus() == MineSweep.GAME_OVER && (!this.isMine())){
			this.setBackgroundDrawable(mineDrawables[MINE_X_MINE]);
		}
		return true; 
	}
	public int getGridWidth() {
		return width;
	}
	public int getGridHeight() {
		return height;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	public int getIdxX() {
		return idxX;
	}
	public int getIdxY() {
		return idxY;
	}
}
