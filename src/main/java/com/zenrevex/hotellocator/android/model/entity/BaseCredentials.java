package com.zenrevex.hotellocator.android.model.entity;

/**
 * What a user logged in with: MemberCredentials or TravelerCredentials.
 */
public abstract class BaseCredentials {
}
