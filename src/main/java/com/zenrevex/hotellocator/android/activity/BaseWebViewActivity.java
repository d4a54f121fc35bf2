package com.zenrevex.hotellocator.android.activity;

import com.zenrevex.hotellocator.android.BaseActivity;

/**
 * A web page screen. Only named by HotelDetail, which builds an Intent for it and never starts it.
 */
public class BaseWebViewActivity extends BaseActivity {
}
