/*
 * Receives the place a user picked in a city picker, as text.
 */
package com.welnotix.android.activity.mobile.show;

public interface CityNameInterface {
    void onCitySelected(String city);
}
