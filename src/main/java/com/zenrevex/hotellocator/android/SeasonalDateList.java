/*
 * Like the blackout list, this screen only reads its data. It builds its text lines once in
 * onCreate and shows them with the platform's one-line list item. Each lifecycle method reports to
 * Callback before calling super.
 */
package com.zenrevex.hotellocator.android;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrevex.hotellocator.android.model.entity.SeasonalObj;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;

/**
 * Lists a hotel's seasonal rates, received as the Parcelable list "SEASONALDATES", one line per
 * season: "start - end" and its rate.
 */
public class SeasonalDateList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_list);
		setTitle(R.string.seasonal_dates_title);
		setBackFeature(this);

		// Null when the extra is absent, which gives an empty list below.
		ArrayList<SeasonalObj> seasonalDates = getIntent().getParcelableArrayListExtra("SEASONALDATES");
		ArrayList<String> lines = new ArrayList<String>();
		if (seasonalDates != null) {
			for (SeasonalObj season : seasonalDates) {
				// The rate goes on a second line of the same item; the single TextView of
				// simple_list_item_1 shows the line break.
				lines.add(season.getStartDate() + " - " + season.getEndDate() + "\n" + season.getRate());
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
