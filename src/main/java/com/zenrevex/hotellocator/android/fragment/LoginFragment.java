package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.login.AccountFragment;
import com.zenrevex.hotellocator.android.login.TravelerFragment;
import com.common.database.DataManager;
import com.common.ui.BaseFragment;

/**
 * The login screen: a two-way switch between the member form (AccountFragment) and the traveler
 * form (TravelerFragment), shown one at a time in fl_login_form. The last form chosen is kept under
 * DataManager.KEY_WHICH_LOGIN and shown again on the next start.
 */
public class LoginFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater, R.layout.fragment_login);

        boolean isTraveler = "TRAVELER".equals(DataManager.getInstance().getString(DataManager.KEY_WHICH_LOGIN));
        RadioGroup rg_login_type = (RadioGroup) findViewById(R.id.rg_login_type);
        rg_login_type.check(isTraveler ? R.id.rb_login_traveler : R.id.rb_login_member);
        showForm(isTraveler);
        // Attached after the first check, so restoring the choice does not store it again.
        rg_login_type.setOnCheckedChangeListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean isTraveler = checkedId == R.id.rb_login_traveler;
        DataManager.getInstance().putString(DataManager.KEY_WHICH_LOGIN, isTraveler ? "TRAVELER" : "MEMBER");
        showForm(isTraveler);
    }

    /**
     * Both forms use the same ids (logInLogInButton, include_login_help), so only one is ever
     * attached: replace swaps them.
     */
    void showForm(boolean isTraveler) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_login_form, isTraveler ? new TravelerFragment() : new AccountFragment())
                .commitAllowingStateLoss();
    }
}
