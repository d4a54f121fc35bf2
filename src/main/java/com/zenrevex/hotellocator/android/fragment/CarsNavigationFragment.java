package com.zenrevex.hotellocator.android.fragment;

/**
 * Shows the cars page: the flights page's screen (a WebView under a progress overlay), loading the
 * cars URL.
 */
public class CarsNavigationFragment extends FlightsNavigationFragment {

    @Override
    boolean isFlights() {
        return false;
    }
}
