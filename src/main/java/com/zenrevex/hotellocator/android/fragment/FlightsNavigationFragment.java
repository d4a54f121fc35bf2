/*
 * Shows a flights web page inside a WebView and displays a progress overlay while the page loads.
 * onCreateView binds the views, applies the app's shared WebView settings, attaches a progress
 * callback, and loads the URL built by Util.airCarLoadUrlConfig from isFlights() and the
 * fragment's arguments. onActivityCreated then hides ll_air_car when a "ReserID" argument is
 * present and shows it in every other case.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.zenrevex.hotellocator.android.R;
import com.common.util.Util;

public class FlightsNavigationFragment extends BaseFragment {

    private ProgressBar progressBar;

    private View in_web_progress;

    private WebView wbv_flights;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_flights,
                container, false);

        intializeViews(view);

        // The shared configuration is applied before the client is set and the URL is loaded, so
        // the first load already uses those settings.
        Util.configureWebViewForApp(wbv_flights);

        wbv_flights.setWebChromeClient(new InnerWebChromeClient());

        // Any exception while building or loading the URL is only printed; the fragment still
        // returns its view, and the WebView stays empty.
        try {

            wbv_flights.loadUrl(Util.airCarLoadUrlConfig(isFlights(), getArguments()));

        } catch (Exception e) {

            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing arguments bundle and a bundle without "ReserID" lead to the same result:
        // ll_air_car is visible.
        if (getArguments() != null) {

            if (getArguments().get("ReserID") != null) {

                ll_air_car.setVisibility(View.GONE);

            } else {

                ll_air_car.setVisibility(View.VISIBLE);
            }
        } else {

            ll_air_car.setVisibility(View.VISIBLE);
        }
    }

    /** Which page this loads: flights here; CarsNavigationFragment loads cars. */
    boolean isFlights() {
        return true;
    }

    private void intializeViews(View v) {

        in_web_progress = v.findViewById(R.id.in_web_progress);

        progressBar = v.findViewById(R.id.progressBar);

        wbv_flights = v.findViewById(R.id.wbv_flights);
    }

    /**
     * Drives the progress overlay from the page load progress, which runs from 0 to 100.
     */
    private class InnerWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Reshows the overlay when a new load starts after an earlier one has finished and
            // hidden it.
            if (newProgress < 100 && in_web_progress.getVisibility() == View.GONE) {

                in_web_progress.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(newProgress);

            // At 100 the overlay is hidden and the WebView is made visible.
            if (newProgress == 100) {

                in_web_progress.setVisibility(View.GONE);

                wbv_flights.setVisibility(View.VISIBLE);
            }
        }
    }
}
