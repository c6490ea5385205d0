/*
 * Draws a two-digit counter as a fixed-size view. The constructor renders each of the ten digit
 * drawables once into a bitmap half the view wide, and onDraw places the tens and units bitmaps
 * side by side for the current count. setCounter stores the value and invalidates, so the view
 * repaints with the new digits.
 */
package com.pelvirio.minesweeper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CounterView extends View {
	public CounterView(Context context,int height ) {
		super(context);
		this.height = height;
		Drawable timer   = getResources().getDrawable(R.drawable.time);
		int hei = timer.getIntrinsicHeight();
		int wid = timer.getIntrinsicWidth();
		// Width keeps the time drawable's aspect ratio for one digit and doubles it for two. For
		// example, height 40 with a 13x23 drawable gives (int)(40*0.565) = 22, times 2 = 44.
		width =(int) (height * (wid / (float)hei))* 2;	
		numbers = new Drawable[10];
		numbers[0]   = getResources().getDrawable(R.drawable.time0);
		numbers[1]   = getResources().getDrawable(R.drawable.time1);
		numbers[2]   = getResources().getDrawable(R.drawable.time2);
		numbers[3]   = getResources().getDrawable(R.drawable.time3);
		numbers[4]   = getResources().getDrawable(R.drawable.time4);
		numbers[5]   = getResources().getDrawable(R.drawable.time5);
		numbers[6]   = getResources().getDrawable(R.drawable.time6);
		numbers[7]   = getResources().getDrawable(R.drawable.time7);
		numbers[8]   = getResources().getDrawable(R.drawable.time8);
		numbers[9]   = getResources().getDrawable(R.drawable.time9);
		bitmaps = new Bitmap[10];
		// Digits are rendered here once so that onDraw only copies bitmaps. This needs the numbers
		// array to be filled first.
		for(int i = 0 ; i < 10 ; i++){
			bitmaps[i] = getNumberBitMap(i);
		}
		paint = new Paint();
	}
	private Drawable[] numbers;
	private int width,height;
	private int count;
	private Paint   paint;
	private Bitmap[] bitmaps;
	private Bitmap getNumberBitMap(int number){
	if(number > 9 || number < 0 ) return null;
		Bitmap bitmap;
		Drawable number_i = numbers[number];
		bitmap = Bitmap.createBitmap(width / 2, height, Bitmap.Config.ARGB_8888);	
		Canvas backCanvas = new Canvas(bitmap);
		number_i.setBounds(0, 0, width / 2, height);
		number_i.draw(backCanvas);
		return bitmap;
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For count 37 the tens index is 3 and the units index is 7, while counts 0 to 9 draw a
		// leading 0. With ten bitmaps, the count must stay within 0 to 99.
		int num1;
		if(count > 9 )
			num1 = count / 10;
		else
			num1 = 0;
		int num2 = count % 10;
		canvas.drawBitmap(bitmaps[num1], 0, 0, paint);
		canvas.drawBitmap(bitmaps[num2], width / 2, 0, paint);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored, so the view always reports the size fixed in the constructor.
		setMeasuredDimension(width, height);
	}
	public void setCounter(int count){
		this.count = count;
		invalidate();
	}
	public int getCounter(){
		return count;
	}
	public int getExpectedHeight(){
		return height;
	}
	public int getExpectedWidth(){
		return width;
	}

}
