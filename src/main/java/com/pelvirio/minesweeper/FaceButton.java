/*
 * Shows a face image as the background of a square view, starting with the smiling face, and the
 * game activity swaps that background to show a loss or a win. Measurement ignores the parent's
 * constraints and always reports size by size pixels.
 */
package com.pelvirio.minesweeper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class FaceButton extends View {
	private int size; 
	private Drawable facesmile;
	private Drawable faceooh;
	private Drawable facedead;
	private Drawable facewin;
	
	public FaceButton(Context context, int size) {
		super(context);
		this.size = size;
		facesmile   = getResources().getDrawable(R.drawable.facesmile);
		faceooh     = getResources().getDrawable(R.drawable.faceooh);
		facedead     = getResources().getDrawable(R.drawable.facedead);
		facewin     = getResources().getDrawable(R.drawable.facewin);
		this.setBackgroundDrawable(facesmile);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}

}
