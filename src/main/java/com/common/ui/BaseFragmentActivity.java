package com.common.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of activities that host support fragments (the login screen).
 */
public class BaseFragmentActivity extends FragmentActivity {
}
