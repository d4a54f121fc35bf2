/*
 * Base class for fragments shown in an activity that has a toolbar title, a tab bar (hotel search,
 * flights, cars, trip cards) and a fragment_container. onStart and onStop open and close a
 * FlurryLog session, plus an optional timed event named by getTimeAction. onCreate finds the tab
 * bar's views in the activity and wires tab handlers that swap tagged fragments in the container.
 * "ListSearch" is hidden or shown again, while "FlightsNavigation", "CarsNavigation" and
 * "TripCardNavigation" are removed and re-added. onActivityCreated decides whether the bar shows,
 * and airCarCheck lays out its tabs from the account settings. Dialog and progress methods
 * delegate to a ViewHelper made in onCreate, so they need onCreate to have run.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.ViewHelper;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.util.GsonUtil;

public class BaseFragment extends Fragment {
    /**
     * Created in onCreate; each dialog and progress method dereferences it, so calling them
     * earlier fails with a null reference.
     */
    ViewHelper viewHelper;
    /**
     * Views of the host activity's tab bar, found by intializeViews rather than in this fragment's
     * own layout.
     */
    LinearLayout ll_air_car, ll_air_car_hotel_search, ll_air_car_flight_search, ll_air_car_car_search, ll_trip_card;
    private String action_time;
    private TextView tv_title_toolbar;
    /**
     * Set once in onCreate; all fragment transactions in the tab handlers, flightSelected and
     * carSelected go through this activity's support fragment manager.
     */
    private FragmentActivity hostActivity;

    @Override
    public void onStart() {
        super.onStart();
        FlurryLog.start(getContext());
        // getTimeAction returns null in this class, so only subclasses that override it start a
        // timed event here.
        if (getTimeAction() != null) {
            FlurryLog.startTimedLog(getTimeAction());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryLog.stop(getContext());
        // getTimeAction is called again rather than remembered, so an override must return the
        // same name it gave in onStart for that timed event to be ended.
        if (getTimeAction() != null) {
            FlurryLog.endTimedLog(getTimeAction());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHelper = new ViewHelper(getActivity());
        hostActivity = getActivity();
        // Every fragment built on this class sets these listeners again on the same shared views,
        // so the handlers of the most recently created fragment are the ones that run. They use
        // the activity this fragment was created on, so they still work once it is gone.
        intializeViews();
        // Hotel tab drops whichever navigation fragments exist and shows the hidden ListSearch
        // again, with the state it had when hidden. Each removal is its own transaction, and each
        // tag is looked up once to test and again to remove.
        ll_air_car_hotel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title_toolbar.setText(R.string.air_car_hotel_search);

                if (hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation")).commit();
                }
                if (hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation")).commit();
                }
                if (hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation")).commit();
                }
                if (hostActivity.getSupportFragmentManager().findFragmentByTag("ListSearch") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().show(hostActivity.getSupportFragmentManager().findFragmentByTag("ListSearch")).commit();
                }


            }
        });
        ll_air_car_flight_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title_toolbar.setText(R.string.air_car_hotel_search);
                // ListSearch is only hidden, never removed, so the hotel tab can bring it back;
                // flightSelected then swaps any navigation fragment for a new
                // FlightsNavigationFragment.
                hostActivity.getSupportFragmentManager().beginTransaction().hide(hostActivity.getSupportFragmentManager().findFragmentByTag("ListSearch")).commit();

                // fromConf is false, so the new fragment gets no reservation id argument.
                flightSelected(false, "");
            }
        });
        ll_air_car_car_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title_toolbar.setText(R.string.air_car_hotel_search);
                hostActivity.getSupportFragmentManager().beginTransaction().hide(hostActivity.getSupportFragmentManager().findFragmentByTag("ListSearch")).commit();
                carSelected(false, "");

            }
        });
        // Trip card tab hides ListSearch and removes every navigation fragment, including an
        // earlier trip card list, before adding a fresh TripCardListFragment.
        ll_trip_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title_toolbar.setText(R.string.trip_cards);
                hostActivity.getSupportFragmentManager().beginTransaction().hide(hostActivity.getSupportFragmentManager().findFragmentByTag("ListSearch")).commit();
                if (hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation")).commit();
                }
                if (hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation")).commit();
                }
                if (hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation") != null) {
                    hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation")).commit();
                }
                Fragment fragment = new TripCardListFragment();

                // add puts the list over the hidden ListSearch instead of replacing it. The tag
                // lets later tab taps find and remove it, and the back stack entry lets Back pop
                // it.
                hostActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment, "TripCardNavigation")
                        .addToBackStack(null).commit();

            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Chooses the bar's state from the fragment the manager reports for fragment_container
        // when this fragment's activity is created.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With ListSearchFragment the bar is shown and laid out by airCarCheck. With a flights,
        // cars or trip card fragment the bar keeps its current visibility, and with any other
        // fragment, or none, it is hidden.
        if (fragment instanceof ListSearchFragment) {

            airCarCheck();
        } else if (fragment instanceof FlightsNavigationFragment || fragment instanceof CarsNavigationFragment || fragment instanceof TripCardListFragment) {

        } else {
            ll_air_car.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        // Closes whatever the ViewHelper is showing before the fragment is torn down.
        dismiss();
        super.onDestroy();
    }

    /**
     * Each id must exist in the host activity's layout. A missing one leaves its field null, and
     * onCreate fails when it sets that view's listener; a missing tv_title_toolbar fails only when
     * a tab is tapped.
     */
    void intializeViews() {
        ll_air_car = getActivity().findViewById(R.id.ll_air_car);
        ll_air_car_hotel_search = getActivity().findViewById(R.id.ll_air_car_hotel_search);
        ll_air_car_flight_search = getActivity().findViewById(R.id.ll_air_car_flight_search);
        ll_air_car_car_search = getActivity().findViewById(R.id.ll_air_car_car_search);
        ll_trip_card = getActivity().findViewById(R.id.ll_trip_card);
        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);

    }

    /**
     * Shows the bar and hides tabs the account has not enabled. With "FLIGHTS" and trip card link
     * "Y", the car tab is hidden, weightSum becomes 3 and the trip card is shown. With any other
     * link value, weightSum becomes 2 and the hotel and flight tabs get weight 1 each; "CARS"
     * mirrors this with the car tab.
     */
    void airCarCheck() {
        ll_air_car.setVisibility(View.VISIBLE);

        // A blank value and "NONE" both go to the else branch. A non-blank value other than
        // FLIGHTS, CARS or BOTH changes nothing after the bar is shown.
        if (Globals.getAccount().getAirCarToEnable().trim().length() > 0 && !Globals.getAccount().getAirCarToEnable().equals("NONE")) {
            if (Globals.getAccount().getAirCarToEnable().equals("FLIGHTS")) {
                ll_air_car_car_search.setVisibility(View.GONE);
                if (Globals.getAccount().getTripCardLink().equals("Y")) {
                    // Only the weight sum is set here and each tab keeps its layout weight; this
                    // method shows the trip card but never hides it.
                    ll_air_car.setWeightSum(3);
                    ll_trip_card.setVisibility(View.VISIBLE);
                } else {
                    ll_air_car.setWeightSum(2);
                    ((LinearLayout.LayoutParams) ll_air_car_hotel_search.getLayoutParams()).weight = 1;
                    ((LinearLayout.LayoutParams) ll_air_car_flight_search.getLayoutParams()).weight = 1;
                }


            } else if (Globals.getAccount().getAirCarToEnable().equals("CARS")) {
                ll_air_car_flight_search.setVisibility(View.GONE);
                if (Globals.getAccount().getTripCardLink().equals("Y")) {
                    ll_air_car.setWeightSum(3);
                    ll_trip_card.setVisibility(View.VISIBLE);
                } else {
                    ll_air_car.setWeightSum(2);
                    ((LinearLayout.LayoutParams) ll_air_car_hotel_search.getLayoutParams()).weight = 1;
                    ((LinearLayout.LayoutParams) ll_air_car_car_search.getLayoutParams()).weight = 1;
                }
            } else if (Globals.getAccount().getAirCarToEnable().equals("BOTH")) {

                // With BOTH every tab keeps its layout visibility; only a "Y" link changes the
                // bar, to weightSum 4 with the trip card shown.
                if (Globals.getAccount().getTripCardLink().equals("Y")) {
                    ll_air_car.setWeightSum(4);
                    ll_trip_card.setVisibility(View.VISIBLE);

                }
            }
        } else {
            // Without flights or cars, only hotel search and possibly the trip card remain. With
            // link "Y" the two share weightSum 2 at weight 1 each; otherwise hotel search gets
            // weight 3 against the bar's existing weight sum.
            ll_air_car_car_search.setVisibility(View.GONE);
            ll_air_car_flight_search.setVisibility(View.GONE);

            if (Globals.getAccount().getTripCardLink().equals("Y")) {
                ll_air_car.setWeightSum(2);
                ll_trip_card.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) ll_air_car_hotel_search.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) ll_trip_card.getLayoutParams()).weight = 1;
            } else {
                ((LinearLayout.LayoutParams) ll_air_car_hotel_search.getLayoutParams()).weight = 3;
            }

        }

    }

    /**
     * Removes every navigation fragment, an earlier flights one included, then adds a new
     * FlightsNavigationFragment on the back stack. ListSearch is not touched here, so callers hide
     * it first, as the flight tab does.
     */
    void flightSelected(boolean fromConf, String reservationID) {
        Fragment fragment;
        if (hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation") != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation")).commit();
        }

        if (hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation") != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation")).commit();
        }
        if (hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation") != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation")).commit();
        }
        fragment = new FlightsNavigationFragment();
        // Only when fromConf is true is reservationID passed, under "ReserID"; otherwise the
        // fragment has no arguments.
        if (fromConf) {
            Bundle bundle = new Bundle();
            bundle.putString("ReserID", reservationID);
            fragment.setArguments(bundle);
        }
        hostActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "FlightsNavigation")
                .addToBackStack(null).commit();

    }

    /**
     * Same flow as flightSelected, ending with a new CarsNavigationFragment tagged
     * "CarsNavigation".
     */
    void carSelected(boolean fromConf, String reservationID) {
        Fragment fragment;

        if (hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation") != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("FlightsNavigation")).commit();
        }
        if (hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation") != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("CarsNavigation")).commit();
        }
        if (hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation") != null) {
            hostActivity.getSupportFragmentManager().beginTransaction().remove(hostActivity.getSupportFragmentManager().findFragmentByTag("TripCardNavigation")).commit();
        }
        fragment = new CarsNavigationFragment();
        if (fromConf) {
            Bundle bundle = new Bundle();
            bundle.putString("ReserID", reservationID);
            fragment.setArguments(bundle);
        }
        hostActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "CarsNavigation")
                .addToBackStack(null).commit();
    }

    public void showProgress(int titleId, boolean cancelable) {
        this.viewHelper.showProgress(titleId, cancelable);
    }

    public void showProgress(int messageResId) {
        this.viewHelper.showProgress(messageResId, false);
    }

    public void showProgress(String message, boolean cancelable) {
        this.viewHelper.showProgress(message, cancelable);
    }

    public void dismiss() {
        this.viewHelper.dismiss();
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    public void showInfo(String title, String message, DialogInterface.OnClickListener callback) {
        viewHelper.showInfo(title, message, callback);
    }

    public void showInfo(String message, DialogInterface.OnClickListener callback) {
        viewHelper.showInfo("", message, callback);
    }

    public void showConfirmation(String message, DialogInterface.OnClickListener callback) {
        viewHelper.showConfirmation("Alert", message, callback);
    }

    public void showInfo(String message) {
        viewHelper.showInfo(message);
    }

    public void showError(String message) {
        viewHelper.showError(message);
    }

    /**
     * Null means no timed event; a subclass returns a name to have onStart and onStop time the
     * period between them.
     */
    public String getTimeAction() {
        return null;
    }


    /**
     * Reads the string extra under expKey from the host activity's intent and parses it as JSON
     * into clz; returns null when the intent has no extras at all.
     */
    public <T> T fromIntent(Class<T> clz, String expKey) {
        if (getActivity().getIntent().getExtras() != null) {
            return GsonUtil.fromJson(clz, getActivity().getIntent().getExtras().getString(expKey));
        }
        return null;
    }
}
