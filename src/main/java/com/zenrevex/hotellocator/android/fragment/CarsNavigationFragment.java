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

/**
 * Shows the cars page in a WebView, with a progress overlay that tracks page loading. Twin of
 * FlightsNavigationFragment.
 */
public class CarsNavigationFragment extends BaseFragment {

    private ProgressBar progressBar;

    private View in_web_progress;

    private WebView wbv_cars;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_cars,
                container, false);

        intializeViews(view);

        Util.configureWebViewForApp(wbv_cars);

        wbv_cars.setWebChromeClient(new InnerWebChromeClient());

        try {

            wbv_cars.loadUrl(Util.airCarLoadUrlConfig(false, getArguments()));

        } catch (Exception e) {

            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // As for flights: the tab bar is hidden only when the page was opened from a booking
        // confirmation ("ReserID").
        if (getArguments() != null && getArguments().get("ReserID") != null) {

            ll_air_car.setVisibility(View.GONE);

        } else {

            ll_air_car.setVisibility(View.VISIBLE);
        }
    }

    private void intializeViews(View v) {

        in_web_progress = v.findViewById(R.id.in_web_progress);

        progressBar = v.findViewById(R.id.progressBar);

        wbv_cars = v.findViewById(R.id.wbv_cars);
    }

    private class InnerWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress < 100 && in_web_progress.getVisibility() == View.GONE) {

                in_web_progress.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(newProgress);

            if (newProgress == 100) {

                in_web_progress.setVisibility(View.GONE);

                wbv_cars.setVisibility(View.VISIBLE);
            }
        }
    }
}
