/*
 * A compound view that lets the user step a room count with minus and plus buttons and shows it in
 * the rooms TextView. The count starts at 1. Minus stops at 0, and plus stops at maxRooms, which
 * is 10 unless the account's getMaxRooms() is positive.
 */
package com.zenrevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;

public class RoomsView extends LinearLayout implements View.OnClickListener{
	
	int value = 1;
	int maxRooms = 10;
	
	public RoomsView(Context context) {
		super(context);
		// Inflates into a detached view and then adds it as a child. The attribute constructor
		// instead inflates straight into this layout.
		addView(inflate(context, R.layout.rooms_input, null));
		findViewById(R.id.bt_minus).setOnClickListener(this);
		findViewById(R.id.bt_plus).setOnClickListener(this);
		if(Globals.getAccount().getMaxRooms() > 0){
			maxRooms = Globals.getAccount().getMaxRooms();
		}
	}
	
	public RoomsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.rooms_input,this);
		findViewById(R.id.bt_minus).setOnClickListener(this);
		findViewById(R.id.bt_plus).setOnClickListener(this);
		if(Globals.getAccount().getMaxRooms() > 0){
			maxRooms = Globals.getAccount().getMaxRooms();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bt_minus){
			// With value at 1, one minus gives 0 and a second minus leaves it at 0. Any clicked
			// view other than bt_minus takes the increment branch.
			if(value != 0){
				value--;
			}
		}
		else if(value < maxRooms){
			value++;
		}
		((TextView) findViewById(R.id.rooms)).setText("" + value);
	}
	
	public int getRoomsValue(){
		return value;
	}
	
	public void setRooms(int rooms){
		// Not clamped, so values above maxRooms or below 0 are kept and shown. From above the
		// maximum, plus leaves the value unchanged.
		value = rooms;
		((TextView) findViewById(R.id.rooms)).setText("" + value);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			return performClick();
		}
		// Consuming every action keeps this view receiving the gesture, so ACTION_UP arrives and
		// triggers performClick.
		return true;
	}
}
