/*
 * Runs the main screen: a toolbar above a container that shows one tab's fragment, and a bottom
 * bar of search, favourites, reservations, settings and support tabs. onCreate picks the first
 * screen and hides tabs based on the account flags in Globals, then wires the tab listener and the
 * toolbar back button. Tab handlers put the next fragment and its tag into the shared fields
 * fragment and fragmentTag and pass them to loadFragment. Favourites and reservations first fetch
 * data and load from the fetch callback. The back button reads the container's current fragment
 * and removes, shows or pops screens by the tags they were added with.
 */
package com.zenrevex.hotellocator.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenrevex.hotellocator.android.BaseAppCompatActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.fragment.BillingAuthorizationFragment;
import com.zenrevex.hotellocator.android.fragment.CarReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.CarsNavigationFragment;
import com.zenrevex.hotellocator.android.fragment.ConfirmBookWithCLCFragment;
import com.zenrevex.hotellocator.android.fragment.FlightReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.FlightsNavigationFragment;
import com.zenrevex.hotellocator.android.fragment.HotelListFragment;
import com.zenrevex.hotellocator.android.fragment.HotelMapFragment;
import com.zenrevex.hotellocator.android.fragment.ListSearchFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationInformationsFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationListFragment;
import com.zenrevex.hotellocator.android.fragment.SetRadiusFragment;
import com.zenrevex.hotellocator.android.fragment.SettingsFragment;
import com.zenrevex.hotellocator.android.fragment.SharingAndQRFragment;
import com.zenrevex.hotellocator.android.fragment.SupportFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardViewFragment;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.services.FavSync;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.push.PushManager;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * Extends BaseAppCompatActivity, whose showProgress, dismiss, showInfo, showError and getActivity
 * helpers the handlers below call.
 */
public class BottomNavigationActivity extends BaseAppCompatActivity {
    Toolbar toolbar;
    /**
     * Static, so it can be reached without a reference to the activity. Each onCreate overwrites
     * it with the newest instance's view, and the fetch callbacks switch tabs through it.
     */
    public static BottomNavigationView navigation;
    TextView tv_title_toolbar, tv_toolbar_back, tv_toolbar_filter, tv_subtitle_check_date, tv_subtitle_room;
    // The toolbar back handler of this activity; Support's hotel screens replace it, a tab change restores it.
    View.OnClickListener toolbarBack;
    ImageView iv_subtitle_check_date, iv_subtitle_room;
    SharedPreferences sharedpreferences;
    /**
     * Shared scratch pair: each tab handler and loader writes the fragment to show and its tag
     * here before loadFragment uses them. fragmentTag also tells the search tab whether the
     * visible list is the favourites list ("HotelListFav").
     */
    Fragment fragment = null;
    String fragmentTag = "";
    String userName = "";
    boolean isAccount;
    /**
     * Static counter that lets onResume add the booking confirmation only while it is 0. onResume
     * raises it after adding, and nothing in this class sets it back, so later resumes in the same
     * process skip the confirmation.
     */
    public static int iReservationConfirmed = 0;
    private LinearLayout ll_air_car;
    /**
     * Created with the activity on the main thread, so the delayed tab switch posted through it
     * runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Both lists are built once by colorStateForTabMenu and reapplied to the bar on every tab
     * selection.
     */
    ColorStateList itemIconTint;
    ColorStateList itemTextColor;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume, which runs after this, reads
        // ACTIVITYFROMBOOKCLC from the newest intent and not from the one that first started the
        // activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
        // Location monitoring runs only while the screen is in the foreground; onPause stops it.
        LocationSvc.getInstance(this).startMonitoring();
        // Example: the first resume with ACTIVITYFROMBOOKCLC true adds the confirmation and sets
        // the counter to 1. Any later resume, even with the same intent, then skips this block.
        if (iReservationConfirmed == 0) {
            if (getIntent().getBooleanExtra("ACTIVITYFROMBOOKCLC", false)) {
                Util.hideKeySoftKeyBoard(getActivity());
                tv_title_toolbar.setText(R.string.confirm_reservation_screen);
                hideActions();
                fragment = new ConfirmBookWithCLCFragment();
                // Added over the current tab instead of replacing it, under the tag that the back
                // handler's flight and car branch later shows again. The keyboard is hidden and
                // the toolbar extras are cleared first.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "ConfirmBookWithCLC").addToBackStack(null).commit();
                iReservationConfirmed++;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        Callback.onPause(this);

        LocationSvc.getInstance(this).stopMonitoring(10000);

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so system back does not pop the fragment back stack. On any
        // screen other than the confirmation it closes the whole activity; in-tab back steps go
        // through the toolbar back button instead.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ConfirmBookWithCLCFragment) {
            // Back is ignored while the booking confirmation is shown
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void showConfirmation(String title, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        super.showConfirmation(title, msg, positiveListener, negativeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        // No fragment is restored from a saved state (e.g. after a rotation): the tabs' fragments
        // need this screen's views, which don't exist yet then, and the first one is built below.
        super.onCreate(null);
        // setContentView must come before intializeViews, and intializeViews before anything below
        // that touches the toolbar texts or the bar.
        setContentView(R.layout.activity_bottom_navigation);
        intializeViews();
        colorStateForTabMenu();
        // userName is null when the extra is absent and is only forwarded to SettingsFragment.
        // isAccount defaults to true and decides which startup branch runs.
        userName = getIntent().getStringExtra("USERNAME");
        isAccount = getIntent().getBooleanExtra("isAccount", true);
        sharedpreferences = getSharedPreferences("APPPREFERENCE", Context.MODE_PRIVATE);
        // Remove BottomNavigationView Menu Padding
        try {
            // Assumes the bar's first child is its menu view, holding one item view per tab. A
            // different structure makes a cast throw; the exception is caught, so only the padding
            // change is skipped.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < menuView.getChildCount(); i++) {
                final View iconView = ((BottomNavigationItemView) menuView.getChildAt(i)).findViewById(R.id.largeLabel);
                if (iconView instanceof TextView) {
                    iconView.setPadding(0, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The favourites tab shows only for an account with favourites enabled; with no account it
        // is hidden.
        if (Globals.getAccount() != null && Globals.getAccount().isEnableFav()) {
            navigation.getMenu().findItem(R.id.menu_favourites).setVisible(true);
        } else {
            navigation.getMenu().findItem(R.id.menu_favourites).setVisible(false);
        }
        // Set when the expired-card branch has already loaded Settings, so loadSearch does not
        // replace it afterwards.
        boolean isFirstLoadDone = false;
        if (isAccount) {
            if (Globals.getAccount() != null && Globals.getAccount().isShowManageCC()) {
                if (Globals.getAccount() != null && Globals.getAccount().isEnableCardExpired()) {
                    // The search-disabled flag is read later by the reservation callbacks, which
                    // then fall back to Settings instead of the hidden search tab.
                    ApplicationModel.getInstance().setCardExpiredLoginFirstTime(true);
                    ApplicationModel.getInstance().setCardExpiredSearchDisabled(true);
                    navigation.getMenu().findItem(R.id.menu_favourites).setVisible(false);
                    navigation.getMenu().findItem(R.id.menu_search).setVisible(false);
                    tv_title_toolbar.setText(R.string.menu_settings);
                    hideActions();
                    Bundle bundle = new Bundle();
                    bundle.putString("USERNAME", userName);
                    bundle.putBoolean("isAccount", isAccount);
                    fragment = new SettingsFragment();
                    fragmentTag = "Settings";
                    fragment.setArguments(bundle);
                    loadFragment(fragment, fragmentTag);
                    // Only highlights the tab: the selection listener is not registered yet.
                    navigation.setSelectedItemId(R.id.menu_settings);
                    isFirstLoadDone = true;
                }
            }
        }
        if (!isFirstLoadDone)
            loadSearch();

        // Runs only when isAccount is false. In that case the expired-card branch was skipped and
        // loadSearch already ran, so loading Support replaces the search screen, and only the
        // support tab stays visible.
        if (!isAccount && Globals.getAccount() != null && Globals.getAccount().isCardTermed()) {
            navigation.getMenu().findItem(R.id.menu_favourites).setVisible(false);
            navigation.getMenu().findItem(R.id.menu_search).setVisible(false);
            navigation.getMenu().findItem(R.id.menu_reservations).setVisible(false);
            navigation.getMenu().findItem(R.id.menu_settings).setVisible(false);
            Util.hideKeySoftKeyBoard(getActivity());
            tv_title_toolbar.setText(R.string.menu_support);
            hideActions();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAccount", isAccount);
            fragment = new SupportFragment();
            fragmentTag = "Support";
            fragment.setArguments(bundle);
            loadFragment(fragment, fragmentTag);
            navigation.setSelectedItemId(R.id.menu_support);
        } else {
            // In every other case the reservations tab is hidden unless the account grants one of
            // the reservation rights.
            disableReservationBookingPrivilage();
        }

        // Registered only after the startup screens are loaded, so the setSelectedItemId calls
        // above do not trigger it. Later selections do trigger it, including those posted from
        // fetch callbacks.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        setSupportActionBar(toolbar);
        PushManager.getInstance().send2PushServer();

        // The listener is stored in toolbarBack as it is set, so the tab listener can reinstall it
        // after another handler has been put on the button. Each branch matches the fragment now
        // in the container and returns to its parent screen. A fragment that matches no branch
        // leaves the click with no effect.
        tv_toolbar_back.setOnClickListener(toolbarBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                // try/finally pairs the enter hook with the exit hook below, even if a branch
                // throws.
                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    {
                        if (fragment instanceof SetRadiusFragment) {
                            // The radius and sharing screens sit over a hidden Settings fragment.
                            // Back removes them and shows Settings again by tag, with the settings
                            // title.
                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_title_toolbar.setText(R.string.menu_settings);
                            // Remove Fragment
                            getSupportFragmentManager().beginTransaction()
                                    .remove(getSupportFragmentManager().findFragmentByTag("Radius")).commit();
                            getSupportFragmentManager().beginTransaction()
                                    .show(getSupportFragmentManager().findFragmentByTag("Settings")).commit();
                        } else if (fragment instanceof SharingAndQRFragment) {
                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_title_toolbar.setText(R.string.menu_settings);
                            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SharingAndQR")).commit();
                            getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("Settings")).commit();
                        } else if (fragment instanceof ReservationDetailsFragment) {
                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_title_toolbar.setText(R.string.menu_reservations_title);
                            // Before leaving the details, sets the crewfax-resent flag when the
                            // resend button is visible on a crewfax reservation. showReservations
                            // clears this flag in most of its callbacks.
                            if (ReservationDetailsFragment.btn_reser_resen_crewfax.getVisibility() == View.VISIBLE && ReservationDetailsFragment.isCrewfax) {
                                ApplicationModel.getInstance().setCrewfaxResent(true);
                            }

                            // Pops the back stack up to and including the entry named
                            // "ReservationList", dropping every entry added after it.
                            getSupportFragmentManager().popBackStack("ReservationList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else if (fragment instanceof ReservationInformationsFragment) {
                            // Each deeper reservation screen pops back through a named entry:
                            // informations through "ReservationDetail", billing authorisation
                            // through "ReservationInformations". The back button is hidden at each
                            // level.
                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_title_toolbar.setText("Stay Details");
                            getSupportFragmentManager().popBackStack("ReservationDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else if (fragment instanceof BillingAuthorizationFragment) {
                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_title_toolbar.setText(R.string.title_activity_reservation_informations);
                            getSupportFragmentManager().popBackStack("ReservationInformations", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else if (fragment instanceof FlightsNavigationFragment || fragment instanceof CarsNavigationFragment) {

                            // The flight and car screens are opened over the booking confirmation.
                            // Back removes whichever of them is present, checking each for null
                            // first, and shows the confirmation again.
                            if (getSupportFragmentManager().findFragmentByTag("CarsNavigation") != null) {
                                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("CarsNavigation")).commit();
                            }

                            if (getSupportFragmentManager().findFragmentByTag("FlightsNavigation") != null) {
                                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FlightsNavigation")).commit();
                            }

                            tv_title_toolbar.setText(R.string.confirm_reservation_screen);
                            tv_toolbar_back.setVisibility(View.GONE);
                            getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("ConfirmBookWithCLC")).commit();

                        } else if (fragment instanceof FlightReservationDetailsFragment || fragment instanceof CarReservationDetailsFragment) {

                            // Same pattern for flight and car reservation details opened over the
                            // reservation list, which is shown again.
                            if (getSupportFragmentManager().findFragmentByTag("FlightReservationDetails") != null) {
                                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FlightReservationDetails")).commit();
                            }

                            if (getSupportFragmentManager().findFragmentByTag("CarReservationDetails") != null) {
                                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("CarReservationDetails")).commit();
                            }

                            tv_title_toolbar.setText(R.string.menu_reservations_title);
                            tv_toolbar_back.setVisibility(View.GONE);
                            getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("ReservationList")).commit();

                        } else if (fragment instanceof TripCardViewFragment) {
                            // Where the trip card view returns depends on ApplicationModel's
                            // trip-detail-to-web flag. With the flag set, back goes to the trip
                            // card details and the back button stays visible. Otherwise it goes to
                            // the trip card navigation, with the air/car bar shown.
                            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("TripCardView")).commit();
                            if (ApplicationModel.getInstance().isTripDetailToWebNavigation()) {
                                tv_title_toolbar.setText(R.string.trip_card_detail);
                                getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("TripCardDetails")).commit();
                            } else {
                                tv_toolbar_back.setVisibility(View.GONE);
                                tv_title_toolbar.setText(R.string.trip_cards);
                                ll_air_car.setVisibility(View.VISIBLE);
                                getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("TripCardNavigation")).commit();
                            }

                        } else if (fragment instanceof TripCardDetailsFragment) {
                            // The details screen always returns to the trip card navigation,
                            // restoring the air/car bar and hiding back.
                            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("TripCardDetails")).commit();
                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_title_toolbar.setText(R.string.trip_cards);
                            ll_air_car.setVisibility(View.VISIBLE);
                            getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("TripCardNavigation")).commit();

                        } else if (fragment instanceof HotelListFragment || fragment instanceof HotelMapFragment) {

                            // After flipping, the search tab title may read map search or list
                            // search. It is reset, both result screens are removed, and the search
                            // form is shown again with every toolbar extra hidden.
                            navigation.getMenu().findItem(R.id.menu_search).setTitle(R.string.menu_search);
                            if (getSupportFragmentManager().findFragmentByTag("HotelList") != null) {
                                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("HotelList")).commit();
                            }

                            if (getSupportFragmentManager().findFragmentByTag("HotelMap") != null) {
                                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("HotelMap")).commit();
                            }
                            getSupportFragmentManager().beginTransaction()
                                    .show(getSupportFragmentManager().findFragmentByTag("ListSearch")).commit();

                            tv_toolbar_back.setVisibility(View.GONE);
                            tv_toolbar_filter.setVisibility(View.GONE);
                            tv_subtitle_check_date.setVisibility(View.GONE);
                            tv_subtitle_room.setVisibility(View.GONE);
                            iv_subtitle_check_date.setVisibility(View.GONE);
                            iv_subtitle_room.setVisibility(View.GONE);
                            tv_title_toolbar.setText(R.string.air_car_hotel_search);
                        }
                    }
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });
    }

    /**
     * On tab selection, most cases set fragment and fragmentTag and break to the shared
     * loadFragment call. Favourites and reservations return true at once and load later from their
     * fetch callbacks. loadFragment returns false only for a null fragment, which leaves the tab
     * unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Reapplies the tab colours, the plain search title and the activity's own back
            // handler on every selection, undoing changes left by the previous screen.
            navigation.setItemIconTintList(itemIconTint);
            navigation.setItemTextColor(itemTextColor);
            navigation.getMenu().findItem(R.id.menu_search).setTitle(R.string.menu_search);
            tv_toolbar_back.setOnClickListener(toolbarBack);
            switch (item.getItemId()) {
                case R.id.menu_search:

                    // Reservation rights are rechecked when another tab is chosen, but only while
                    // that tab is still visible, because the check can only hide it.
                    if (navigation.getMenu().findItem(R.id.menu_reservations).isVisible()) {
                        disableReservationBookingPrivilage();
                    }
                    final MenuItem search = navigation.getMenu().findItem(R.id.menu_search);
                    hideActions();
                    // Tapping search again flips between result views. With HotelList visible and
                    // not the favourites list, the next tap gives HotelMap and the map search
                    // title. With HotelMap visible, it gives HotelList and the list search title.
                    // With neither visible, it gives the search form.
                    if (getSupportFragmentManager().findFragmentByTag("HotelList") != null) {
                        // When the last loaded tag is "HotelListFav", a visible list does not flip
                        // to the map; the map check below decides instead.
                        if (getSupportFragmentManager().findFragmentByTag("HotelList").isVisible() && !fragmentTag.equals("HotelListFav")) {
                            fragment = new HotelMapFragment();
                            fragmentTag = "HotelMap";
                            // Sets MAPTIPSHOW to true the first time the map is reached; this
                            // class only writes the key and never reads its value back.
                            if (!sharedpreferences.getBoolean("MAPTIPSHOW", false)) {
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putBoolean("MAPTIPSHOW", true);
                                editor.commit();
                            }
                            search.setTitle(R.string.menu_map_search);
                        } else if (getSupportFragmentManager().findFragmentByTag("HotelMap") != null) {
                            if (getSupportFragmentManager().findFragmentByTag("HotelMap").isVisible()) {
                                fragment = new HotelListFragment();
                                fragmentTag = "HotelList";
                                if (!sharedpreferences.getBoolean("LISTTIPSHOW", false)) {
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putBoolean("LISTTIPSHOW", true);
                                    editor.commit();
                                }
                                search.setTitle(R.string.menu_list_search);
                            } else {
                                loadSearchBasedListMapFlip();
                            }
                        } else {
                            loadSearchBasedListMapFlip();
                        }

                    } else if (getSupportFragmentManager().findFragmentByTag("HotelMap") != null) {
                        if (getSupportFragmentManager().findFragmentByTag("HotelMap").isVisible()) {
                            fragment = new HotelListFragment();
                            fragmentTag = "HotelList";
                            if (!sharedpreferences.getBoolean("LISTTIPSHOW", false)) {
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putBoolean("LISTTIPSHOW", true);
                                editor.commit();
                            }
                            search.setTitle(R.string.menu_list_search);
                        } else {
                            loadSearchBasedListMapFlip();
                        }
                    } else {
                        loadSearchBasedListMapFlip();
                    }
                    break;
                case R.id.menu_favourites:

                    if (navigation.getMenu().findItem(R.id.menu_reservations).isVisible()) {
                        disableReservationBookingPrivilage();
                    }

                    // Without favourites enabled, an info message is shown and the search tab is
                    // reselected one second later. That selection runs this listener again with
                    // the search case.
                    if (Globals.getAccount() != null && Globals.getAccount().isEnableFav()) {
                        showFavorites();
                    } else {
                        showInfo("There is no favorites found.");
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                navigation.setSelectedItemId(R.id.menu_search);
                            }
                        }, 1000);

                    }
                    // Returns true so the tab is highlighted now; showFavorites' callback loads
                    // the fragment.
                    return true;
                case R.id.menu_reservations:
                    // The reservation list loads from the fetch callback. An empty or failed fetch
                    // moves the selection back to search or settings.
                    showReservations();
                    return true;
                case R.id.menu_settings:
                    if (navigation.getMenu().findItem(R.id.menu_reservations).isVisible()) {
                        disableReservationBookingPrivilage();
                    }
                    Util.hideKeySoftKeyBoard(getActivity());
                    tv_title_toolbar.setText(R.string.menu_settings);
                    hideActions();
                    // Passes USERNAME and isAccount as arguments, matching the expired-card
                    // startup path in onCreate.
                    Bundle bundle = new Bundle();
                    bundle.putString("USERNAME", userName);
                    bundle.putBoolean("isAccount", isAccount);
                    fragment = new SettingsFragment();
                    fragmentTag = "Settings";
                    fragment.setArguments(bundle);
                    break;
                case R.id.menu_support:
                    if (navigation.getMenu().findItem(R.id.menu_reservations).isVisible()) {
                        disableReservationBookingPrivilage();
                    }
                    Util.hideKeySoftKeyBoard(getActivity());
                    tv_title_toolbar.setText(R.string.menu_support);
                    hideActions();
                    Bundle supportBundle = new Bundle();
                    supportBundle.putBoolean("isAccount", isAccount);
                    fragment = new SupportFragment();
                    fragmentTag = "Support";
                    fragment.setArguments(supportBundle);
                    break;
                // An unknown id leaves fragment and fragmentTag unchanged, so loadFragment
                // receives the previous fragment and tag again.
                default:
                    break;
            }
            return loadFragment(fragment, fragmentTag);
        }
    };

    /**
     * Only puts the search form into the shared fields and sets the title; the caller's
     * loadFragment call shows it. Unlike loadSearch, it passes no NAVIGATION argument.
     */
    void loadSearchBasedListMapFlip() {
        tv_title_toolbar.setText(R.string.air_car_hotel_search);
        fragment = new ListSearchFragment();
        fragmentTag = "ListSearch";
    }

    /**
     * Hides the reservations tab when there is no account, or the account has none of the
     * reservation, booking edit, booking cancel or view-only booking rights. It never shows the
     * tab again.
     */
    void disableReservationBookingPrivilage() {
        if (Globals.getAccount() != null && Globals.getAccount().isEnableReservation())
            return;
        else if (Globals.getAccount() != null && Globals.getAccount().isEnableBookingEdit())
            return;
        else if (Globals.getAccount() != null && Globals.getAccount().isEnableBookingCancel())
            return;
        else if (Globals.getAccount() != null && Globals.getAccount().isEnableViewOnlyBooking())
            return;
        else
            navigation.getMenu().findItem(R.id.menu_reservations).setVisible(false);
    }

    /**
     * ColorStateList uses the first state set that matches, so checked items get the selection
     * colour and all others the no-selection colour.
     */
    void colorStateForTabMenu(){
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {-android.R.attr.state_checked}, // unchecked
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getApplicationContext(),R.color.colorMenuSelectionStar),
                ContextCompat.getColor(getApplicationContext(),R.color.colorMenuNoSelection)
        };

        itemIconTint = new ColorStateList(states, colors);
        // Icon tint and label text get separate objects with the same colours.
        itemTextColor = new ColorStateList(states, colors);
    }

    /**
     * Builds and loads the search form as the startup screen.
     */
    void loadSearch() {
        tv_title_toolbar.setText(R.string.air_car_hotel_search);

        fragment = new ListSearchFragment();
        fragmentTag = "ListSearch";

        // Forwards NAVIGATION=true as an argument only when the intent carries it as true; with no
        // extras at all, the form gets no arguments.
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra("NAVIGATION", false)) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("NAVIGATION", true);

            fragment.setArguments(bundle);
        }

        loadFragment(fragment, fragmentTag);
    }

    /**
     * Shows progress and fetches favourites, with the callbacks wrapping UI work in runOnUiThread.
     * An empty list shows an alert and selects the search tab. A non-empty list is stored in the
     * shared hotel service and shown by a HotelListFragment with isFavResult set, under the tag
     * HotelListFav, which loadFragment handles with a plain replace.
     */
    void showFavorites() {
        showProgress(R.string.fetchHotelDataMsg);
        FavSync.getInstance().fetch(new FavSync.FavRequestListener() {
            @Override
            public void onFavFetchSuccess(ArrayList<HotelItem> hotels) {
                // The success or failure API sound plays through Util before any UI change.
                Util.playSoundForAPI(getBaseContext(), true);
                System.out.println("fetch Success1");
                dismiss();
                if (hotels.size() == 0) {
                    showNoFavHotelsFound();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigation.setSelectedItemId(R.id.menu_search);
                        }
                    });

                } else {
                    System.out.println("fetch Success2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.hideKeySoftKeyBoard(getActivity());
                            ServiceFactory.getHotelSvcSharedInstance().addFavListResult(hotels);
                            ApplicationModel.getInstance().setMultiCodeEnable("");
                            tv_title_toolbar.setText(R.string.menu_favourites);
                            hideActions();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFavResult", true);
                            fragment = new HotelListFragment();
                            fragmentTag = "HotelListFav";
                            fragment.setArguments(bundle);
                            loadFragment(fragment, fragmentTag);
                        }
                    });
                }
            }

            @Override
            public void onFavFetchSuccess(String response) {

            }

            @Override
            public void onFavFetchFailed(final String msg) {
                Util.playSoundForAPI(getBaseContext(), false);
                dismiss();
                showError(msg);
                System.out.println("fetch Failed");
            }
        });
    }

    void showNoFavHotelsFound() {
        showInfo(getString(R.string.no_fav_alert_title), getString(R.string.no_fav_alert), null);
    }

    /**
     * Fetches reservations behind a progress dialog. The crewfax-resent flag is cleared on every
     * callback except a non-empty list, where it is left as it was.
     */
    void showReservations() {
        showProgress(R.string.fetchHotelDataMsg);
        ReservationSync.getInstance().fetch(new ReservationSync.RequestListener() {
            @Override
            public void onReservationFetchSuccess(String isExchangeMethod, String req, String respose) {
                System.out.println("ReservationSync:" + req);
                // The string-form result only dismisses progress and clears the flag; no screen
                // changes.
                dismiss();
                if (ApplicationModel.getInstance().isCrewfaxResent()) {
                    ApplicationModel.getInstance().setCrewfaxResent(false);
                }
            }

            @Override
            public void onReservationFetchSuccess(final ArrayList<Reservation> mReservationList) {
                Util.playSoundForAPI(getBaseContext(), true);
                dismiss();
                if (mReservationList.size() == 0) {
                    if (ApplicationModel.getInstance().isCrewfaxResent()) {
                        ApplicationModel.getInstance().setCrewfaxResent(false);
                    }
                    showInfo("You have no upcoming reservations.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Search is hidden when the expired-card path has set this flag, so
                            // the selection falls back to Settings. Either selection runs the tab
                            // listener again.
                            if (ApplicationModel.getInstance().isCardExpiredSearchDisabled()) {
                                navigation.setSelectedItemId(R.id.menu_settings);
                            } else {
                                navigation.setSelectedItemId(R.id.menu_search);
                            }
                        }
                    });
                } else {
                    // update UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.hideKeySoftKeyBoard(getActivity());
                            // The list goes to the shared hotel service before
                            // ReservationListFragment is created. The fragment is then loaded with
                            // a replace, without a back stack entry.
                            ServiceFactory.getHotelSvcSharedInstance().setReservationList(mReservationList);
                            tv_title_toolbar.setText(R.string.menu_reservations_title);
                            hideActions();
                            fragment = new ReservationListFragment();
                            fragmentTag = "ReservationList";
                            loadFragment(fragment, fragmentTag);
                        }
                    });
                }
            }

            @Override
            public void onReservationFetchFailed(final String msg) {
                dismiss();
                Util.playSoundForAPI(getBaseContext(), false);
                if (ApplicationModel.getInstance().isCrewfaxResent()) {
                    ApplicationModel.getInstance().setCrewfaxResent(false);
                }
                showError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ApplicationModel.getInstance().isCardExpiredSearchDisabled()) {
                            navigation.setSelectedItemId(R.id.menu_settings);
                        } else {
                            navigation.setSelectedItemId(R.id.menu_search);
                        }
                    }
                });
            }

            @Override
            public void onReservationFetchSuccess(int hotelID, Booking booking) {
                dismiss();
                if (ApplicationModel.getInstance().isCrewfaxResent()) {
                    ApplicationModel.getInstance().setCrewfaxResent(false);
                }
            }
        });
    }

    /**
     * Looks up every view field; it must run after setContentView, or each lookup returns null.
     */
    void intializeViews() {
        toolbar = findViewById(R.id.toolbar);
        navigation = findViewById(R.id.navigation);
        tv_title_toolbar = findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = findViewById(R.id.tv_toolbar_back);
        tv_toolbar_filter = findViewById(R.id.tv_toolbar_filter);
        tv_subtitle_check_date = findViewById(R.id.tv_subtitle_check_date);
        tv_subtitle_room = findViewById(R.id.tv_subtitle_room);
        iv_subtitle_check_date = findViewById(R.id.iv_subtitle_check_date);
        iv_subtitle_room = findViewById(R.id.iv_subtitle_room);
        ll_air_car = findViewById(R.id.ll_air_car);
    }

    /**
     * Hides the back button, the filter and both date/room subtitle pairs, leaving the title to
     * the caller.
     */
    void hideActions() {
        tv_toolbar_back.setVisibility(View.GONE);
        tv_toolbar_filter.setVisibility(View.GONE);
        tv_subtitle_check_date.setVisibility(View.GONE);
        tv_subtitle_room.setVisibility(View.GONE);
        iv_subtitle_check_date.setVisibility(View.GONE);
        iv_subtitle_room.setVisibility(View.GONE);
    }

    /**
     * HotelList and HotelMap stay in the container and are switched by hide and show. The other
     * one is hidden, an existing added fragment is shown again, and otherwise the new one is added
     * with a back stack entry. Every other tag replaces all fragments in the container, so after
     * visiting another tab neither list nor map exists, and the next search tap shows the form.
     */
    boolean loadFragment(Fragment fragment, String tag) {
        //switching fragment
        if (tag.equals("HotelList")) {

            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("HotelMap")).commit();
            if (getSupportFragmentManager().findFragmentByTag("HotelList") != null) {
                if (getSupportFragmentManager().findFragmentByTag("HotelList").isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("HotelList")).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "HotelList").addToBackStack(null).commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "HotelList").addToBackStack(null).commit();
            }
            return true;
        } else if (tag.equals("HotelMap")) {

            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("HotelList")).commit();
            if (getSupportFragmentManager().findFragmentByTag("HotelMap") != null) {
                if (getSupportFragmentManager().findFragmentByTag("HotelMap").isAdded()) {
                    getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag("HotelMap")).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "HotelMap").addToBackStack(null).commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "HotelMap").addToBackStack(null).commit();
            }
            return true;
        }
        // Load other fragment
        else if (fragment != null) {
            // Committed without addToBackStack, so these screens leave no back stack entry.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .commit();
            return true;
        }

        // Only a null fragment gets here, and false tells the bottom bar not to select the tab.
        return false;
    }


    @Override
    public String getTimeAction() {
        // The action name this screen reports through the base class.
        return "VIEW_DASHBOARD";
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each remaining lifecycle override calls its matching Callback hook before super, as
        // onCreate, onResume and onDestroy do.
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
