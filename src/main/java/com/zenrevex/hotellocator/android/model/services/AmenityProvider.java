/*
 * Turns a hotel's amenity bitmask into display data: the localized names and icon resource ids of
 * the amenities whose bits are set, plus yes/no flags for truck parking, breakfast, high-speed
 * internet and pets. Each constant is a single-bit mask. inflate tests nine of them in a fixed
 * order and appends to two lists that stay index-aligned, so position i in the names matches
 * position i in the icons. Strings come from the application context held by the lazily created
 * shared instance.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.AmenityDetail;

import java.util.ArrayList;

public class AmenityProvider {
    private Context applicationContext;
    private static AmenityProvider instance;
    private final static int EXERCISE_ROOM = 1;
    private final static int TRUCK_PARKING = 1024;
    private final static int REFRIGERATED_TRUCK_PARKING = 2048;
    private final static int AUTO_HAULER_PARKING = 4096;
    private final static int BREAKFAST = 8;
    private final static int HIGH_SPEED_INTERNET = 128;
    private final static int FREE_HIGH_SPEED_INTERNET = 65536;
    private final static int AIRPORT_TRANSPORT = 32;
    private final static int INTERIOR_CORRIDORS = 256;
    private final static int EXTERIOR_CORRIDORS = 512;
    private final static int PETS = 1024* 32;
    private final static int REFRIGERATOR = 1024* 8;
    private final static int MICROWAVE = 1024* 16;

    /**
     * The instance is created only on the first call; the context passed on later calls is
     * ignored.
     */
    public static AmenityProvider getInstance(Context context) {
        if (instance == null)
            instance = new AmenityProvider(context);
        return instance;
    }

    protected AmenityProvider(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived instance
        // does not hold on to an Activity.
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Example: amenities = 1033 (1024 + 8 + 1) gives truck parking, complimentary breakfast and
     * exercise room in that order, with hasTruckParking and hasBreakfast true and the other two
     * flags false. 0 gives empty lists and all flags false. Bits that none of the checks test are
     * ignored.
     */
    public AmenityDetail inflate(long amenities) {

        // This is only the initial capacity; at most nine entries are ever added.
        ArrayList <String> amenityList = new ArrayList<String>(17);
        ArrayList <Integer> amenitiesImgID = new ArrayList<Integer>(17);

        boolean hasTruckParking = false;
        boolean hasBreakfast = false;
        boolean hasHighSpeedInternet = false;
        boolean hasPets = false;

        // Each int mask is widened to long for the &, and each test requires the mask's one bit to
        // be set.
        if ((amenities & TRUCK_PARKING) == TRUCK_PARKING)  {
            amenityList.add( this.applicationContext.getResources().getString( R.string.truckParking));
            amenitiesImgID.add(R.drawable.ic_clc_parking);
            hasTruckParking = true;
        }
        if ((amenities & BREAKFAST) == BREAKFAST)  {
            amenityList.add( this.applicationContext.getResources().getString( R.string.complimentary_breakfast));
            amenitiesImgID.add(R.drawable.ic_clc_breakfast);
            hasBreakfast = true;
        }
        if ((amenities & HIGH_SPEED_INTERNET) == HIGH_SPEED_INTERNET) {
            amenityList.add( this.applicationContext.getResources().getString( R.string.highSpeedInternet));
            amenitiesImgID.add(R.drawable.ic_clc_internet);
            hasHighSpeedInternet = true;
        }
        if ((amenities & EXERCISE_ROOM) == EXERCISE_ROOM)  {
            amenityList.add( this.applicationContext.getResources().getString( R.string.exerciseroom));
            amenitiesImgID.add(R.drawable.ic_clc_gym);
        }
        if ((amenities & AIRPORT_TRANSPORT) == AIRPORT_TRANSPORT)  {
            amenityList.add( this.applicationContext.getResources().getString( R.string.airportTransport));
            amenitiesImgID.add(R.drawable.ic_clc_bus);
        }
        if ((amenities & INTERIOR_CORRIDORS) == INTERIOR_CORRIDORS) {
            amenityList.add( this.applicationContext.getResources().getString( R.string.interiorCorridors));
            amenitiesImgID.add(R.drawable.ic_clc_corridors);
        }
        // PETS, REFRIGERATOR and MICROWAVE are 32768, 8192 and 16384, which are bits 15, 13 and
        // 14.
        if ((amenities & PETS) == PETS) {
            amenityList.add( this.applicationContext.getResources().getString( R.string.pets));
            amenitiesImgID.add(R.drawable.ic_clc_pet);
            hasPets = true;
        }
        if ((amenities & REFRIGERATOR) == REFRIGERATOR)  {
            amenityList.add( this.applicationContext.getResources().getString( R.string.refrigerator));
            amenitiesImgID.add(R.drawable.ic_clc_refrigerator);
        }
        if ((amenities & MICROWAVE) == MICROWAVE) {
            amenityList.add( this.applicationContext.getResources().getString( R.string.microwave));
            amenitiesImgID.add(R.drawable.ic_clc_microwave);
        }
        // Both lists are passed on as built, in the order of the checks above rather than in bit
        // order.
        AmenityDetail amenityDetail = new AmenityDetail(amenityList,
                hasHighSpeedInternet,
                hasTruckParking,
                hasBreakfast,
                hasPets,
                amenitiesImgID);
        return amenityDetail;
    }

}
