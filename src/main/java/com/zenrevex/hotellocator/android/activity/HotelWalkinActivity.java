/*
 * Shows one hotel's details, taken from the intent, and lets the user send a walk-in request for
 * it. onCreate inflates the layout, binds the views and reads the HotelItem. It then fills in the
 * name, hotel number, phone, distance, address, image and guest rating. The send button passes the
 * hotel's identity to HotelWalkInSync and turns the PASS or FAIL status it returns into an info or
 * error dialog. The click handler and each lifecycle method report to the Callback hooks around
 * their own work.
 */
package com.zenrevex.hotellocator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.HotelWalkInDetails;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.HotelWalkInSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.dynatrace.android.callback.Callback;

public class HotelWalkinActivity extends BaseActivity {

    TextView              tv_hw_hotel_name;
    TextView              tv_hw_guest_score_rating;
    TextView              tv_hw_clc_hotel_num;
    TextView              tv_hw_miles;
    TextView              tv_hw_phone_number;
    TextView              tv_hw_detail_addr;
    TextView              tv_hw_hotel_name_card;
    TextView              tv_hw_card_last_four;
    RelativeLayout        rl_rating;
    ImageView             iv_hw_hotel_image;
    Button                btn_hw_send_card;
    /**
     * hotel is set in onCreate from the EXTR_HOTEL extra and is then read by the view setup and by
     * the click handler, both of which dereference it.
     */
    HotelItem             hotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before intializeViews, because findViewById searches the content
        // view set here.
        setContentView(R.layout.activity_fragment_hotel_walkin);
        setTitle(R.string.hotelwakin);
        setBackFeature(this);
        intializeViews();
        // Read before the listener and the text setup below, since both use hotel.
        hotel = fromIntent(HotelItem.class, "EXTR_HOTEL");
        btn_hw_send_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                // The try/finally makes onClick_EXIT run even if the fetch call throws, so every
                // ENTER is matched by an EXIT.
                try {
                    // The progress dialog stays up until one of the two listener callbacks calls
                    // dismiss.
                    showProgress(R.string.fetchHotelDataMsg);
                    HotelWalkInSync.getInstance().fetch(hotel.getHotel().getStrIdentity(), new HotelWalkInSync.RequestListener() {

                        @Override
                        public void walkInCheckSuccess(HotelWalkInDetails response) {
                            dismiss();
                            // Only PASS and FAIL produce a dialog; any other status just closes
                            // the progress indicator and shows nothing.
                            if (response.getStatus().equals("PASS")) {
                                showInfo("Your walk-in request has been sent to the hotel and is available on their CLC web portal.");
                            } else if (response.getStatus().equals("FAIL")) {
                                showError("We could not authorize a walk-in for your stay. Please call our support");
                            }
                        }

                        @Override
                        public void walkInCheckFailed(String msg) {
                            dismiss();
                            showError(msg);
                        }
                    });
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });

        User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

        // The card line puts the first account's description and the user's full name on two
        // lines, so getAccounts() is expected to hold at least one entry.
        tv_hw_hotel_name_card.setText(Globals.getAccounts().get(0).getDescription() + "\n" + user.getFirstName() + " " + user.getLastName());
        tv_hw_hotel_name.setText(hotel.getHotel().getName());
        tv_hw_clc_hotel_num.setText(hotel.getHotel().getCLCHotelNo());

        tv_hw_phone_number.setText(hotel.getHotel().getPhone());
        // The distance is shown as its raw value with a MI suffix; for example, 2.4 becomes "2.4
        // MI".
        tv_hw_miles.setText(hotel.getDistanceFromOrigin() + " MI");
        tv_hw_detail_addr.setText(hotel.getHotel().getAddrDetail());
        // The image URL and the target view are passed to DrawableManager rather than the image
        // being set here.
        DrawableManager.getInstance().fetchDrawableOnThread(hotel.getHotel().getImageURL(), iv_hw_hotel_image);

        // There are three cases: no rating found hides the whole rating block, a positive rating
        // is shown out of 10, and zero or below shows the no-score text.
        if (!hotel.getHotel().isRatingFound()) {
            rl_rating.setVisibility(View.GONE);
        } else {
            if (hotel.getHotel().getRating() > 0.0) {
                float rating = hotel.getHotel().getRating();
                // rating % 1 is the fractional part. 8.0 gives 0 and is shown as "8/10" after
                // Math.round, while 7.5 gives 0.5 and is shown as "7.5/10". Without rounding,
                // String.valueOf would print 8.0 as "8.0".
                float check = rating % 1;
                if (check == 0) {
                    // Whole-number ratings are shown without a fraction
                    tv_hw_guest_score_rating.setText(String.valueOf(Math.round(hotel.getHotel().getRating())) + "/10");
                } else {
                    tv_hw_guest_score_rating.setText(String.valueOf(hotel.getHotel().getRating()) + "/10");
                }
            } else {
                tv_hw_guest_score_rating.setText(R.string.tv_no_guest_score);
            }
        }

    }

    /**
     * Binds each field to its view in the layout set in onCreate; it must run after
     * setContentView, or every lookup returns null.
     */
    void intializeViews() {
        tv_hw_hotel_name = findViewById(R.id.tv_hw_hotel_name);
        tv_hw_guest_score_rating = findViewById(R.id.tv_hw_guest_score_rating);
        tv_hw_clc_hotel_num = findViewById(R.id.tv_hw_clc_hotel_num);
        tv_hw_miles = findViewById(R.id.tv_hw_miles);
        tv_hw_phone_number = findViewById(R.id.tv_hw_phone_number);
        tv_hw_detail_addr = findViewById(R.id.tv_hw_detail_addr);
        tv_hw_hotel_name_card = findViewById(R.id.tv_hw_hotel_name_card);
        tv_hw_card_last_four = findViewById(R.id.tv_hw_card_last_four);
        iv_hw_hotel_image = findViewById(R.id.iv_hw_hotel_image);
        btn_hw_send_card = findViewById(R.id.btn_hw_send_card);
        rl_rating = findViewById(R.id.rl_rating);
    }

    /**
     * Each lifecycle override below calls its matching Callback hook first and then the superclass
     * method.
     */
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
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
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
