/*
 * The screen only reads its data. onCreate turns the extra into text lines once and shows them
 * with the platform's one-line list item. Each lifecycle method reports to Callback before calling
 * super.
 */
package com.zenrevex.hotellocator.android;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrevex.hotellocator.android.model.entity.BlackoutDate;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;

/**
 * Lists a hotel's blackout periods, received as the Parcelable list "BLACKOUTDATES", one
 * "start - end" line per period.
 */
public class BlackoutDateList2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_list);
		setTitle(R.string.blackout_dates_title);
		setBackFeature(this);

		// Null when the extra is absent, which gives an empty list below.
		ArrayList<BlackoutDate> blackoutDates = getIntent().getParcelableArrayListExtra("BLACKOUTDATES");
		ArrayList<String> lines = new ArrayList<String>();
		if (blackoutDates != null) {
			for (BlackoutDate blackout : blackoutDates) {
				// One period per line, for example "<start> - <end>", with both dates shown as the
				// entity gives them.
				lines.add(blackout.getStartDate() + " - " + blackout.getEndDate());
			}
		}
		((ListView) findViewById(R.id.lv_dates)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	@Override
	protected void onDestroy() {
		Callback.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Callback.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Callback.onResume(this);
		super.onResume();
	}
}
