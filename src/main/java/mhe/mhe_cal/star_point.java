/*
 * Holds one point's altitude, azimuth, rise and set times, and rise/set altitudes.
 */
package mhe.mhe_cal;

import java.util.Calendar;

public class star_point {
    double koudo;
    Calendar sun_rise_time;
    Calendar sun_set_time;
    Calendar moon_rise_time;
    Calendar moon_set_time;
    double moon_rise_set_koudo;
    double sun_rise_set_koudo;
    double houi;
}
