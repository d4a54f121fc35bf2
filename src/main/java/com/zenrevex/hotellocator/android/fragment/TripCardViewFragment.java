/*
 * Shows a trip card's web page in a WebView. The card is read as JSON from the "TRIP_CARD"
 * argument. An https URL is built from the card's trimmed viewcard value and the URL-encoded
 * session token of the authentication service. InnerWebChromeClient drives the progress overlay:
 * it shows the overlay while a page loads, moves the bar, and hides it and reveals the WebView
 * once loading reaches 100.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.TripCards;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.common.util.GsonUtil;
import com.common.util.Util;

import java.net.URLEncoder;

public class TripCardViewFragment extends BaseFragment {
    /**
     * The toolbar views come from the hosting activity, and the remaining views from this
     * fragment's layout.
     */
    private TextView tv_title_toolbar, tv_toolbar_back;
    private View in_web_progress;
    private ProgressBar progressBar;
    private WebView wbv_tripcard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tripcardview, container, false);
        intializeViews(view);
        tv_title_toolbar.setText(R.string.trip_card_view);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        Bundle bundle = getArguments();
        TripCards cards = GsonUtil.fromJson(TripCards.class, bundle.getString("TRIP_CARD"));
        // The session token is URL-encoded so characters such as '&' or '+' don't break the query
        // string, while the viewcard value is appended after trimming only.
        StringBuffer urlBuilder = new StringBuffer("https://")
                .append("portal.example")
                .append("/")
                .append("app_xml2")
                .append("/tripcard/activity.cfm?viewcard=" + cards.getViewcard().trim())
                .append("&session_token=" + URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken()));
        // Configured before loadUrl so the settings apply to the first load.
        Util.configureWebViewForApp(wbv_tripcard);
        wbv_tripcard.setWebChromeClient(new TripCardViewFragment.InnerWebChromeClient());
        // Any exception from loadUrl is only printed, and the view is still returned.
        try {
            wbv_tripcard.loadUrl(urlBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void intializeViews(View view) {
        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        in_web_progress = view.findViewById(R.id.in_web_progress);
        progressBar = view.findViewById(R.id.progressBar);
        wbv_tripcard = view.findViewById(R.id.wbv_tripcard);
    }

    /**
     * A non-static inner class, so it can reach the fragment's progress views and WebView.
     */
    private class InnerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Re-shows the overlay when a new load starts after an earlier one finished, e.g. a
            // link tapped in the page reports 10 while the overlay is GONE.
            if (progress < 100 && in_web_progress.getVisibility() == ProgressBar.GONE) {
                in_web_progress.setVisibility(ProgressBar.VISIBLE);
            }

            progressBar.setProgress(progress);
            // The WebView is made visible only here, once a load reports full progress.
            if (progress == 100) {
                in_web_progress.setVisibility(ProgressBar.GONE);
                wbv_tripcard.setVisibility(View.VISIBLE);
            }
        }
    }
}
