/*
 * Shows hotel search results, or the favorites list, in a ListView and lets the user switch among
 * three sort orders, filter by amenities and load more pages. Each sort order keeps its own
 * growing result list. updateSortbasedHotels copies the active list, filters it when any amenity
 * switch is on, and binds it through HotelArrayAdapter. Further pages come from
 * loadMoreSearchResultsCallAPI, whose SearchDelegate callbacks reach
 * processDataAvailableNotification; that method appends the page and decides whether the load-more
 * button shows. Search criteria come from static fields of ListSearchFragment, and filter and sort
 * choices come from the shared Preferences instance.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.Constants;
import com.zenrevex.hotellocator.android.activity.HotelDetail;
import com.zenrevex.hotellocator.android.model.entity.Address;
import com.zenrevex.hotellocator.android.model.entity.AmenitiesSearchLogDetails;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.HotelUtil;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.AmenitiesSearchLogSync;
import com.zenrevex.hotellocator.android.model.services.HotelSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.gps.GpsManager;
import com.common.util.GsonUtil;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Vector;

public class HotelListFragment extends BaseListFragment implements SearchDelegate{

    /**
     * Snapshot of the last sorted and filtered list built while pagination is stopped.
     * updateSortbasedHotels(true) reuses it so a sort change only re-sorts and does not filter
     * again. It is read and written only through the synchronized accessors below, and it stays
     * null until setHotelDisplayList first runs.
     */
    private ArrayList<HotelItem> hotelDisplayList;
    /**
     * Lock object that guards hotelDisplayList. The constructor creates it, so it exists before
     * any accessor can run.
     */
    private Object displayListSynchronize;

    HotelArrayAdapter hotelAdapter;
    Dialog amenityListDialog;
    /**
     * Switches of the amenity filter dialog. They are reassigned each time the dialog is built,
     * and the apply listener reads their checked state.
     */
    Switch sb_breakfast, sb_highSpeedInternet, sb_truckparking, sb_checkinncert, sb_petfriendly;
    /**
     * Static, so all instances share it. It is overwritten from a string resource on every
     * onCreateView.
     */
    static String disclaimer= "";
    /**
     * Four density-independent pixels converted to pixels in onCreateView. getView uses it as the
     * padding around the special book-now rate label; at a density of 2.0 it is 8.
     */
    int padding;


    Preferences preferences;
    TextView tv_title_toolbar, tv_toolbar_back, tv_toolbar_filter,tv_preferred, tv_distance, tv_rates, tv_subtitle_check_date, tv_subtitle_room;

    View preferredDivider, ratesDivider;
    LinearLayout ll_sort;
    ImageView iv_subtitle_check_date, iv_subtitle_room;
    User user;
    /**
     * isFavResult comes from the "isFavResult" argument and switches the fragment into favorites
     * mode. isShowCheckINN mirrors the account's isShowCertified flag and controls both the
     * CheckINN badge and the CheckINN filter switch.
     */
    boolean isFavResult, isShowCheckINN;

    /**
     * The lock must be created here so it exists before the display-list accessors run.
     */
    public HotelListFragment() {

        displayListSynchronize = new Object();
    }

    // Variables for sorting
    ArrayList<HotelItem> hotelsSortPreferred = new ArrayList<>();
    /**
     * Each per-sort list only grows as pages arrive, and the next page's start row is read from
     * its last item.
     */
    ArrayList<HotelItem> hotelsSortDistance = new ArrayList<>();
    ArrayList<HotelItem> hotelsSortRate = new ArrayList<>();

    /**
     * The list the adapter shows and onListItemClick indexes. updateSortbasedHotels can replace it
     * with a new object when filtering or in favorites mode, so only the adapter created
     * afterwards refers to the current one.
     */
    ArrayList<HotelItem> sortFilterOrFavList = new ArrayList<>();

    /**
     * Set to true for a sort when a page's last item has start row 0, when a page comes back
     * empty, or when results are not paginated at all. Once a flag is set, checkForAPICall and
     * filterSetReset stop asking for more pages for that sort.
     */
    boolean isDisplayedAllSortPreferredAPI = false,  isDisplayedAllSortDistanceAPI = false,  isDisplayedAllSortRateAPI = false;
    /**
     * The counters track how many 60-row steps the button has been offered for in each sort.
     * Without filters the button shows only when the list holds at least 60 times the counter, so
     * a counter of 2 shows it at 120 rows and hides it at 119. With filters, fewer than 20 shown
     * rows offer the button; at 20 or more, scroll loading is used instead.
     */
    int iLoadMoreBtnCountPref = 1,  iLoadMoreBtnCountDis = 1,  iLoadMoreBtnCountRate = 1,  filterSizeLoadMore = 20,  withoutFilterSizeLoadMore = 60;
    /**
     * Set to true when the first results arrive unpaginated. All three lists then hold the same
     * full set, sorting and filtering happen locally through HotelUtil, and both scroll loading
     * and tap loading stop.
     */
    boolean isPaginationStopped = false;


    Button btn_load_more;
    /**
     * The most recent page read from HotelSvc's sort-based results. When pagination is stopped it
     * holds the full result set that HotelUtil filters and sorts.
     */
    ArrayList<HotelItem> hotelsSearchResults;
    /**
     * Set when this fragment itself requests the first page after a map API request. It makes
     * processDataAvailableNotification treat the next result as the initial load rather than as an
     * appended page.
     */
    boolean isDefaultMap = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The toolbar views belong to the activity (see intializeViews). When this fragment becomes
     * visible again, its title, subtitles and filter action are restored. Favorites mode leaves
     * the toolbar as it is.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!isFavResult){
            if(!hidden){

                showTitleBarContents();
            }

        }
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing in onCreateView guards against a null inflater, even though the parameter is
        // annotated @Nullable.
        View rootView = inflater.inflate(R.layout.fragment_hotels, container, false);
        disclaimer = getResources().getString(R.string.hotel_detail_disclaimer);

        // Must run before the toolbar setup below, which uses the view fields it assigns.
        intializeViews(rootView);

        // Converts 4 dp into whole pixels for the current display. The cast truncates any
        // fraction.
        padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getContext().getResources().getDisplayMetrics()
        );
        // Calls reset() on the shared Preferences instance before any sort or filter value is read
        // further down.
        Preferences.getInstance().reset();

        // When arguments exist but the flag is false, isFavResult keeps its current value, which
        // is false on a new instance.
        if(getArguments()!=null){
            if(getArguments().getBoolean("isFavResult")){
                isFavResult = true;
            }
        } else {
            isFavResult = false;
        }

        if(isFavResult){
            tv_title_toolbar.setText("Favorites");
            tv_toolbar_back.setVisibility(View.GONE);
            tv_subtitle_check_date.setVisibility(View.GONE);
            tv_subtitle_room.setVisibility(View.GONE);
            iv_subtitle_check_date.setVisibility(View.GONE);
            iv_subtitle_room.setVisibility(View.GONE);
        }else {
            showTitleBarContents();
            // The map tooltip is shown when "MAPTIPSHOW" in the "APPPREFERENCE" file is false or
            // absent. It is anchored to child 0 of the bottom navigation menu view, which is the
            // first item.
            SharedPreferences tempShared = getContext().getSharedPreferences("APPPREFERENCE",Context.MODE_PRIVATE);
            boolean isShowMapTip = tempShared.getBoolean("MAPTIPSHOW", false);
            if(!isShowMapTip){
                BottomNavigationView navigationView= getActivity().findViewById(R.id.navigation);
                BottomNavigationMenuView bottomNavigationMenuView=(BottomNavigationMenuView) navigationView.getChildAt(0);
                View itemView=bottomNavigationMenuView.getChildAt(0);
                new Tooltip.Builder(itemView, R.style.Tooltip)
                        .setCancelable(true)
                        .setDismissOnClick(false)
                        .setGravity(Gravity.TOP)
                        .setCornerRadius(15f)
                        .setText(R.string.tv_map )
                        .show();
            }

        }

        final ListView listView = rootView.findViewById(android.R.id.list);
        listView.setVerticalScrollBarEnabled(false);

        // Fetched once per view creation. onListItemClick reads its concierge type and
        // setSortingOptions reads its rating-sort flag.
        user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

        if(!isFavResult){
            // preferences is assigned only here, that is, only outside favorites mode.
            preferences = Preferences.getInstance();
            if(Globals.getAccount() != null){
                // The default sort follows the account's preferred-sort setting. With no account,
                // the default is left unchanged.
                preferences.setDefaultSortBy(Globals.getAccount().isEnablePreferedSort());
            }

            // The sort bar is hidden only when the results carry no pricing and an account exists
            // with preferred sort turned off. With a null account the bar is always shown.
            if(!ServiceFactory.getHotelSvcSharedInstance().getSearchResultsHasPricingInformation() && (Globals.getAccount() != null && !Globals.getAccount().isEnablePreferedSort())){
                ll_sort.setVisibility(View.GONE);
            }else {
                ll_sort.setVisibility(View.VISIBLE);
                setSortingOptions();
            }

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Loads more only once scrolling stops and the last row is visible. For
                    // example, with 60 rows and no headers or footers, a last visible position of
                    // 59 meets 59 >= 59 and triggers the load.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() -
                                listView.getFooterViewsCount() >= (hotelAdapter.getCount() - 1) && (!isPaginationStopped) && (!isFavResult)) {
                            try {
                                // Without filters, scrolling loads only while the button is
                                // hidden, so the button and scroll loading take turns. With
                                // filters, scrolling loads only when at least 20 rows are shown;
                                // below that, filterSetReset has offered the button instead.
                                if (!isAnyFilterEnabled()) {
                                    if (btn_load_more.getVisibility() != View.VISIBLE)
                                        checkForAPICall();
                                } else {
                                    if (hotelAdapter.getCount() >= filterSizeLoadMore)
                                        checkForAPICall();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            // Asks for the next page of the current sort, as long as that sort has not reached its
            // last page.
            btn_load_more.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    checkForAPICall();
                }
            });
        }

        // Runs last because it reads the sort type and the sort bar state set up above.
        searchResult();

        return rootView;
    }

    /**
     * Fills the activity toolbar from ListSearchFragment's static search state and wires the
     * filter action to the amenity dialog.
     */
    void showTitleBarContents(){

        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_new_search);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);

        tv_toolbar_filter.setVisibility(View.VISIBLE);
        tv_toolbar_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentFilterOptionsDialog();
            }
        });

        tv_subtitle_check_date.setVisibility(View.VISIBLE);
        tv_subtitle_room.setVisibility(View.VISIBLE);
        iv_subtitle_check_date.setVisibility(View.VISIBLE);
        iv_subtitle_room.setVisibility(View.VISIBLE);
        tv_title_toolbar.setText(ListSearchFragment.location);

        // Each date string is split on "/". The first field is a 1-based month number used as an
        // index into Constants.monthName, and the second field is printed as it is; a first field
        // of 1 selects monthName[0]. A non-numeric month throws NumberFormatException.
        String[] checkInDateArray = ListSearchFragment.checkInDate.split("/");
        String[] checkOutDateArray = ListSearchFragment.checkOutDate.split("/");

        tv_subtitle_check_date.setText(Constants.monthName[Integer.valueOf(checkInDateArray[0]) -1 ] +" " +
                checkInDateArray[1]+"-"+Constants.monthName[Integer.valueOf(checkOutDateArray[0])-1 ]+
                " "+checkOutDateArray[1]);
        // The suffix is always " Room", whatever the count.
        tv_subtitle_room.setText(String.valueOf(ListSearchFragment.totalRoom) + " Room");
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Toolbar and subtitle views come from the activity, so they are shared with other fragments.
     * The sort bar, its dividers and the load-more button come from this fragment's own layout.
     */
    void intializeViews(View v){
        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        tv_toolbar_filter = getActivity().findViewById(R.id.tv_toolbar_filter);

        tv_subtitle_check_date = getActivity().findViewById(R.id.tv_subtitle_check_date);
        tv_subtitle_room = getActivity().findViewById(R.id.tv_subtitle_room);

        iv_subtitle_check_date =  getActivity().findViewById(R.id.iv_subtitle_check_date);
        iv_subtitle_room = getActivity().findViewById(R.id.iv_subtitle_room);

        ll_sort = v.findViewById(R.id.ll_sort);

        tv_preferred = v.findViewById(R.id.tv_preferred);
        preferredDivider = v.findViewById(R.id.view1);
        tv_distance = v.findViewById(R.id.tv_distance);
        ratesDivider = v.findViewById(R.id.view2);
        tv_rates = v.findViewById(R.id.tv_rates);

        btn_load_more = v.findViewById(R.id.btn_load_more);


    }

    /**
     * Returns a new list built under the lock, so callers can iterate or modify it without holding
     * the lock and without touching the stored snapshot.
     */
    protected final ArrayList<HotelItem> getHotelDisplayList() {
        synchronized (displayListSynchronize) {
            ArrayList<HotelItem> copy = new ArrayList<HotelItem>(hotelDisplayList.size());
            for (HotelItem item : hotelDisplayList) {
                copy.add(item);
            }

            return copy;
        }
    }

    /**
     * Stores a copy of the list. Later changes to the argument, such as clearing
     * sortFilterOrFavList, do not change the snapshot.
     */
    protected final void setHotelDisplayList(ArrayList<HotelItem> list) {
        synchronized (displayListSynchronize) {
            this.hotelDisplayList = new ArrayList<HotelItem>(list.size());
            for (HotelItem item : list) {
                this.hotelDisplayList.add(item);
            }
        }
    }

    /**
     * Chooses between three start paths: favorites, results already held by HotelSvc, or a fresh
     * first-page request.
     */
    void searchResult(){

        if(Globals.getAccount() != null) {
            // Without an account, isShowCheckINN keeps its previous value, which is false on a new
            // instance.
            isShowCheckINN = Globals.getAccount().isShowCertified();
        }

        if(!isFavResult){
            // When the search did not come through a map API request, the results are already in
            // HotelSvc and are used directly. Otherwise the first page is requested with start row
            // 1, using the key for the current sort: 0 gives "Savings", 2 gives "Dist", and
            // anything else gives "Min_Price".
            if(!ApplicationModel.getInstance().isMapAPIRequest()){
                refreshData();
                updateSortbasedHotels(false);
            }else{
                isDefaultMap = true;
                if(preferences.getSortType()==0)
                    loadMoreSearchResultsCallAPI("Savings", 1);
                else if(preferences.getSortType()==2)
                    loadMoreSearchResultsCallAPI("Dist", 1);
                else
                    loadMoreSearchResultsCallAPI("Min_Price", 1);
            }

        }else{
            updateSortbasedHotels(false);
        }

    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {

        // The row position maps directly to an index in sortFilterOrFavList, which is the list the
        // current adapter wraps.
        HotelItem hotel= sortFilterOrFavList.get(position);
        System.out.println("user  " + user.getConceirgeType());
        String availability = null;
        // Computed only for the "ONLINE" concierge type with a booking list. The result is "Y"
        // only when every booking's status is "Y"; the first other status sets "N" and stops the
        // loop, so statuses Y, N, Y give "N". An empty list leaves it null.
        if(user.getConceirgeType() != null && user.getConceirgeType().equals("ONLINE") && hotel.getListOfAutoBookings() != null){

            for (int i = 0; i < hotel.getListOfAutoBookings().size(); i++) {
                if (hotel.getListOfAutoBookings().get(i).getAvailabilityStatus().equals("Y")) {
                    availability = "Y";
                    System.out.println("availability1  " + availability);
                } else {
                    availability = "N";
                    System.out.println("availability  " + availability);
                    break;
                }
            }
        }
        // The hotel is passed to the detail screen as JSON made by GsonUtil, together with the
        // favorites flag and the row index.
        Intent intent= new Intent(v.getContext(), HotelDetail.class);
        intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotel));
        intent.putExtra("EXTR_ISFAV_RESULT", isFavResult);
        intent.putExtra("index",position);
        // The extra is added whenever a booking list exists, so it carries null for users whose
        // concierge type is not "ONLINE".
        if(hotel.getListOfAutoBookings() != null) {
            intent.putExtra("AUTO_BOOKING_AVAILABILITY_STATUS", availability);
        }

        // In paged mode, all three accumulated lists and the list for the active sort are handed
        // to HotelSvc before the detail screen opens.
        if(!isFavResult && !isPaginationStopped){
            ServiceFactory.getHotelSvcSharedInstance().setPrefSortingResultsFav(hotelsSortPreferred);
            ServiceFactory.getHotelSvcSharedInstance().setDisSortingResultsFav(hotelsSortDistance);
            ServiceFactory.getHotelSvcSharedInstance().setRatesSortingResultsFav(hotelsSortRate);
            if(preferences.getSortType()==0)
                ServiceFactory.getHotelSvcSharedInstance().setSortingBasedResults(hotelsSortPreferred);
            else if(preferences.getSortType()==2)
                ServiceFactory.getHotelSvcSharedInstance().setSortingBasedResults(hotelsSortDistance);
            else
                ServiceFactory.getHotelSvcSharedInstance().setSortingBasedResults(hotelsSortRate);
        }

        startActivity(intent);
        FlurryLog.addLog("ACTION_SHOW_HOTEL_DETAIL", "FROM", "LIST");

    }

    /**
     * Loads the first set of results from HotelSvc into the per-sort lists. The pagination flag
     * and the start row are read from the last item, so an empty result list throws
     * IndexOutOfBoundsException here.
     */
    private void refreshData() {

        hotelsSearchResults=  ServiceFactory.getHotelSvcSharedInstance().getSortBasedResults();

        if(hotelsSearchResults.get(hotelsSearchResults.size() -1).getIsPaginationEnabled().equals("Y")){
            // Sort 0 fills the preferred list. Any other sort type goes to the else branch, which
            // fills the distance list and its counter.
            if(preferences.getSortType()==0){
                hotelsSortPreferred.addAll(hotelsSearchResults);
                // A start row of 0 on the last item means no further page exists. Otherwise, a
                // page of at least 60 rows shows the button and raises the counter from 1 to 2.
                if(hotelsSearchResults.get(hotelsSearchResults.size() -1).getStartRow()== 0)
                    isDisplayedAllSortPreferredAPI = true;
                else if(hotelsSearchResults.size() >=  withoutFilterSizeLoadMore){
                    btn_load_more.setVisibility(View.VISIBLE);
                    iLoadMoreBtnCountPref += 1;
                }
            }else{
                hotelsSortDistance.addAll(hotelsSearchResults);
                if(hotelsSearchResults.get(hotelsSearchResults.size() -1).getStartRow()== 0)
                    isDisplayedAllSortDistanceAPI = true;
                else if(hotelsSearchResults.size() >=  withoutFilterSizeLoadMore){
                    btn_load_more.setVisibility(View.VISIBLE);
                    iLoadMoreBtnCountDis += 1 ;
                }
            }
        }else{
            // Unpaginated results: the same full set goes into all three lists, every sort is
            // marked complete, and isPaginationStopped switches sorting and filtering to local
            // work.
            hotelsSortPreferred.addAll(hotelsSearchResults);
            hotelsSortDistance.addAll(hotelsSearchResults);
            hotelsSortRate.addAll(hotelsSearchResults);
            isDisplayedAllSortPreferredAPI = true;
            isDisplayedAllSortDistanceAPI = true;
            isDisplayedAllSortRateAPI = true;
            isPaginationStopped = true;
        }
    }

    /**
     * Builds the amenity dialog anew each time it is opened. Preferences change only when the user
     * applies.
     */
    private void presentFilterOptionsDialog(){

        FlurryLog.addLog("ACTION_SHOW_FILTER_OPTIONS");
        // Show the dialog at the bottom of the screen
        amenityListDialog = new Dialog(getContext(), R.style.customdialog);
        // Places the dialog at the bottom of the screen at full width and wrap-content height.
        Window window = amenityListDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        View layout = getLayoutInflater().inflate(R.layout.fragment_hotel_list_filter_dialog, null);

        sb_breakfast = layout.findViewById(R.id.sb_breakfast);
        sb_highSpeedInternet = layout.findViewById(R.id.sb_highSpeedInternet);
        sb_truckparking = layout.findViewById(R.id.sb_truckparking);
        sb_checkinncert = layout.findViewById(R.id.sb_checkinncert);
        sb_petfriendly  = layout.findViewById(R.id.sb_petfriendly);

        // Each switch starts from the saved filter value, so cancelling leaves preferences exactly
        // as before.
        sb_breakfast.setChecked(preferences.getFilterOnBreakfast());
        sb_highSpeedInternet.setChecked(preferences.getFilterOnInternet());
        sb_truckparking.setChecked(preferences.getFilterOnTruckParking());
        sb_checkinncert.setChecked(preferences.getFilterOnCheckINN());
        sb_petfriendly.setChecked(preferences.getFilterOnPets());

        // The CheckINN switch appears only when isEnableFilterCheckINN allows it. When it is
        // hidden it is unchecked, so applying clears that filter.
        if(isEnableFilterCheckINN()){
            sb_checkinncert.setVisibility(View.VISIBLE);
        }else{
            sb_checkinncert.setVisibility(View.GONE);
            sb_checkinncert.setChecked(false);
        }

        Button applyAmenityFilter = layout.findViewById(R.id.applyAmenityFilter);
        applyAmenityFilter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dialog closes before the list is rebuilt.
                amenityListDialog.dismiss();
                boolean applyBreakfast = sb_breakfast.isChecked();
                boolean applyInternet = sb_highSpeedInternet.isChecked();
                boolean applyTruckParking = sb_truckparking.isChecked();
                boolean applyCheckINN = sb_checkinncert.isChecked();
                boolean applyPets = sb_petfriendly.isChecked();

                // The list is rebuilt and the search log is sent only when at least one switch
                // differs from its saved value. Applying without changes does neither.
                if (preferences.getFilterOnBreakfast() != applyBreakfast ||
                        preferences.getFilterOnInternet() != applyInternet ||
                        preferences.getFilterOnTruckParking() != applyTruckParking ||
                        preferences.getFilterOnCheckINN() != applyCheckINN ||
                        preferences.getFilterOnPets() != applyPets) {

                    preferences.setFilterOnBreakfast(applyBreakfast);
                    preferences.setFilterOnInternet(applyInternet);
                    preferences.setFilterOnTruckParking(applyTruckParking);
                    preferences.setFilterOnCheckINN(applyCheckINN);
                    preferences.setFilterOnPets(applyPets);

                    // Rebuilds from the accumulated list of the current sort with the new filters,
                    // without requesting new data.
                    updateSortbasedHotels(false);
                    // calling Amenities Search Logs request API
                    if(ApplicationModel.getInstance().getSearchID().trim().length() >0)
                        amenitiesSearchLogRequest();
                }
                // Logged on every apply, whether or not anything changed.
                FlurryLog.addLog("ACTION_APPLY_FILTER",
                        "BREAKFAST", FlurryLog.getBoolean(applyBreakfast),
                        "INTERNET", FlurryLog.getBoolean(applyInternet),
                        "TRUCK_PARKING", FlurryLog.getBoolean(applyTruckParking),
                        "CHECKINN", FlurryLog.getBoolean(applyCheckINN),
                        "PETS", FlurryLog.getBoolean(applyPets));

            }
        });

        // Cancel only closes the dialog. The switch states are discarded because preferences are
        // written only on apply.
        Button cancelAmenityFilter = layout.findViewById(R.id.cancelAmenityFilter);
        cancelAmenityFilter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                amenityListDialog.dismiss();
            }
        });

        amenityListDialog.setContentView(layout);
        amenityListDialog.setTitle(getResources().getString(R.string.amenity_filters_dialog_title));
        amenityListDialog.setCancelable(true);
        amenityListDialog.show();

    }

    /**
     * True when at least one of the five amenity filters is on. This drives every choice between
     * filtered and unfiltered load-more behaviour.
     */
    boolean isAnyFilterEnabled(){

        if (preferences.getFilterOnBreakfast() || preferences.getFilterOnInternet() ||
                preferences.getFilterOnTruckParking() || preferences.getFilterOnCheckINN() ||
                preferences.getFilterOnPets()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns isShowCheckINN for sort types 0, 1 and 2 when that sort's list is not null. Any
     * other sort type gives false.
     */
    boolean isEnableFilterCheckINN(){
        boolean isEnable = false;
        if(preferences.getSortType()==0){
            if(hotelsSortPreferred != null)
                isEnable = isShowCheckINN;
        }
        else if(preferences.getSortType()==2){
            if(hotelsSortDistance != null)
                isEnable = isShowCheckINN;
        } else if(preferences.getSortType()==1){
            if(hotelsSortRate != null)
                isEnable = isShowCheckINN;
        }
        return isEnable;
    }



    /**
     * Sets which sort tabs are visible and how wide they are, highlights the current sort, and
     * wires each tab to sortChangeValidate with its list, server key and completion flag.
     */
    private void setSortingOptions(){
        if(Globals.getAccount() != null) {
            tv_preferred.setVisibility(Globals.getAccount().isEnablePreferedSort() ? View.VISIBLE : View.GONE);
        preferredDivider.setVisibility(Globals.getAccount().isEnablePreferedSort() ? View.VISIBLE : View.GONE);
        }
        tv_rates.setVisibility(user.isEnableRatingSort() ? View.VISIBLE : View.GONE);
        // When one tab is hidden, the two remaining tabs get zero width and equal weight 1.5, so
        // they split the bar evenly.
        if(tv_preferred.getVisibility()==View.GONE) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
            tv_rates.setLayoutParams(layoutParams);
            tv_distance.setLayoutParams(layoutParams);
        }

        if(tv_rates.getVisibility()==View.GONE) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
            tv_preferred.setLayoutParams(layoutParams);
            tv_distance.setLayoutParams(layoutParams);
        }
        // Sort 0 highlights preferred, 2 highlights distance, and any other value highlights
        // rates. This is the same mapping used for the "Savings", "Dist" and "Min_Price" keys.
        switch (preferences.getSortType()){
            case 0:
                updateTextViewBGColor(tv_preferred, tv_distance, tv_rates);
                break;
            case 2:
                updateTextViewBGColor(tv_distance, tv_preferred, tv_rates);
                break;
            default:
                updateTextViewBGColor(tv_rates, tv_distance, tv_preferred);
                break;
        }


        // Each click reads its list and completion flag at click time, so pages loaded since setup
        // are included.
        tv_preferred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTextViewBGColor(tv_preferred, tv_rates, tv_distance);
                FlurryLog.addLog("ACTION_HOTELS_SORT_BY_PREFERRED");
                preferences.setSortBy(0);
                sortChangeValidate(hotelsSortPreferred, "Savings", isDisplayedAllSortPreferredAPI);
            }
        });

        tv_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTextViewBGColor(tv_distance, tv_preferred, tv_rates);
                FlurryLog.addLog("ACTION_HOTELS_SORT_BY_DISTANCE");
                preferences.setSortBy(2);
                sortChangeValidate(hotelsSortDistance, "Dist", isDisplayedAllSortDistanceAPI);
            }
        });

        tv_rates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTextViewBGColor(tv_rates, tv_distance, tv_preferred);
                FlurryLog.addLog("ACTION_HOTELS_SORT_BY_RATES");
                preferences.setSortBy(1);
                sortChangeValidate(hotelsSortRate, "Min_Price", isDisplayedAllSortRateAPI);
            }
        });

    }

    /**
     * The first view is drawn as selected in dark red and the other two in bright red.
     */
    void updateTextViewBGColor(TextView tv_one, TextView tv_two, TextView tv_three){
        tv_one.setBackgroundResource(R.color.colorDarkRed);
        tv_two.setBackgroundResource(R.color.colorBrightRed);
        tv_three.setBackgroundResource(R.color.colorBrightRed);
    }

    /**
     * With pagination stopped, updateSortbasedHotels(true) re-sorts the last display snapshot
     * without filtering again. Otherwise the shown rows are cleared; an empty target list fetches
     * its first page from row 1, and a non-empty one is shown from memory.
     */
    void sortChangeValidate(ArrayList<HotelItem> hotelArrayList, String key, boolean isDisplayAll){

        if(isPaginationStopped){
            updateSortbasedHotels(true);
        }else {
            // Empties the visible list at once so rows of the old sort do not stay on screen while
            // a request runs.
            sortFilterOrFavList.clear();
            hotelAdapter.notifyDataSetChanged();
            if (hotelArrayList.size() == 0) {
                if (btn_load_more.getVisibility() == View.VISIBLE)
                    btn_load_more.setVisibility(View.GONE);
                loadMoreSearchResultsCallAPI(key, 1);
            } else {
                // A complete sort hides the button. Without filters the 60-row rule decides. With
                // filters, updateSortbasedHotels makes the button decision itself.
                if (isDisplayAll) {
                    btn_load_more.setVisibility(View.GONE);
                }else if(!isAnyFilterEnabled()){
                    btnLoadMoreWithoutFilter(hotelArrayList, false);
                }
                updateSortbasedHotels(false);
            }
        }
    }

    /**
     * Applies the unfiltered rule to the current sort: size at least 60 times that sort's counter.
     * For example, with counter 2, 120 rows pass and 119 hide the button. When called from a
     * rebuild, isFromFilter routes a pass to filterSetReset, which shows the button only if more
     * pages exist.
     */
    void  btnLoadMoreWithoutFilter(ArrayList<HotelItem> hotelArrayList, boolean isFromFilter){
        if(preferences.getSortType()==0 ) {
            if(hotelArrayList.size() >=  withoutFilterSizeLoadMore * iLoadMoreBtnCountPref){
                if(isFromFilter){
                    filterSetReset();
                }else{
                    btn_load_more.setVisibility(View.VISIBLE);
                }
            }else{
                btn_load_more.setVisibility(View.GONE);
            }
        }else if(preferences.getSortType()==2 ) {
            if(hotelArrayList.size() >=  withoutFilterSizeLoadMore * iLoadMoreBtnCountDis){
                if(isFromFilter){
                    filterSetReset();
                }else{
                    btn_load_more.setVisibility(View.VISIBLE);
                }
            }else{
                btn_load_more.setVisibility(View.GONE);
            }
        }else{
            if(hotelArrayList.size() >=  withoutFilterSizeLoadMore * iLoadMoreBtnCountRate){
                if(isFromFilter){
                    filterSetReset();
                }else{
                    btn_load_more.setVisibility(View.VISIBLE);
                }
            }else{
                btn_load_more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds sortFilterOrFavList and always installs a new adapter over it. Later pages are
     * appended to that same list and shown through hotelAdapter.notifyDataSetChanged(), so
     * hotelAdapter must keep wrapping the list built here. onListItemClick also indexes this list
     * by row position.
     */
    private void updateSortbasedHotels(boolean needDefaultList){
        // Empties the list the adapter currently shows before it is refilled or replaced below.
        sortFilterOrFavList.clear();

        if(isFavResult){
            // Favorites are shown exactly as HotelSvc returns them, with no sorting, filtering or
            // paging.
            sortFilterOrFavList = ServiceFactory.getHotelSvcSharedInstance().getDefaultFavList();
        }else{


            if(isPaginationStopped){
                // needDefaultList false filters the full result set from scratch. true reuses the
                // previous display snapshot, which is already filtered. Either way HotelUtil.sort
                // orders the result for the current sort type, and the outcome becomes the new
                // snapshot.
                ArrayList<HotelItem> filteredList = needDefaultList == false ?
                        HotelUtil.filter(hotelsSearchResults,
                                preferences.getFilterOnBreakfast(),
                                preferences.getFilterOnInternet(),
                                preferences.getFilterOnTruckParking(),
                                preferences.getFilterOnCheckINN(),
                                preferences.getFilterOnPets()) :getHotelDisplayList();

                sortFilterOrFavList = HotelUtil.sort(hotelsSearchResults, new Vector<>(filteredList), preferences.getSortType());
                setHotelDisplayList(sortFilterOrFavList);

            }else{

                // In paged mode the view starts from the accumulated list of the current sort: 0
                // is preferred, 2 is distance, and anything else is rates.
                if(preferences.getSortType()==0)
                    sortFilterOrFavList.addAll(hotelsSortPreferred);
                else if(preferences.getSortType()==2)
                    sortFilterOrFavList.addAll(hotelsSortDistance);
                else
                    sortFilterOrFavList.addAll(hotelsSortRate);


                // Filters a copy of the accumulated rows. Fewer than 20 matches offer the button
                // through filterSetReset, provided more pages exist. Otherwise the button is
                // hidden and the scroll listener loads more, because it fires at 20 or more rows.
                if(isAnyFilterEnabled()){
                    ArrayList<HotelItem> filterList = new ArrayList<HotelItem>();
                    filterList.addAll(sortFilterOrFavList);
                    sortFilterOrFavList.clear();
                    sortFilterOrFavList = HotelUtil.filter(filterList,
                            preferences.getFilterOnBreakfast(),
                            preferences.getFilterOnInternet(),
                            preferences.getFilterOnTruckParking(),
                            preferences.getFilterOnCheckINN(),
                            preferences.getFilterOnPets());
                    if(sortFilterOrFavList.size() < filterSizeLoadMore){
                        filterSetReset();
                    }else{
                        if(btn_load_more.getVisibility() == View.VISIBLE)
                            btn_load_more.setVisibility(View.GONE);
                    }

                }else{
                    //handle without filter btn load more
                    btnLoadMoreWithoutFilter(sortFilterOrFavList, true );
                }

           }

        }
        // A new adapter is installed on every rebuild, wrapping whichever list object
        // sortFilterOrFavList now refers to.
        hotelAdapter = new HotelArrayAdapter(getContext(), R.layout.fragment_item_search_result_list_cell, sortFilterOrFavList);
        setListAdapter(hotelAdapter);
    }

    /**
     * Shows the button when the current sort still has pages on the server. It never hides the
     * button.
     */
    void filterSetReset(){

        if(preferences.getSortType()==0 ) {
            if(!isDisplayedAllSortPreferredAPI){
                if(btn_load_more.getVisibility()!=View.VISIBLE)
                    btn_load_more.setVisibility(View.VISIBLE);
            }

        }else if(preferences.getSortType()==2 ) {
            if(!isDisplayedAllSortDistanceAPI){
                if(btn_load_more.getVisibility()!=View.VISIBLE)
                    btn_load_more.setVisibility(View.VISIBLE);
            }

        }else{
            if(!isDisplayedAllSortRateAPI){
                if(btn_load_more.getVisibility()!=View.VISIBLE)
                    btn_load_more.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The next page starts at the start row carried by the last item of the current sort's list.
     * If that item carries 61, the request asks for rows from 61. Complete sorts make no request,
     * and an empty list throws IndexOutOfBoundsException.
     */
    void checkForAPICall(){
        if(preferences.getSortType()==0) {
            if(!isDisplayedAllSortPreferredAPI)
                loadMoreSearchResultsCallAPI("Savings", hotelsSortPreferred.get(hotelsSortPreferred.size() -1 ).getStartRow() );
        } else if(preferences.getSortType()==2) {
            if(!isDisplayedAllSortDistanceAPI)
                loadMoreSearchResultsCallAPI("Dist", hotelsSortDistance.get(hotelsSortDistance.size() -1 ).getStartRow() );
        }else {
            if(!isDisplayedAllSortRateAPI)
                loadMoreSearchResultsCallAPI("Min_Price", hotelsSortRate.get(hotelsSortRate.size() -1).getStartRow());
        }
    }

    /**
     * Shows progress and starts a HotelSvc fetch for one page. The results come back through this
     * fragment's SearchDelegate callbacks.
     */
    void loadMoreSearchResultsCallAPI(String keySort, int startRow){
        showProgress(R.string.fetchHotelDataMsg);
        try {
            HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();
            // Searching by current location needs a GPS fix. Without one, the progress is
            // dismissed, an error is shown and no request is sent.
            boolean isCurrentLocation = ListSearchFragment.CURRENT_LOCATION.equals(ListSearchFragment.text);

            if (isCurrentLocation && GpsManager.getInstance().getLastLocation() == null) {
                dismiss();
                showError(getString(R.string.locationUnavailableMsg));
            } else {
                // Clears the map request flag so a later searchResult uses the held results
                // instead of requesting again.
                ApplicationModel.getInstance().setMapAPIRequest(false);
                // Clears HotelSvc's sort-based list so that, when the search completes,
                // processDataAvailableNotification reads the new page from it.
                ServiceFactory.getHotelSvcSharedInstance().getSortBasedResults().clear();
                if (isCurrentLocation) {
                    hotelSvc.fetch(GpsManager.getInstance().getLastLocation(), Globals.getBooking(),
                            ListSearchFragment.corpAccountId,
                            ListSearchFragment.radius,
                            0,
                            startRow,
                            keySort,
                            HotelListFragment.this);
                } else {
                    hotelSvc.fetch(ListSearchFragment.text, Globals.getBooking(),
                            ListSearchFragment.corpAccountId,
                            ListSearchFragment.radius,
                            0,
                            startRow,
                            keySort,
                            HotelListFragment.this);
                }
            }
        }catch (Exception e){
            // Any failure while starting the fetch dismisses the progress so it does not stay on
            // screen.
            e.printStackTrace();
            dismiss();
        }
    }
    @Override
    public void searchCompleted() {
        // On success the progress is dismissed inside processDataAvailableNotification, after the
        // list is updated.
        processDataAvailableNotification();
    }

    @Override
    public void searchCompletedWithException(Exception ex) {
        dismiss();
        processDataFailureNotification(ex);
    }

    @Override
    public void searchTimedOut() {
        // Timeouts, cancellation and authentication requests only dismiss the progress, with no
        // message and no change to the list.
        dismiss();
    }

    @Override
    public void searchCanceled() {
        dismiss();
    }

    @Override
    public void authenticationRequired() {
        dismiss();
    }

    /**
     * Merges a completed page into the fragment's state and decides what the load-more button does
     * next.
     */
    protected void processDataAvailableNotification() {

        hotelsSearchResults =  ServiceFactory.getHotelSvcSharedInstance().getSortBasedResults();
        // The first page after a map request goes through refreshData like held results. An empty
        // first page shows a message and disables all three sort tabs.
        if(isDefaultMap){
            isDefaultMap = false;
            if(hotelsSearchResults.size() > 0){
                refreshData();
                updateSortbasedHotels(false);
                dismiss();
            }else{
                dismiss();
                showInfo("No Results Found", "Try Search Again", null);
                tv_preferred.setEnabled(false);
                tv_distance.setEnabled(false);
                tv_rates.setEnabled(false);
            }
        }else{

        // A later page is appended to the current sort's list. If that list was empty before, this
        // is the first page for the sort and the whole view is rebuilt. Otherwise only the new
        // rows are appended to the shown list.
        if(hotelsSearchResults.size() >0){
            boolean isToUpdate = false;
            if(preferences.getSortType()==0) {
                if(hotelsSortPreferred.size() == 0)
                    isToUpdate = true;
                hotelsSortPreferred.addAll(hotelsSearchResults);
                // With filters on, the counter keeps pace with the accumulated size: with counter
                // 1, reaching 60 rows raises it to 2. The unfiltered threshold is then correct if
                // the filters are cleared later.
                if(isAnyFilterEnabled()){
                    if(hotelsSortPreferred.size() >=  withoutFilterSizeLoadMore * iLoadMoreBtnCountPref)
                        iLoadMoreBtnCountPref += 1;
                }

            } else if(preferences.getSortType()==2) {
                if(hotelsSortDistance.size() == 0)
                    isToUpdate = true;
                hotelsSortDistance.addAll(hotelsSearchResults);

                if(isAnyFilterEnabled()){
                    if(hotelsSortDistance.size() >=  withoutFilterSizeLoadMore * iLoadMoreBtnCountDis)
                        iLoadMoreBtnCountDis += 1;
                }
            } else {
                if(hotelsSortRate.size() == 0)
                    isToUpdate = true;
                hotelsSortRate.addAll(hotelsSearchResults);
                if(isAnyFilterEnabled()){
                    if(hotelsSortRate.size() >=  withoutFilterSizeLoadMore * iLoadMoreBtnCountRate)
                        iLoadMoreBtnCountRate += 1;
                }

            }
            if(isToUpdate){
                updateSortbasedHotels(false);
            } else{
                if(isAnyFilterEnabled()){
                    // Only the new page is filtered and appended. This keeps the adapter's list
                    // object and avoids filtering earlier pages again.
                    ArrayList<HotelItem> filterList = HotelUtil.filter(hotelsSearchResults,
                            preferences.getFilterOnBreakfast(),
                            preferences.getFilterOnInternet(),
                            preferences.getFilterOnTruckParking(),
                            preferences.getFilterOnCheckINN(),
                            preferences.getFilterOnPets());

                    sortFilterOrFavList.addAll(filterList);

                }else{
                    sortFilterOrFavList.addAll(hotelsSearchResults);
                }
                hotelAdapter.notifyDataSetChanged();
            }

            // A start row of 0 on the last item marks the final page. The current sort is flagged
            // complete and the button is hidden.
            if(hotelsSearchResults.get(hotelsSearchResults.size() -1).getStartRow()== 0){
                if(preferences.getSortType()==0)
                    isDisplayedAllSortPreferredAPI = true;
                else if(preferences.getSortType()==2)
                    isDisplayedAllSortDistanceAPI = true;
                else
                    isDisplayedAllSortRateAPI = true;

                if(btn_load_more.getVisibility()==View.VISIBLE)
                    btn_load_more.setVisibility(View.GONE);

            }else if(isAnyFilterEnabled()){

                // Filtered: fewer than 20 shown rows offer the button. At 20 or more it is hidden
                // and scroll loading continues.
                if(sortFilterOrFavList.size() < filterSizeLoadMore){
                    // enable button load more
                    btn_load_more.setVisibility(View.VISIBLE);
                }else{
                    btn_load_more.setVisibility(View.GONE);
                }
            }else{
                // Without filters, a visible button means the user tapped it, so the counter rises
                // before the 60-row check. For example, counter 2 and 60 rows: a tap brings 120,
                // the counter becomes 3, and 120 < 180 hides the button. A scroll load then brings
                // 180 with the counter still 3, and the button reappears.
                if(btn_load_more.getVisibility()==View.VISIBLE){
                    if(preferences.getSortType()==0)
                        iLoadMoreBtnCountPref += 1 ;
                    else if(preferences.getSortType()==2)
                        iLoadMoreBtnCountDis += 1 ;
                    else
                        iLoadMoreBtnCountRate += 1 ;
                }
                btnLoadMoreWithoutFilter(sortFilterOrFavList, false);

            }

            dismiss();
        }else{
            //load more..if not available any hotels
            dismiss();
            // An empty page means every hotel for this sort is already shown. The sort is flagged
            // complete and the button hidden.
            showInfo("No Results Found", "All hotels are displayed", null);

            if(preferences.getSortType()==0)
                isDisplayedAllSortPreferredAPI = true;
            else if(preferences.getSortType()==2)
                isDisplayedAllSortDistanceAPI = true;
            else
                isDisplayedAllSortRateAPI = true;

            if(btn_load_more.getVisibility()==View.VISIBLE)
                btn_load_more.setVisibility(View.GONE);
        }
        }
    }

    /**
     * Only the wording depends on the exception: a non-null message gives "No Results Found", and
     * anything else gives "Error Occurred".
     */
    protected void processDataFailureNotification(Exception ex) {
        if (ex != null && ex.getMessage() != null) {

            showInfo(
                    "No Results Found",
                    "Please try again",
                    null);

        } else {
            showInfo(
                    "Error Occurred",
                    "Please try again",
                    null);
        }
    }

    /**
     * Amenities Search Logs API call
     */
    private void amenitiesSearchLogRequest(){
        // Shows progress while the log request runs.
        showProgress("Please wait...", false);
        // Builds a query fragment with an ON or OFF value for each of the five filters. With only
        // breakfast on it is "&bfast=ON&internet=OFF&truck=OFF&certified=OFF&pet=OFF".
        String url = "";

        url += "&bfast="+((preferences.getFilterOnBreakfast())?"ON":"OFF");
        url += "&internet="+((preferences.getFilterOnInternet())?"ON":"OFF");
        url += "&truck="+((preferences.getFilterOnTruckParking())?"ON":"OFF");
        url += "&certified="+((preferences.getFilterOnCheckINN())?"ON":"OFF");
        url += "&pet="+((preferences.getFilterOnPets())?"ON":"OFF");

        AmenitiesSearchLogSync.getInstance().fetch(ApplicationModel.getInstance().getSearchID().trim(), url, new AmenitiesSearchLogSync.RequestListener() {
            @Override
            public void onAmenitiesSearchLogFailed(String message) {
                dismiss();
                showError(message);
            }

            @Override
            public void onAmenitiesSearchLogSuccess(AmenitiesSearchLogDetails item) {
                dismiss();
                // Only a status of exactly "PASS" counts as success. Any other status shows
                // "Request Failed".
                if(item.getStatus().equals("PASS"))
                    showInfo("Success");
                else
                    showInfo("Request Failed");
            }
        });
    }

    /**
     * Adapter that builds each hotel row by hand. It keeps the list it was given in items, so rows
     * appended to sortFilterOrFavList appear after notifyDataSetChanged.
     */
    private class HotelArrayAdapter extends ArrayAdapter<HotelItem>{

        private ArrayList<HotelItem> items;

        public HotelArrayAdapter(Context context, int textViewResourceId, ArrayList<HotelItem> objects) {
            super(context, textViewResourceId, objects);
            this.items= objects;
        }

        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View v= convertView;

            // Recycled rows are reused, so each branch below must set every view it touches;
            // otherwise state from an earlier hotel stays visible.
            if(v== null){
                LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.fragment_item_search_result_list_cell, null);
            }

            HotelItem hotelItem= items.get(position);

            // A null item leaves the recycled view unchanged.
            if(hotelItem!= null){
                TextView hotelNameView= v.findViewById(R.id.searchResultListCellHotelName);
                TextView hotelDistanceView= v.findViewById(R.id.searchResultListCellHotelDistance);
                TextView streetAddressView= v.findViewById(R.id.searchResultListCellHotelStreetAddress);
                TextView streetCityStateZipView = v.findViewById(R.id.searchResultListCellHotelStreetCityStateZip);

                ImageView favority = v.findViewById(R.id.favority);
                ImageView blackOut= v.findViewById(R.id.blackoutId);
                ImageView seasonalDate= v.findViewById(R.id.seasonalDateId);

                View ll_guest_score = v.findViewById(R.id.include_rating);
                RatingBar rb_guest_score = ll_guest_score.findViewById(R.id.ratingBar_guest_score_hotel);
                TextView tv_guest_score_rating = ll_guest_score.findViewById(R.id.tv_guest_score_rating);

                // mutate() gives this bar its own drawable state, so the tint does not spread to
                // other bars. Layer 2 is tinted with the star colour and layer 1 gets a SRC_IN
                // filter. Errors such as a drawable that is not a LayerDrawable are printed and
                // skipped.
                try {
                    //get the progress drawable
                    LayerDrawable progress = (LayerDrawable) rb_guest_score.getProgressDrawable();
                    //get the right drawable and change color
                    Drawable d = progress.getDrawable(2).mutate();
                    d.setColorFilter(getResources().getColor(R.color.colorMenuSelectionStar), PorterDuff.Mode.SRC_IN);
                    d = progress.getDrawable(1).mutate();
                    d.setColorFilter(android.R.color.transparent, PorterDuff.Mode.SRC_IN);
                }catch (Exception e){
                    e.printStackTrace();
                }

                ll_guest_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle(R.string.rating_description_title)
                                .setMessage(R.string.rating_description)
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton){
                                        dialog.cancel();
                                    }});
                        AlertDialog alert = alertDialog.show();
                        // Getting the message TextView and setting TextAlignment center
                        ((TextView)alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                    }
                });

                // The score block is hidden without a rating. A whole rating such as 8.0 shows
                // "8/10" with 8 stars. 7.5 shows "7.5/10" and rounds to 8 stars. 0.4 rounds to 0
                // and falls back to 1 star. A rating of 0 or less shows the no-score text with no
                // stars.
                if(!hotelItem.getHotel().isRatingFound()){
                    ll_guest_score.setVisibility(View.GONE);
                }else{
                    ll_guest_score.setVisibility(View.VISIBLE);

                    if(hotelItem.getHotel().getRating()>0){
                        if((hotelItem.getHotel().getRating()%1)==0)
                            tv_guest_score_rating.setText(String.valueOf(Math.round(hotelItem.getHotel().getRating()))+"/10");
                        else
                            tv_guest_score_rating.setText(String.valueOf(hotelItem.getHotel().getRating())+"/10");

                        if(Math.round(hotelItem.getHotel().getRating())==0)
                            rb_guest_score.setNumStars(1);
                        else
                            rb_guest_score.setNumStars(Math.round(hotelItem.getHotel().getRating()));

                        rb_guest_score.setRating(hotelItem.getHotel().getRating());
                        rb_guest_score.setVisibility(View.VISIBLE);

                    }else{
                        tv_guest_score_rating.setText(R.string.tv_no_guest_score);
                        rb_guest_score.setVisibility(View.GONE);
                    }
                }

                if(hotelNameView!= null){
                    hotelNameView.setText(hotelItem.getHotel().getName());
                }

                // The blackout and seasonal icons get new listeners carrying this row's position
                // and date lists, replacing those of a recycled row.
                blackOut.setOnClickListener(new ImageViewClickListener(getContext(), position, hotelItem.getHotel().getAllBlackoutDates()));
                seasonalDate.setOnClickListener(new SeasonalImageViewClickListener(getContext(), position, hotelItem.getHotel().getAllSeasonalDates()));

                View ll_out_network = v.findViewById(R.id.include_expanded_network_instant);
                ImageView checkInn =  v.findViewById(R.id.checkinn);
                // Only "IN" and "OUT" networks are handled. Any other value leaves the badge and
                // CheckINN views as the recycled row had them.
                if(hotelItem.getHotel().getNetwork().equals("IN")){
                    ll_out_network.setVisibility(View.GONE);

                    if(isShowCheckINN){
                        // -1 means the hotel has no CheckINN image. INVISIBLE keeps the row layout
                        // stable.
                        if(hotelItem.getHotel().getCertCheckINNImage() != -1){
                            checkInn.setVisibility(View.VISIBLE);
                            checkInn.setImageResource(hotelItem.getHotel().getCertCheckINNImage());
                        }else{
                            checkInn.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        checkInn.setVisibility(View.INVISIBLE);
                    }
                    // The instant badge needs a non-favorites list, a first auto booking whose
                    // availability is non-blank "Y", and an account with booking enabled. An empty
                    // booking list skips it.
                    if(!isFavResult && (hotelItem.getListOfAutoBookings().size() > 0) && hotelItem.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().length() > 0) {
                        if (hotelItem.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().equals("Y") && Globals.getAccount().isEnableBooking()) {
                            ll_out_network.setVisibility(View.VISIBLE);
                            ((TextView) ll_out_network.findViewById(R.id.tv_expanded_network_instant)).setText(R.string.tv_instant);
                            ((TextView) ll_out_network.findViewById(R.id.tv_expanded_network_instant)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorBrightRed));
                            ((ImageView) ll_out_network.findViewById(R.id.iv_expanded_network_instant)).setImageResource(R.drawable.ic_clc_instant_booking_information);
                            // The empty listener replaces any dialog listener a recycled "OUT" row
                            // left on the badge.
                            ll_out_network.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                }
                            });
                        }
                    }

                }else if(hotelItem.getHotel().getNetwork().equals("OUT")) {
                    ll_out_network.setVisibility(View.VISIBLE);
                    ((TextView) ll_out_network.findViewById(R.id.tv_expanded_network_instant)).setText(R.string.tv_expanded_network);
                    ((TextView) ll_out_network.findViewById(R.id.tv_expanded_network_instant)).setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                    ((ImageView) ll_out_network.findViewById(R.id.iv_expanded_network_instant)).setImageResource(R.drawable.ic_clc_information);
                    checkInn.setVisibility(View.GONE);
                    ll_out_network.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                            alertDialog.setTitle(R.string.expanded__description_title)
                                    .setMessage(R.string.expanded__description)
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton){
                                            dialog.cancel();
                                        }});
                            AlertDialog alert = alertDialog.show();
                            // Getting the message TextView and setting TextAlignment center
                            ((TextView)alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                        }
                    });
                }

                // Distance is hidden in favorites mode. Other modes leave the view's visibility as
                // it was.
                if(isFavResult){
                    hotelDistanceView.setVisibility(View.GONE);
                }
                // The favorite icon shows only when the account enables favorites and this hotel
                // is a favorite.
                if(Globals.getAccount() != null && Globals.getAccount().isEnableFav()){
                    favority.setVisibility(hotelItem.getHotel().isFav()?View.VISIBLE:View.INVISIBLE);
                }else{
                    favority.setVisibility(View.INVISIBLE);
                }


                blackOut.setVisibility(hotelItem.getHotel().isBlackOut()?View.VISIBLE:View.INVISIBLE);
                seasonalDate.setVisibility(hotelItem.getHotel().hasSeasonalDates()?View.VISIBLE:View.INVISIBLE);

                TextView avgRate = v.findViewById(R.id.avgrate);

                // The label has three outcomes, in order. First, the special book-now rate outside
                // favorites. Second, the average nightly rate, either when the account shows rates
                // and the value is not "N/A", or when rates are not shown but the hotel is "OUT"
                // with a non-blank value other than "N/A". Otherwise the label is hidden.
                if(!isFavResult && hotelItem.getBook().getBestPriceNighltyAvgRate().trim().length() > 0 ){
                    avgRate.setTextSize(12);
                    avgRate.setTextColor(getContext().getResources().getColor(R.color.white));
                    avgRate.setTypeface(null, Typeface.BOLD);
                    avgRate.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pms_484c));
                    avgRate.setText(getContext().getResources().getString(R.string.special_book_now_rate)+" "+hotelItem.getBook().getBestPriceNighltyAvgRate().trim());
                    avgRate.setPadding(padding , padding, padding, padding);
                    avgRate.setVisibility(View.VISIBLE);
                }else if((hotelItem.getDailyAvgRate()!= null && (Globals.getAccount() != null && Globals.getAccount().isEnableShowRates()) && !hotelItem.getDailyAvgRate().equals("N/A"))
                        || ((Globals.getAccount() == null || !Globals.getAccount().isEnableShowRates()) && hotelItem.getDailyAvgRate() != null && hotelItem.getDailyAvgRate().trim().length() > 0 && !hotelItem.getDailyAvgRate().trim().equals("N/A") && hotelItem.getHotel().getNetwork().equals("OUT"))){
                    avgRate.setTextSize(12);
                    avgRate.setTextColor(getContext().getResources().getColor(R.color.pms_484c));
                    avgRate.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                    avgRate.setTypeface(null, Typeface.BOLD);
                    avgRate.setText("AVERAGE NIGHTLY RATE: "+hotelItem.getDailyAvgRate());
                    avgRate.setPadding(0 , 0, 0, 0);
                    avgRate.setVisibility(View.VISIBLE);
                }else
                    avgRate.setVisibility(View.GONE);

                // The rates column is rebuilt on every bind and swapped into the pricing frame
                // below.
                LinearLayout ratesLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ratesLayout.setLayoutParams(lp);
                ratesLayout.setOrientation(LinearLayout.VERTICAL);

                // count is 1 while no line has been added, so the first rate line is drawn bold
                // and dark. The savings line sets it to 2, so all list rates are grey, and the
                // first list rate is skipped if it repeats "Save up to".
                int count= 1;

                if(!isFavResult &&  hotelItem.getBook().getBestPriceAvgSaving().trim().length() > 0){
                    TextView rateView= new TextView(getContext());
                    rateView.setTextSize(12);
                    rateView.setTextColor(getContext().getResources().getColor(R.color.pms_484c));
                    rateView.setTypeface(null, Typeface.BOLD);
                    rateView.setText("Save up to "+hotelItem.getBook().getBestPriceAvgSaving().trim());
                    ratesLayout.addView(rateView);
                    count = 2;
                }
                if(hotelItem.getHotel().hasListSummaryPricing()){
                    for(SortedTextItem st : hotelItem.getHotel().getListViewRates()){
                        TextView rateView= new TextView(getContext());
                        rateView.setTextSize(12);
                        if(count == 1){
                            rateView.setTextColor(getContext().getResources().getColor(R.color.pms_484c));
                            rateView.setTypeface(null, Typeface.BOLD);
                        }else{
                            rateView.setTextColor(getContext().getResources().getColor(R.color.grey));
                        }
                        if(count == 2 &&  !isFavResult && hotelItem.getBook().getBestPriceAvgSaving().trim().length() > 0){
                            if(!st.getTextValue().contains("Save up to")){
                                rateView.setText(st.getTextValue());
                                ratesLayout.addView(rateView);
                            }
                        }else{
                            rateView.setText(st.getTextValue());
                            ratesLayout.addView(rateView);
                        }
                        count+=1;
                    }

                    // The frame holds one rates column at a time. The old one is removed first so
                    // recycled rows do not stack columns.
                    FrameLayout frameLayout= v.findViewById(R.id.searchResultListCellPricingFrame);
                    frameLayout.setVisibility(View.VISIBLE);
                    if(frameLayout.getChildCount()==1){
                        frameLayout.removeViewAt(0);
                    }
                    frameLayout.addView(ratesLayout);

                }else{
                    FrameLayout frameLayout= v.findViewById(R.id.searchResultListCellPricingFrame);
                    if(isFavResult) {
                        frameLayout.setVisibility(View.GONE);
                    }else{
                        // Without list pricing, the frame shows the rates column only outside
                        // favorites and when a best-price saving exists. That column may then
                        // contain just the savings line.
                        if(hotelItem.getBook().getBestPriceSaving().trim().length() == 0) {
                            frameLayout.setVisibility(View.GONE);
                        }else{
                            frameLayout.setVisibility(View.VISIBLE);
                            if(frameLayout.getChildCount()==1){
                                frameLayout.removeViewAt(0);
                            }
                            frameLayout.addView(ratesLayout);
                        }
                    }

                }

                Address address= hotelItem.getHotel().getAddress();
                if(address!= null){
                    if(streetAddressView!= null){
                        streetAddressView.setText(address.getStreet());
                    }
                    if(streetCityStateZipView!= null){
                        // Formats the city, a comma and space, the state or province, a space, and
                        // the postal code.
                        streetCityStateZipView.setText(new StringBuilder(address.getCity()).append(", ").append(address.getStateProvince()).append(" ").append(address.getPostalCode()));
                    }
                }

                if(hotelDistanceView!= null){
                    // Distance is printed with Double.toString plus " MI", so 2.5 becomes "2.5
                    // MI".
                    hotelDistanceView.setText(Double.toString(hotelItem.getDistanceFromOrigin())+ " MI");
                }

            }
            return v;
        }
    }

    /**
     * Returns the action name for this screen.
     */
    @Override
    public String getTimeAction() {
        return "VIEW_HOTELS_LIST";
    }
}
