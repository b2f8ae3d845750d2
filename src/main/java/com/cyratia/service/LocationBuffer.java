/*
 * Plain holder for an array of 32 Location slots, a fill count, and an average altitude that
 * starts at -9999.
 */
package com.cyratia.service;

import android.location.Location;

public final class LocationBuffer {

    Location[] locations = new Location[32];
    int count = 0;
    float averageAltitude = -9999.0f;

}
