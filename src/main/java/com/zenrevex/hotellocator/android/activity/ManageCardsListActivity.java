/*
 * Lists the user's saved credit cards and lets them open the add-card screen. The list is fetched
 * through CardsListSync on the first onResume, and again on later resumes only when
 * ApplicationModel's card-to-update flag is set. Each successful non-empty fetch checks the
 * preferred card's expiry against the date captured when the activity was built. It then shows or
 * hides an expiry alert and may re-enable search in ApplicationModel and in the bottom navigation
 * menu. The first populated fetch builds the adapter and the RecyclerView setup, and later update
 * fetches refill that same list and adapter.
 */
package com.zenrevex.hotellocator.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.adapter.ManageCardListAdapter;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.CardInformation;
import com.zenrevex.hotellocator.android.model.entity.CreditDetails;
import com.zenrevex.hotellocator.android.model.services.CardsListSync;
import com.common.util.GsonUtil;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManageCardsListActivity extends BaseActivity {
	/**
	 * itemList is the list held by the adapter; refreshes clear and refill this same object, so
	 * notifyDataSetChanged is enough for the adapter to see the change.
	 */
	List<CardInformation> itemList;
	RecyclerView recyclerview_card_information;
	ManageCardListAdapter itemArrayAdapter;
	RelativeLayout rl_add_card;
	TextView tv_title_toolbar;
	TextView tv_toolbar_back;
	TextView tv_alert_message;
	/**
	 * Holds the most recent successful fetch result and is sent as JSON to the add-card screen; it
	 * stays null until a fetch succeeds.
	 */
	CreditDetails detailsDefaultAddress;
	/**
	 * Used only to tell the first resume apart: 0 means no fetch has been requested yet.
	 */
	int loadInitial=0; 
	/**
	 * The date is read once, when the activity object is created, and the three fields below are
	 * derived from it and never change afterwards.
	 */
	Calendar currentDate = Calendar.getInstance(); //Get the current date
	int todaytDate=currentDate.get(Calendar.DATE);
	int currentYear=currentDate.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 (for example, March becomes 3), the
	 * scale used when comparing against the card's expiry month.
	 */
	int currentMonth=currentDate.get(Calendar.MONTH)+1;
	
	@Override
	public void onResume() {
		Callback.onResume(this);
		super.onResume();
		// The first resume does a full load, and the counter then keeps this branch from running
		// again.
		if(loadInitial==0){
			requestForCardsList(false);
			loadInitial++;	
		}else{
			if(ApplicationModel.getInstance().isCardToUpdate()){
				
				// The flag is cleared before the request, so one change triggers exactly one
				// refresh.
				ApplicationModel.getInstance().setCardToUpdate(false);
				requestForCardsList(true);
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_cards_list);
		intializeViews();
		setTitle(R.string.manage_credit_card);
		setBackFeature(this);
		rl_add_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					Intent intent = new Intent(getActivity(), AddNewCardActivity.class);
					// Sends whatever detailsDefaultAddress holds at click time, which is the most
					// recent successful fetch, or null if none has succeeded yet.
					intent.putExtra("EXTR_DEFAULT_BILLING_ADDRESS", GsonUtil.toJson(detailsDefaultAddress));
					startActivity(intent);
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
	}

	void intializeViews() {
		tv_title_toolbar = findViewById(R.id.tv_title_toolbar);
		tv_toolbar_back = findViewById(R.id.tv_toolbar_back);
		tv_alert_message = findViewById(R.id.tv_alert_message);
		rl_add_card = findViewById(R.id.rl_add_card);
		recyclerview_card_information = findViewById(R.id.recyclerview_card_information);
	}

	/**
	 * isUpdate true asks for the existing adapter to be refilled in place; false, or having no
	 * adapter yet, builds a new list and adapter.
	 */
	public void requestForCardsList(final boolean isUpdate) {
		showProgress(R.string.fetchHotelDataMsg);
		CardsListSync.getInstance().fetch(new CardsListSync.RequestListener() {
			
			@Override
			public void onCardsLisFetchSuccess(final CreditDetails details) {
				detailsDefaultAddress=details;
				Util.playSoundForAPI(getBaseContext(), true);
				dismiss();
				// On an empty list, an info dialog appears and the rows and alert shown so far are
				// cleared. The menu items are not touched.
				if(details.getCardList().size()==0){
					if(itemArrayAdapter!=null){
						runOnUiThread(new Runnable() { public void run() { itemList.clear(); itemArrayAdapter.notifyDataSetChanged(); tv_alert_message.setVisibility(View.GONE); } });
					}else{
					// With no adapter yet, only a fresh empty list is created. No adapter is
					// attached, so the next non-empty fetch takes the build branch even when
					// isUpdate is true.
					itemList=new ArrayList<CardInformation>();
					}
					showInfo("You have no credit card list", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
				}
				else{
				// Runs on the UI thread because it changes views, the navigation menu and the
				// adapter.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the preferred card decides the expiry alert and search availability
						for(int i=0;i<details.getCardList().size();i++){
						if(details.getCardList().get(i).getPreferred().equals("Y")){
							// Expiry is checked in this order: an earlier year is expired; the
							// same year with an earlier month is expired; otherwise the 30-day
							// test may show the to-expire alert; anything else hides the alert.
							// For example, in month 6 a card ending 05 of this year hits the
							// second branch. Year and month must be numeric strings, or
							// Integer.valueOf throws NumberFormatException.
							if(Integer.valueOf(details.getCardList().get(i).getExpYear().trim()).compareTo(currentYear) < 0){
								tv_alert_message.setVisibility(View.VISIBLE);
								tv_alert_message.setText(R.string.tv_alert_message_card_expired);
							}else if(Integer.valueOf(details.getCardList().get(i).getExpMonth().trim()).compareTo(currentMonth) < 0&&
									Integer.valueOf(details.getCardList().get(i).getExpYear().trim()).compareTo(currentYear) == 0){
								tv_alert_message.setVisibility(View.VISIBLE);
								tv_alert_message.setText(R.string.tv_alert_message_card_expired);
							}else if(TimeUtil.compareDateRange(details.getCardList().get(i).getExpMonth()+"/"+todaytDate+"/"+details.getCardList().get(i).getExpYear(), 30, false)==true){
								tv_alert_message.setVisibility(View.VISIBLE);
								tv_alert_message.setText(R.string.tv_alert_message_card_to_expire);
							}else{
								tv_alert_message.setVisibility(View.GONE);
							}
							// A card valid into a later year, or into this year with its month not
							// yet past, clears the search-disabled flag and shows the favourites
							// and search items. Other cases leave both as they were.
							if(Integer.valueOf(details.getCardList().get(i).getExpYear().trim()).compareTo(currentYear) > 0){
								ApplicationModel.getInstance().setCardExpiredSearchDisabled(false);
								// The menu is reached through BottomNavigationActivity's static
								// navigation field, which must already be set when this runs.
								BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_favourites).setVisible(true);
								BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_search).setVisible(true);
							}else if(Integer.valueOf(details.getCardList().get(i).getExpMonth().trim()).compareTo(currentMonth) >= 0&&
								Integer.valueOf(details.getCardList().get(i).getExpYear().trim()).compareTo(currentYear) == 0){
								ApplicationModel.getInstance().setCardExpiredSearchDisabled(false);
								BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_favourites).setVisible(true);
								BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_search).setVisible(true);
							}
							// Stops at the first card marked Y, so any further preferred cards are
							// ignored.
							break;
						}
					}
						if(isUpdate==true && itemArrayAdapter!=null){
							itemList.clear();
	    					itemList.addAll(details.getCardList());
		    	    			itemArrayAdapter.notifyDataSetChanged();
		    			}else{
		    				// This branch is taken on the first populated fetch, or when isUpdate
		    				// is true but no adapter exists yet.
		    				itemList=new ArrayList<CardInformation>();
		    				itemList.addAll(details.getCardList());
		    				itemArrayAdapter = new ManageCardListAdapter(ManageCardsListActivity.this,getBaseContext(), R.layout.activity_manage_cards_list_row, itemList);
		    				recyclerview_card_information.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		    				recyclerview_card_information.setItemAnimator(new DefaultItemAnimator());
		    				recyclerview_card_information.addItemDecoration(new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL));
		    				recyclerview_card_information.setAdapter(itemArrayAdapter);	
		    			}
						}
					});
				}
			}
			
			@Override
			public void onCardsLisFetchFailed(String msg) {
				// On failure the progress dialog is closed and the service's message is shown,
				// while the list and the alert are left as they were.
				dismiss();
				Util.playSoundForAPI(getBaseContext(),false);
				showError(msg);
			}
		});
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
	protected void onPostCreate(Bundle savedInstanceState) {
		Callback.onPostCreate(this);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		Callback.onPostResume(this);
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		Callback.onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Callback.onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Callback.onStop(this);
		super.onStop();
	}
}
