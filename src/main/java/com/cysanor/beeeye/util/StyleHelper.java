/*
 * Swaps an Android button's background while it is pressed and puts back the background it had
 * when the listener was set. Press-down shows either a fixed color or a drawable resource, and
 * release or cancel restores the old background. A helper also converts density-independent pixels
 * to whole pixels.
 */
package com.cysanor.beeeye.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class StyleHelper {
	public void setButtonPressBackgroundColor(final Button button){
		button.setOnTouchListener(new View.OnTouchListener(){
			// Captured once when the listener is created, so ACTION_UP or ACTION_CANCEL restores the
			// background the button had at setup time.
			Drawable drawable=button.getBackground();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                	Log.d("biz","key down");
                	button.setBackgroundColor(Color.parseColor("#0099FF"));
                }  
                // ACTION_CANCEL is handled too, so a press that is interrupted, for example by a
                // parent view taking the gesture, still gets its original background back.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {  
                	Log.d("biz","key up");
                	button.setBackgroundDrawable(drawable);
                }  
				// Returning false does not consume the event, so the button's own touch and click
				// handling still runs.
				return false;
			}
		});
	}
	
	public void setButtonPressBackground(final Context context,final Button button,final int drawId){
		button.setOnTouchListener(new View.OnTouchListener(){
			Drawable drawable=button.getBackground();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                	Log.d("biz","key down"+drawId);
                	// The drawable is looked up again on every press-down, so drawId must be a
                	// valid drawable resource in this context.
                	Drawable downDrawable = context.getResources().getDrawable(drawId);
                	button.setBackgroundDrawable(downDrawable);
                }  
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {  
                	Log.d("biz","key up");
                	button.setBackgroundDrawable(drawable);
                }  
				return false;
			}
		});
	}
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
		// 1.5, 10dp gives 15.0 + 0.5 = 15.5, which becomes 15, and 3.7dp gives 5.55 + 0.5 = 6.05,
		// which becomes 6.
		return (int) (dpValue * scale + 0.5f);
	}
}
