/*
 * Collects a cardholder's name, email and billing address, validates them, and passes them as
 * string extras to AddNewCardScreen2Activity. An optional JSON extra with a saved billing address
 * reveals a checkbox that copies that address into the form or clears it again. The state spinner
 * and arrayData are built from the same string array, so spinner positions double as array indexes
 * in getIndex. A static field keeps the latest instance reachable by the next step.
 */
package com.zenrevex.hotellocator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.adapter.SpinnerDataAdapter;
import com.zenrevex.hotellocator.android.model.entity.CreditDetails;
import com.common.util.GsonUtil;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;

public class AddNewCardActivity extends BaseActivity {
	
	/**
	 * Set to the most recently created instance in onCreate, and cleared when that screen is
	 * finished and destroyed.
	 */
	public static AddNewCardActivity addCardActivity = null;
    CheckBox chb_use_address;
    TextView tv_default_address;
    EditText et_card_first_name, et_card_last_name, et_card_address1, et_card_city, et_card_zipcode;
    Spinner spn_card_state, spn_card_country;
    EditText et_card_email, et_card_address2;
    Button btn_add_card_next, btn_add_card_cancel;
    /**
     * Holds the state entries loaded from state_list_cards, which getIndex uses to match a code to
     * a spinner position.
     */
    String[] arrayData;
    /**
     * Holds the saved address parsed from the extra. It stays null when there are no extras, and
     * the checkbox listener reads it again.
     */
    CreditDetails billingDetails;
    
    /**
     * Each lifecycle override reports to Callback before calling super.
     */
    @Override
    public void onResume() {
    	Callback.onResume(this);
    	super.onResume();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);
        // Overwrites any earlier instance; onDestroy clears it only if it still points here.
        addCardActivity = this;
        intializeViews();
        setTitle(R.string.manage_credit_card);
        setBackFeature(this);
        // Must load the same array as the state adapter below, or getIndex would pair codes with
        // the wrong positions.
        arrayData = getResources().getStringArray(R.array.state_list_cards);
        SpinnerDataAdapter stateAdapter = new SpinnerDataAdapter(getApplicationContext(), R.layout.spinner_row_item, getResources().getStringArray(R.array.state_list_cards), true);
        spn_card_state.setAdapter(stateAdapter);
        SpinnerDataAdapter countryAdapter = new SpinnerDataAdapter(getApplicationContext(), R.layout.spinner_row_item, getResources().getStringArray(R.array.country_list_cards), true);
        spn_card_country.setAdapter(countryAdapter); 
        
        //prefill with billing address if exist
        if (getIntent().getExtras() != null) {
        	billingDetails = GsonUtil.fromJson(CreditDetails.class, getIntent().getExtras().getString("EXTR_DEFAULT_BILLING_ADDRESS"));
        	// The checkbox and address line are revealed only when parsing yields details with a
        	// non-blank first street line.
        	if (billingDetails != null && billingDetails.getStreetAddr1().trim().length() > 0) {
        		chb_use_address.setVisibility(View.VISIBLE);
                tv_default_address.setVisibility(View.VISIBLE);
                // Shows the first and second street lines joined, then city, state and zip
                // separated by commas.
                tv_default_address.setText(billingDetails.getStreetAddr1() +billingDetails.getStreetAddr2() + ", " + billingDetails.getCity() + ", " + billingDetails.getState() + ", " + billingDetails.getZip());
        	}
        }

        btn_add_card_next.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    validationFieldsAndAPICall();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });
        
        btn_add_card_cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    finish();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });
        
        chb_use_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking copies the saved fields into the form, trimmed, and matches the state
                // by code through getIndex, which falls back to position 0. Unchecking blanks the
                // same fields and resets the state to 0, leaving name, email and country as they
                // are.
                if (isChecked) {
                    et_card_address1.setText(billingDetails.getStreetAddr1().trim());
                    et_card_address2.setText(billingDetails.getStreetAddr2().trim());
                    et_card_city.setText(billingDetails.getCity().trim());
                    spn_card_state.setSelection(getIndex(spn_card_state, billingDetails.getState().trim()));
                    et_card_zipcode.setText(billingDetails.getZip().trim());
                } else {
                	et_card_address1.setText("");
                	et_card_address2.setText("");
                	et_card_city.setText("");
                	spn_card_state.setSelection(0);
                	et_card_zipcode.setText("");
                }
            }
        });
        
        spn_card_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                Callback.onItemSelected_ENTER(view, position);
                try {
                    // Country position 0 gets a numeric zip keyboard and any other position gets a
                    // text keyboard. The zip is cleared on every change, so a value typed for one
                    // format is not carried over.
                    if (position == 0) {
                    	et_card_zipcode.setText("");
                        et_card_zipcode.setInputType(InputType.TYPE_CLASS_NUMBER);
                        
                    } else {
                    	et_card_zipcode.setText("");
                    	et_card_zipcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
                    }
                } finally {
                    Callback.onItemSelected_EXIT();
                }
                
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Must run after setContentView, since each lookup searches the inflated layout.
     */
    void intializeViews() {
        chb_use_address = findViewById(R.id.chb_use_address);
        tv_default_address = findViewById(R.id.tv_default_address);
        et_card_first_name = findViewById(R.id.et_card_first_name);
        et_card_last_name = findViewById(R.id.et_card_last_name);
        et_card_address1 = findViewById(R.id.et_card_address1);
        et_card_address2 = findViewById(R.id.et_card_address2);
        et_card_city = findViewById(R.id.et_card_city);
        et_card_zipcode = findViewById(R.id.et_card_zipcode);
        et_card_email = findViewById(R.id.et_card_email);
        spn_card_state = findViewById(R.id.spn_card_state);
        spn_card_country = findViewById(R.id.spn_card_country);
        btn_add_card_next = findViewById(R.id.btn_add_card_next);
        btn_add_card_cancel = findViewById(R.id.btn_add_card_cancel);
    }
    
    void validationFieldsAndAPICall() {
    	if (getInput(R.id.et_card_first_name).trim().length() == 0) {
    		showError("Please enter First Name.");
    		return;
    	} 
    	
    	if (getInput(R.id.et_card_last_name).trim().length() == 0) {
    		showError("Please enter Last Name.");
    		return;
    	}
    	
    	if (getInput(R.id.et_card_address1).trim().length() == 0) {
    		showError("Please enter Address.");
    		return;
    	}
    	
    	if (getInput(R.id.et_card_city).trim().length() == 0) {
    		showError("Please enter City.");
    		return;
    	}
    	
    	if (getInput(R.id.et_card_zipcode).trim().length() == 0) {
    		showError("Please enter Zip Code.");
    		return;
    	}
    	
    	if (getInput(R.id.et_card_email).trim().length() == 0) {
    		showError("Please enter Email ID.");
    		return;
    	}
    	
    	// The format check sees the untrimmed input, while the extra sent below is trimmed.
    	if (!Util.isEmail(getInput(R.id.et_card_email))) {
    		showError("Please enter a valid Email ID.");
    		return;
    	}
    	
    	
    	Intent intent = new Intent(getActivity(), AddNewCardScreen2Activity.class);
    	intent.putExtra("FNAME", getInput(R.id.et_card_first_name).trim());
    	intent.putExtra("LNAME", getInput(R.id.et_card_last_name).trim());
    	intent.putExtra("EMAIL", getInput(R.id.et_card_email).trim());
    	intent.putExtra("ADD1", getInput(R.id.et_card_address1).trim());
    	intent.putExtra("ADD2", getInput(R.id.et_card_address2).trim());
    	intent.putExtra("CITY", getInput(R.id.et_card_city).trim());
    	// Only the text before the first hyphen is sent, so an entry "TX-Texas" becomes "TX"; an
    	// entry without a hyphen is sent whole.
    	intent.putExtra("STATE", spn_card_state.getSelectedItem().toString().trim().split("-")[0]);
    	intent.putExtra("COUNTRY", spn_card_country.getSelectedItem().toString().trim().split("-")[0]);
    	intent.putExtra("ZIP", getInput(R.id.et_card_zipcode).trim());
    	
    	startActivity(intent);
    }
    
    /**
     * Returns the first position whose code before the hyphen equals code, ignoring case; for
     * example, "tx" matches "TX-Texas". With no match it returns 0, the first entry. The spinner
     * argument only supplies the count, and the entries are read from arrayData.
     */
    int getIndex(Spinner spinner, String code)
    {
       int index = 0;

       for (int i=0;i<spinner.getCount();i++){
           if (arrayData[i].trim().split("-")[0].equalsIgnoreCase(code)){
               index = i;
               break;
           }
       }
       return index;
    }

	@Override
	protected void onDestroy() {
		Callback.onDestroy(this);
		super.onDestroy();
		// A screen the system destroys to restore later stays named, so the next step can still
		// close it.
		if (isFinishing() && addCardActivity == this) addCardActivity = null;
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
