/*
 * Shows hotel search results as priced markers on a Google Map, with the activity toolbar set to
 * the current search, an amenity filter dialog and a my-location layer fed by the device's
 * location service. Results come either from the shared HotelSvc map list, when it already has
 * entries, or from a fetch that reports back through the SearchDelegate callbacks. Both paths run
 * the same sequence: mapLoader registers a one-shot layout listener, setUpMap configures the map,
 * and updateDisplayList filters, sorts and draws markers. Drawing markers also widens the bounds
 * builder and the latitude and longitude extremes, and the layout callback later uses them to fit
 * the camera. Filter choices live in the Preferences singleton, and tapping a marker twice or
 * tapping its info window opens HotelDetail for the matching hotel.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenrevex.hotellocator.android.BitmapUtil;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.Constants;
import com.zenrevex.hotellocator.android.activity.HotelDetail;
import com.zenrevex.hotellocator.android.model.entity.AmenitiesSearchLogDetails;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.HotelUtil;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.services.AmenitiesSearchLogSync;
import com.zenrevex.hotellocator.android.model.services.HotelSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.gps.GpsManager;
import com.common.util.GsonUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Serves as the map's LocationSource and as its own LocationListener, so a fix from
 * LocationManager is handed on to the map's my-location layer; as SearchDelegate it receives the
 * outcome of the fetch started in onActivityCreated.
 */
public class HotelMapFragment extends BaseFragment implements LocationSource, LocationListener, GoogleMap.OnCameraChangeListener,
        SearchDelegate
{

    private static final double LATITUDE_CENTER_NORTH_AMERICA = 36.527295;

    private static final double LONGITUDE_CENTER_NORTH_AMERICA = -97.485353;

    /**
     * Fallback map center, used when no last known network location exists or when LocateMe
     * throws.
     */
    private static final LatLng CENTER = new LatLng(LATITUDE_CENTER_NORTH_AMERICA, LONGITUDE_CENTER_NORTH_AMERICA);

    private Context mContext;

    private UiSettings mUiSettings;

    private GoogleMap mMap;

    private Location currentLoc;

    /**
     * Set by LocateMe to the last known network location, or to CENTER when there is none.
     */
    private LatLng currentMapCenter = CENTER;

    /**
     * Created only when the chosen provider is "gps"; it runs GPSTimer 15 seconds later to stop
     * listening.
     */
    private Handler gpsTimeoutHandler = null;

    /**
     * Stays null until results are available; isEnableFilterCheckINN reads null as "hide the
     * CheckINN switch", and callHotelDetail searches this full, unfiltered list.
     */
    private ArrayList<HotelItem> searchResults = null;


    LocationManager mLocationManager = null;

    private Criteria mCriteria;

    /**
     * The map's callback, set in activate and cleared in deactivate; location fixes are forwarded
     * only while it is non-null.
     */
    OnLocationChangedListener mLocationListener = null;


    /**
     * The extremes start inverted so that latMin > latMax means no hotel has been included yet;
     * after one hotel at latitude 40.7, latMin and latMax both become 40.7 and
     * onMapFinishedLoading can proceed.
     */
    double latMax = -90, latMin = 90, lngMax = -180, lngMin = 180;

    /**
     * Overwritten with the map_bg bitmap height for each marker drawn, then used as the pixel
     * padding when the camera fits the bounds.
     */
    float paddingMax;

    View mapView;

    boolean isShowCheckINN;
    /**
     * These two fields track a first tap on a marker; a map click, an info window click or the
     * completing second tap resets both.
     */
    boolean isDoubleClickToMarker = false;
    Marker markerOldDoubleTap;

    TextView tv_title_toolbar,tv_toolbar_back,tv_toolbar_filter;
    TextView tv_subtitle_check_date,tv_subtitle_room;
    ImageView iv_subtitle_check_date,iv_subtitle_room;
    Preferences preferences;

    /**
     * Collects the position of every hotel passed to populateMap; it is a field and is not reset
     * between calls.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View pageView = inflater.inflate(R.layout.fragment_hotel_map, container, false);
        // The toolbar views belong to the activity, not pageView, so they are looked up through
        // getActivity(); showTitleBarContents needs them to be set first.
        intializeViews(pageView);
        showTitleBarContents();
        // The tooltip points at the first item of the activity's bottom navigation and appears
        // whenever the view is created while LISTTIPSHOW in APPPREFERENCE is false or absent,
        // since it defaults to false.
        SharedPreferences settings = getContext().getSharedPreferences("APPPREFERENCE", 0);
        boolean isShow = settings.getBoolean("LISTTIPSHOW", false);
        if(!isShow){
            BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.navigation);
            new Tooltip.Builder(((BottomNavigationMenuView) bottomNavigationView.getChildAt(0)).getChildAt(0), R.style.Tooltip)
                    .setCancelable(true)
                    .setDismissOnClick(false)
                    .setGravity(Gravity.TOP)
                    .setCornerRadius(15f)
                    .setText(R.string.tv_list)
                    .show();
        }




        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapview);


        // mMap must be set here, because the listeners below and the LocateMe call in
        // onActivityCreated both use it.
        mMap = supportMapFragment.getMap();

        // mapView supplies the layout observer for mapLoader and the context for the permission
        // check in setUpMap.
        mapView = getChildFragmentManager().findFragmentById(R.id.mapview).getView();

        preferences = Preferences.getInstance();

        // With no account, isShowCheckINN stays false and the sort default is left unchanged.
        if (Globals.getAccount() != null)
        {
            isShowCheckINN = Globals.getAccount().isShowCertified();
            preferences.setDefaultSortBy((Globals.getAccount().isEnablePreferedSort()));
        }

        // Returning false keeps the map's default marker behaviour, so each tap still centers the
        // marker and opens its info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A second tap on the same marker opens the hotel details
                if(isDoubleClickToMarker && (markerOldDoubleTap.getId().equals(marker.getId()))){
                    callHotelDetail(marker);
                    isDoubleClickToMarker = false;
                    markerOldDoubleTap = null;
                }else{
                    isDoubleClickToMarker = true;
                    markerOldDoubleTap = marker;
                }


                return false;
            }
        });
        // A tap on empty map breaks a pending double tap, so the next marker tap counts as a first
        // tap.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                isDoubleClickToMarker = false;
                markerOldDoubleTap = null;
            }
        });

        // An info window tap opens the details at once, whatever the tap count, and clears the
        // double-tap state so the next marker tap starts fresh.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
            public void onInfoWindowClick(Marker marker) {

                callHotelDetail(marker);

                isDoubleClickToMarker = false;
                markerOldDoubleTap = null;
            }
        });
        return pageView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs before any results load, so the location source and a single location request are
        // set up even when no markers are drawn.
        LocateMe();

        // Results already held by the shared service are reused without a new request; setUpMap
        // calls LocateMe again on this path.
        if (ServiceFactory.getHotelSvcSharedInstance().getSearchResultsForMap().size() > 0)
        {
            searchResults = ServiceFactory.getHotelSvcSharedInstance().getSearchResultsForMap();
            mapLoader();
            setUpMap();
            updateDisplayList();
        }
        else
        {
            showProgress(R.string.fetchHotelDataMsg);
            HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();

            // Searching by current location is chosen when the search text equals the
            // CURRENT_LOCATION value; that case needs a last GPS fix.
            boolean currentLocation = ListSearchFragment.CURRENT_LOCATION.equals(ListSearchFragment.text);

            // Without a fix, the progress is dismissed and no request is sent, so the map stays
            // empty apart from the location layer.
            if (currentLocation && GpsManager.getInstance().getLastLocation() == null)
            {
                showError(getString(R.string.locationUnavailableMsg));
                dismiss();
            }
            else
            {
                ApplicationModel.getInstance().setMapAPIRequest(true);
                // The shared map list is cleared before the fetch; this fragment is passed as the
                // delegate, so the outcome arrives in searchCompleted or one of the other
                // SearchDelegate callbacks.
                ServiceFactory.getHotelSvcSharedInstance().getSearchResultsForMap().clear();
                if (currentLocation)
                {
                    // The fetch goes by coordinates here and by the search text in the branch
                    // below; the booking, account id and radius come from the same static search
                    // fields.
                    hotelSvc.fetch(GpsManager.getInstance().getLastLocation(), Globals.getBooking(), ListSearchFragment.corpAccountId, ListSearchFragment.radius, 0, this);
                }
                else
                {
                    hotelSvc.fetch(ListSearchFragment.text, Globals.getBooking(), ListSearchFragment.corpAccountId, ListSearchFragment.radius, 0, this);
                }


            }
        }



    }

    void intializeViews(View v){
         tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
         tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
         tv_toolbar_filter = getActivity().findViewById(R.id.tv_toolbar_filter);
         tv_subtitle_check_date = getActivity().findViewById(R.id.tv_subtitle_check_date);
         tv_subtitle_room = getActivity().findViewById(R.id.tv_subtitle_room);

         iv_subtitle_check_date = getActivity().findViewById(R.id.iv_subtitle_check_date);
         iv_subtitle_room = getActivity().findViewById(R.id.iv_subtitle_room);

    }
    /**
     * Runs on creation and again each time the fragment is shown, so the activity toolbar reflects
     * this screen's search.
     */
    void showTitleBarContents(){
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_new_search);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search,0,0,0);
        tv_toolbar_filter.setVisibility(View.VISIBLE);
        tv_toolbar_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFilterOptionsDialog();
            }
        });

        tv_subtitle_check_date.setVisibility(View.VISIBLE);
        tv_subtitle_room.setVisibility(View.VISIBLE);

        iv_subtitle_check_date.setVisibility(View.VISIBLE);
        iv_subtitle_room.setVisibility(View.VISIBLE);

        tv_title_toolbar.setText(ListSearchFragment.location);
        // The dates are split on "/" with the month first and the day second; for example,
        // check-in "3/14" and check-out "3/16" give monthName[2] + " 14-" + monthName[2] + " 16".
        // A month that is not a number throws, and so does one outside the array's range.
        String dates[] = ListSearchFragment.checkInDate.split("/");
        String datesOut[] = ListSearchFragment.checkOutDate.split("/");

        tv_subtitle_check_date.setText(Constants.monthName[Integer.valueOf(dates[0])-1]+" "+dates[1]+"-"+Constants.monthName[Integer.valueOf(datesOut[0])-1]+" "+datesOut[1]);
        // The " Room" suffix is used for every count.
        tv_subtitle_room.setText(String.valueOf(ListSearchFragment.totalRoom)+" Room");
    }

    void mapLoader(){
        // Adding a listener to an observer that is no longer alive throws, so registration happens
        // only while it is alive.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // We check which build version we are using.
                    if (Build.VERSION.SDK_INT < 16) {
                        // Before API 16 only removeGlobalOnLayoutListener exists; removing the
                        // listener before acting makes it fire once, so later layout passes do not
                        // move the camera again.
                        mapView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                   onMapFinishedLoading();
                }
            });
        }
    }

    /**
     * Building the bounds needs at least one included point. updateDisplayList adds them
     * synchronously after mapLoader registers, and before the layout pass delivers this call.
     * While the filters have left no hotel to include, the camera stays where it is.
     */
    protected void onMapFinishedLoading() {

        // The map is looked up again from the child fragment rather than reusing the field.
        mMap =  ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapview)).getMap();
        if (latMin > latMax) return;


        // newLatLngBounds fits every included hotel inside the view, leaving paddingMax pixels of
        // margin so marker bubbles near the edges stay visible.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), (int)paddingMax);
        mMap.animateCamera(cameraUpdate);



    }



    private void presentFilterOptionsDialog()
    {
        FlurryLog.addLog("ACTION_SHOW_FILTER_OPTIONS");
        // The dialog is anchored to the bottom of the screen and spans its full width.
        final Dialog amenityListDialog = new Dialog(getContext(), R.style.customdialog);
        Window window = amenityListDialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View amenityFilterView = getLayoutInflater().inflate(R.layout.fragment_hotel_list_filter_dialog, null);

        final Switch sb_breakfast = amenityFilterView.findViewById(R.id.sb_breakfast);
        final Switch sb_highSpeedInternet = amenityFilterView.findViewById(R.id.sb_highSpeedInternet);
        final Switch sb_truckparking = amenityFilterView.findViewById(R.id.sb_truckparking);
        final Switch sb_checkinncert = amenityFilterView.findViewById(R.id.sb_checkinncert);
        final Switch sb_petfriendly = amenityFilterView.findViewById(R.id.sb_petfriendly);

        // Each switch starts from the stored filter value, so the dialog opens with the current
        // state.
        sb_breakfast.setChecked(preferences.getFilterOnBreakfast());
        sb_highSpeedInternet.setChecked(preferences.getFilterOnInternet());
        sb_truckparking.setChecked(preferences.getFilterOnTruckParking());
        sb_checkinncert.setChecked(preferences.getFilterOnCheckINN());
        sb_petfriendly.setChecked(preferences.getFilterOnPets());

        // When the switch is hidden it is also unchecked, so Apply then stores the CheckINN filter
        // as off.
        if (isEnableFilterCheckINN()) {
            sb_checkinncert.setVisibility(View.VISIBLE);
        } else {
            sb_checkinncert.setVisibility(View.GONE);
            sb_checkinncert.setChecked(false);
        }

        Button applyAmenityFilter = amenityFilterView.findViewById(R.id.applyAmenityFilter);
        applyAmenityFilter.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                amenityListDialog.dismiss();
                boolean breakfast = sb_breakfast.isChecked();
                boolean internet = sb_highSpeedInternet.isChecked();

                boolean truck_parking = sb_truckparking.isChecked();
                boolean checkINN = sb_checkinncert.isChecked();
                boolean pet_friendly = sb_petfriendly.isChecked();

                // Preferences are written and the map redrawn only when at least one switch
                // differs from its stored value; the analytics event below is logged in either
                // case.
                if ((preferences.getFilterOnBreakfast() == breakfast) &&
                        (preferences.getFilterOnInternet() == internet) &&
                        (preferences.getFilterOnTruckParking() == truck_parking) &&
                        (preferences.getFilterOnCheckINN() == checkINN) &&
                        (preferences.getFilterOnPets() == pet_friendly))
                {
                } else {
                    preferences.setFilterOnBreakfast(breakfast);
                    preferences.setFilterOnInternet(internet);
                    preferences.setFilterOnTruckParking(truck_parking);
                    preferences.setFilterOnCheckINN(checkINN);
                    preferences.setFilterOnPets(pet_friendly);

                    updateDisplayList();

                    // The server log request is sent only when there is a non-blank search id.
                    if (ApplicationModel.getInstance().getSearchID().trim().length() > 0) {
                        amenitiesSearchLogRequest();
                    }
                }

                FlurryLog.addLog("ACTION_APPLY_FILTER", "BREAKFAST", FlurryLog.getBoolean(breakfast), "INTERNET",
                        FlurryLog.getBoolean(internet), "TRUCK_PARKING", FlurryLog.getBoolean(truck_parking),
                        "CHECKINN", FlurryLog.getBoolean(checkINN), "PETS", FlurryLog.getBoolean(pet_friendly));
            }

        });

        Button cancelAmenityFilter = amenityFilterView.findViewById(R.id.cancelAmenityFilter);
        cancelAmenityFilter.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                amenityListDialog.dismiss();
            }

        });

        amenityListDialog.setContentView(amenityFilterView);
        amenityListDialog.setTitle(getResources().getString(R.string.amenity_filters_dialog_title));
        amenityListDialog.setCancelable(true);

        amenityListDialog.show();
    }

    boolean isEnableFilterCheckINN()
    {
        // True only when results have been loaded and the account allows showing certified hotels.
        boolean status = false;
        if (searchResults != null)
        {
            status = isShowCheckINN;

        }
        return status;
    }

    private void updateDisplayList()
    {
        // Filtering runs first, then the filtered hotels are sorted as a Vector together with the
        // full result list, using the stored sort type; only the sorted, filtered list reaches
        // populateMap.
        ArrayList<HotelItem> filteredHotels = HotelUtil.filter(searchResults, preferences.getFilterOnBreakfast(), preferences.getFilterOnInternet(), preferences.getFilterOnTruckParking(), preferences.getFilterOnCheckINN(), preferences.getFilterOnPets());

        ArrayList<HotelItem> sortedFiteredHotels = HotelUtil.sort(searchResults, new Vector<HotelItem>(filteredHotels), preferences.getSortType());
        populateMap(sortedFiteredHotels);
    }

    private void amenitiesSearchLogRequest()
    {
        showProgress("Please wait...", false);

        // Builds a query fragment such as "&bfast=ON&internet=OFF&truck=OFF&certified=OFF&pet=ON"
        // from the stored filters, which were just written by the Apply handler.
        String urlParams = "&bfast=" + (preferences.getFilterOnBreakfast() ? "ON" : "OFF");
        urlParams += "&internet=" + (preferences.getFilterOnInternet() ? "ON" : "OFF");
        urlParams += "&truck=" + (preferences.getFilterOnTruckParking() ? "ON" : "OFF");
        urlParams += "&certified=" + (preferences.getFilterOnCheckINN() ? "ON" : "OFF");
        urlParams += "&pet=" + (preferences.getFilterOnPets() ? "ON" : "OFF");

        AmenitiesSearchLogSync.getInstance().fetch(ApplicationModel.getInstance().getSearchID().trim(), urlParams,

                new AmenitiesSearchLogSync.RequestListener()
                {
                    @Override
                    public void onAmenitiesSearchLogFailed(String message)
                    {
                        dismiss();
                        showError(message);
                    }

                    @Override
                    public void onAmenitiesSearchLogSuccess(AmenitiesSearchLogDetails amenitiesSearchLogDetails)
                    {
                        dismiss();
                        // Only a status of exactly "PASS" counts as success; any other status
                        // shows "Request Failed".
                        if (amenitiesSearchLogDetails.getStatus().equals("PASS"))
                        {
                            showInfo("Success");
                        }
                        else
                        {
                            showInfo("Request Failed");
                        }
                    }
                });
    }




    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The toolbar belongs to the activity, so its contents are set again whenever this
        // fragment becomes visible.
        if(!hidden){
            showTitleBarContents();
        }


    }



    public HotelMapFragment()
    {
        super();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /***** The activity gets called on Pause **********************************************/
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // The fix is forwarded to the map, then updates are removed, so each request passes on at
        // most one fix.
        if (mLocationListener != null)
        {
            mLocationListener.onLocationChanged(location);
        }
        if (mLocationManager != null)
        {
            mLocationManager.removeUpdates(this);
        }

    }

    /**
     * The map calls this after setLocationSource; replaying the cached last known location lets
     * the my-location dot appear before a fresh fix arrives.
     */
    public void activate(OnLocationChangedListener listener)
    {
        this.mLocationListener = listener;
        if (currentLoc != null)
        {
            mLocationListener.onLocationChanged(currentLoc);
        }
    }

    public void deactivate()
    {
        mLocationListener = null;
    }

    /**
     * Finds the hotel by coordinates truncated to three decimals, since a marker holds no
     * reference to its HotelItem. For example, 40.71289 becomes 40712, and the cast truncates
     * toward zero for negative values too. The first hotel in searchResults whose values match
     * wins, and if none matches nothing opens.
     */
    void callHotelDetail(Marker marker){
        int lat1 =(int) (marker.getPosition().latitude*1000);
        int lng1 = (int) (marker.getPosition().longitude*1000);
        HotelItem hotelItemClicked = null;
        for (HotelItem hotelItem:searchResults){
            int lat2 = (int) (hotelItem.getHotel().getLatitude()*1000);
            int lng2 = (int) (hotelItem.getHotel().getLongitude()*1000);
            if((lat1==lat2)&& (lng1==lng2)){
                hotelItemClicked = hotelItem;
                break;
            }
        }
        if(hotelItemClicked==null){
            return;
        }
        final Intent hotelDetailsIntent = new Intent(getActivity(), HotelDetail.class);
        // The hotel travels to HotelDetail as a JSON string under EXTR_HOTEL, and the full
        // unfiltered result list is stored in the shared service before the activity starts.
        hotelDetailsIntent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItemClicked));
        ServiceFactory.getHotelSvcSharedInstance().setMapBasedResults(searchResults);
        startActivity(hotelDetailsIntent);
        FlurryLog.addLog("ACTION_SHOW_HOTEL_DETAIL", "FROM", "MAP");
    }




    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
    // Set up the map object and apply the required settings.
    private void setUpMap() {
        // An exception while registering the camera listener is caught and ignored, and setup
        // continues.
        try {


            mMap.setOnCameraChangeListener(this);
        } catch (Exception e) {

        }
        mMap.setTrafficEnabled(true);
        mUiSettings = mMap.getUiSettings();
        if (mUiSettings != null) {
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setCompassEnabled(true);
            mUiSettings.setMyLocationButtonEnabled(true);
            // From API 23 the my-location layer is enabled only after fine location permission has
            // been granted; on older releases permissions are granted at install time.
            if (Build.VERSION.SDK_INT < 23 || mapView.getContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            mUiSettings.setScrollGesturesEnabled(true);
            mUiSettings.setZoomGesturesEnabled(true);
            // Tilt and rotation are off, so the map stays flat and north-up.
            mUiSettings.setTiltGesturesEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
        }

        // Called again here so the location source and single update are set up each time markers
        // are loaded.
        LocateMe();

    }

    protected void populateMap(ArrayList<HotelItem> items) {

        // clear removes all earlier markers, but the bounds builder and the extremes are fields
        // and keep points from earlier calls.
        mMap.clear();

        for (HotelItem hItem : items) {

            double latitude = hItem.getHotel().getLatitude();
            double longitude = hItem.getHotel().getLongitude();
            builder.include(new LatLng(latitude, longitude));

            if (latitude > latMax)
                latMax = latitude;
            if (latitude < latMin)
                latMin = latitude;
            if (longitude > lngMax)
                lngMax = longitude;
            if (longitude < lngMin)
                lngMin = longitude;


            // The in-network icon is the default; "OUT" switches to the out-network icon, and any
            // other network value keeps the default.
            BitmapDescriptor customMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_marker_in_network);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.map_marker_in_network);
            if (hItem.getHotel().getNetwork().equals("IN")) {
                customMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.map_marker_in_network);
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.map_marker_in_network);
            } else if (hItem.getHotel().getNetwork().equals("OUT")) {
                customMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.map_marker_out_network);
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.map_marker_out_network);
            }


            Bitmap bmp_bg = BitmapFactory.decodeResource(getResources(),
                    R.drawable.map_bg);

            // Rates are shown only when the account enables them, and a blank rate becomes "N/A";
            // without an account, or with rates disabled, every marker shows "--".
            String text = hItem.getDailyAvgRate();
            if(Globals.getAccount() != null && Globals.getAccount().isEnableShowRates())
            {
                if(text == null || text.trim().length() == 0)
                    text = "N/A";
            }
            else
            {
                text = "--";
            }

            Bitmap image = BitmapUtil.drawImageOnBubble(bmp, bmp, text, false);
            Bitmap bitmap = Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight() , false);
            // When the composed bubble bitmap exists, it replaces the resource icon chosen above.
            if(bitmap!= null)
            {
                customMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
            }



            String addressLine1 = hItem.getHotel().getAddress().getStreet();
            String addressLine2 = hItem.getHotel().getAddress().getStreet2();
            String addressLine3 = hItem.getHotel().getAddress().getStreet3();
            String city = hItem.getHotel().getAddress().getCity();
            String province = hItem.getHotel().getAddress().getStateProvince();
            String zipCode = hItem.getHotel().getAddress().getPostalCode();
            String address = "";

            // Empty parts are dropped with their separators; for example, street "1 Main St", no
            // street2 or street3, city "Austin", province "TX" and zip "78701" give "1 Main
            // St\nAustin, TX 78701".
            addressLine1 = TextUtils.isEmpty(addressLine1) ? "" : addressLine1;
            addressLine2 = TextUtils.isEmpty(addressLine2) ? "" : ", "+addressLine2;
            addressLine3 = TextUtils.isEmpty(addressLine3) ? "" : ", "+addressLine3;

            city = TextUtils.isEmpty(city) ? "" : city;
            province = TextUtils.isEmpty(province) ? "" : ", "+province;
            zipCode = TextUtils.isEmpty(zipCode) ? "" : " "+zipCode;

            address = addressLine1+addressLine2+addressLine3+"\n"+city+province+zipCode;



            // The name becomes the marker title, and the address becomes the snippet shown in the
            // info window.
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(hItem.getHotel().getName())
                    .snippet(address).draggable(false).visible(true)
                    .icon(customMarker));

            paddingMax = bmp_bg.getHeight();

        }

    }

    /**
     * Called by GPSTimer, so a gps request that has produced no fix after 15 seconds stops
     * listening.
     */
    public void gpsStopListening() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void searchCompleted()
    {
        // Dismisses the progress shown when the fetch started, then loads whatever the shared
        // service now holds.
        dismiss();
        processDataAvailableNotification();
    }

    @Override
    public void searchCompletedWithException(Exception e)
    {
        dismiss();
        processDataFailureNotification(e);
    }

    @Override
    public void searchCanceled()
    {
        // Do Nothing
    }

    @Override
    public void searchTimedOut()
    {
        // A timeout or an authentication request only dismisses the progress, and the map is left
        // as it is.
        dismiss();
    }

    @Override
    public void authenticationRequired()
    {
        dismiss();
    }

    /**
     * With no results the map and searchResults are left as they were, and only an info message is
     * shown.
     */
    protected void processDataAvailableNotification()
    {


        dismiss();

        // This is the same load sequence onActivityCreated uses for cached results.
        if (ServiceFactory.getHotelSvcSharedInstance().getSearchResultsForMap().size() > 0)
        {
            searchResults = ServiceFactory.getHotelSvcSharedInstance().getSearchResultsForMap();
            mapLoader();
            setUpMap();
            updateDisplayList();
        }
        else
        {
            showInfo("No Results Found", "All hotels are displayed", null);
        }


    }

    protected void processDataFailureNotification(Exception e)
    {


        dismiss();

        // A missing exception or a missing message shows "Error Occurred"; any exception with a
        // message shows "No Results Found".
        if (e == null || e.getMessage() == null)

        {
            showInfo("Error Occurred", "Please try again", null);
        }
        else
        {
            showInfo("No Results Found", "Please try again", null);
        }


    }






    /**
     * Posted by LocateMe only for the "gps" provider.
     */
    class GPSTimer implements Runnable {

        @Override
        public void run() {
            // Stoping GPS Listening
            gpsStopListening();
        }
    }

    private void LocateMe() {
        try {
            // The criteria object is built once, asking for fine accuracy without cost, and reused
            // on later calls.
            if (mCriteria == null) {
                mCriteria = new Criteria();
                mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
                mCriteria.setCostAllowed(false);
            }
            if (mLocationManager == null) {
                mLocationManager = ((android.location.LocationManager) getActivity()
                        .getSystemService(Context.LOCATION_SERVICE));
            }
            if (mLocationManager != null) {
                // Without permission on API 23 or later, this returns before the map's location
                // source is set.
                if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The network provider's last fix seeds currentLoc, so activate can replay it
                // immediately.
                currentLoc = mLocationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                currentMapCenter = currentLoc == null ? CENTER : new LatLng(currentLoc.getLatitude(),
                        currentLoc.getLongitude());
                // Setting the source makes the map call activate, which connects
                // mLocationListener.
                mMap.setLocationSource(HotelMapFragment.this);
                mMap.setMyLocationEnabled(true);
                // Only an enabled provider is returned; when none matches, no update is requested.
                String provider = mLocationManager.getBestProvider(mCriteria,
                        true);

                if (provider != null) {

                    // Only the "gps" provider gets the 15 second (15 * 1000 ms) timeout that
                    // removes updates.
                    if (provider.compareTo("gps") == 0) {
                        gpsTimeoutHandler = new Handler();
                        gpsTimeoutHandler.postDelayed(new GPSTimer(), 15 * 1000);
                    }

                    // A null looper delivers the single fix on the calling thread's looper, to
                    // onLocationChanged.
                    mLocationManager.requestSingleUpdate(provider,this,null);


                }
            }
        } catch (Exception e) {
            // Any failure in the steps above, such as a security error, leaves the center at
            // CENTER.
            currentMapCenter = CENTER;
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Starts the analytics session and, since getTimeAction returns a value, the timed event
        // for this screen.
        FlurryLog.start(getContext());
        if (getTimeAction() != null)
        {
            FlurryLog.startTimedLog(getTimeAction());
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();
        // Detaching the location source and removing updates stops location fixes from reaching
        // the map while the fragment is stopped.
        mMap.setLocationSource(null);
        mLocationManager.removeUpdates(this);
        FlurryLog.stop(getContext());

        if (getTimeAction() != null)
        {
            FlurryLog.endTimedLog(getTimeAction());
        }
    }

    @Override
    public String getTimeAction()
    {
        // Used by onStart and onStop as the name of the timed analytics event.
        return "VIEW_HOTELS_MAP";
    }
}
