/*
 * Shows the billing authorization card for one room of a reservation. The reservation arrives as
 * JSON under "EXTR_Reservation", the room is picked by "POSITION" and the card by "CARD", and
 * their fields fill the card's text views. The fragment also sets the activity's toolbar title and
 * back label, and it makes the card zoomable and pannable inside a gesture layout.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.RoomInformation;
import com.common.util.GsonUtil;

public class BillingAuthorizationFragment extends BaseFragment {
    private float mScaleFactor = 1.0f;
    private GestureFrameLayout gestureLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view_authorization = inflater.inflate(
                R.layout.fragment_billing_author, container, false);

        // The toolbar views belong to the host activity, not to this fragment's layout.
        TextView mTitleText = getActivity().findViewById(
                R.id.tv_title_toolbar);

        gestureLayout = view_authorization
                .findViewById(R.id.lv);
        TextView mBackText = getActivity().findViewById(
                R.id.tv_toolbar_back);

        mTitleText.setText(R.string.title_activity_billing_authorization);
        mBackText.setVisibility(View.VISIBLE);
        mBackText.setText(R.string.tv_toolbar_back);
        mBackText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back,
                0, 0, 0);
        // Without arguments only the toolbar and zoom settings are applied, and the card keeps its
        // layout text.
        if (getArguments() != null) {
            Reservation reservation = GsonUtil.fromJson(Reservation.class,
                    getArguments().getString("EXTR_Reservation"));

            // "POSITION" indexes the room list; if the key is absent, Bundle.getInt gives 0, the
            // first room.
            RoomInformation roomInformation = reservation.getBooking()
                    .getRoomInformList().get(getArguments().getInt("POSITION"));

            // The authorized-by line is filled only when the value is non-blank; otherwise the
            // view keeps its layout text.
            if (roomInformation.getAuthorizedBy().trim().length() > 0) {
                TextView tv_card_authorized_by = view_authorization
                        .findViewById(R.id.tv_card_authorized_by);
                // The authorized-by text must contain a colon. The part before the first colon is
                // bolded, followed by ": " and the second part, which may be empty. For example,
                // "Role:Value" shows bold "Role" then ": Value". Anything after a second colon is
                // dropped.
                String[] split = roomInformation.getAuthorizedBy().trim()
                        .split(":", -1);
                tv_card_authorized_by.setText(Html.fromHtml("<b>" + split[0]
                        + "</b>" + ": " + split[1]));
            }
            TextView tv_card_empl_company_details = view_authorization
                    .findViewById(R.id.tv_card_empl_company_details);
            // "PRIMARYAUTHCARD" selects the primary card and any other "CARD" value uses the
            // secondary one. Either way the view shows three lines: card name, company name and
            // employee number.
            if (getArguments().get("CARD").equals("PRIMARYAUTHCARD")) {
                tv_card_empl_company_details
                        .setText(roomInformation.getpAuthCard().getName() + "\n"
                                + roomInformation.getCompanyName() + "\n"
                                + roomInformation.getpAuthCard().getEmpNumber());

            } else {
                tv_card_empl_company_details
                        .setText(roomInformation.getsAuthCard().getName() + "\n"
                                + roomInformation.getCompanyName() + "\n"
                                + roomInformation.getsAuthCard().getEmpNumber());
            }
            TextView tv_card_stay_date = view_authorization
                    .findViewById(R.id.tv_card_stay_date);

            // Check-in and check-out each pass through TimeUtil.changeDateFormat and are joined as
            // "in - out".
            tv_card_stay_date.setText(TimeUtil.changeDateFormat(reservation
                    .getBooking().getCheckInDate())
                    + " - "
                    + TimeUtil.changeDateFormat(reservation.getBooking()
                    .getCheckOutDate()));
            TextView tv_card_reservation_no = view_authorization
                    .findViewById(R.id.tv_card_reservation_no);

            // Label from resources, then the reservation id on the next line.
            tv_card_reservation_no
                    .setText(getResources().getString(
                            R.string.tv_card_reservation_no)
                            + "\n" + reservation.getId());
            // An identity such as "ABC" turns a hotel name "Grand" into "Grand (ABC)", while a
            // blank identity, tested after trimming, adds nothing. The untrimmed identity is what
            // gets appended.
            String strIdentity = reservation.getHotel().getStrIdentity()
                    .trim().length() > 0 ? " ("
                    + reservation.getHotel().getStrIdentity() + ")" : "";

            ((TextView) view_authorization.findViewById(R.id.tv_card_hotel_name)).setText(reservation.getHotel().getName() + strIdentity);
            ((TextView) view_authorization.findViewById(R.id.tv_card_hotel_phone_no)).setText(reservation.getHotel().getPhone());
            ((TextView) view_authorization.findViewById(R.id.tv_card_hotel_address)).setText(reservation.getAddrDetailForCard());

        }

        // Zoom goes up to 2x, with overzoom factor 2 and no overscroll. Pan, zoom and double tap
        // are on and rotation is off, and content fits inside the view, centred. These settings
        // apply whether or not arguments were given.
        gestureLayout.getController().getSettings().setMaxZoom(2f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true).setZoomEnabled(true)
                .setDoubleTapEnabled(true).setRotationEnabled(false)
                .setRestrictRotation(false).setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f).setFillViewport(false)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);

        return view_authorization;
    }

}
