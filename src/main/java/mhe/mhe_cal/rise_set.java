/*
 * Computes sunrise, sunset, moonrise, moonset, twilight, moon age and moon phase for a place and
 * date. It sums trigonometric series for the Sun's and Moon's ecliptic longitude and latitude, and
 * calc_kou2seki turns those into right ascension and declination. Rise and set times come by two
 * routes: calc_moon_sun_x corrects an hour-angle estimate until it converges, while calc_moon_sun
 * samples altitudes from get_pos_sun and get_pos_moon in hourly, ten-minute and one-second passes.
 * The computing entry points first set the static UTC offset through set_utc_diff, then whichever
 * of latitude, longitude, DIP, ROTATE_REV and DAY_PROGRESS they use, and the private helpers read
 * those fields instead of taking arguments. Results land in the four Calendar fields or in
 * returned star_point objects, and get_moon_age keeps its last new-moon time in a static cache
 * between calls.
 */
package mhe.mhe_cal;

import java.util.Calendar;
import java.util.TimeZone;

class rise_set {

	/**
	 * Results of calc_moon_sun or calc_moon_sun_x; a null value means that event was not found for
	 * the day.
	 */
	Calendar sun_rise_time = null;
	Calendar sun_set_time = null;
	Calendar moon_rise_time = null;
	Calendar moon_set_time = null;

	
	/**
	 * Observer latitude and longitude in degrees, used as north- and east-positive by the formulas
	 * below; the entry points that position a body overwrite them from their pos_x and pos_y
	 * arguments.
	 */
	double latitude = 35;
	double longitude = 135;
	/**
	 * DIP is in degrees and lowers the target horizon altitude; ROTATE_REV is a time offset in
	 * days added before dividing by 365.25; DAY_PROGRESS is the day count from calc_time_progress.
	 * Helpers read these fields, so they must be set before any helper is called.
	 */
	double DIP;
	double ROTATE_REV;
	double DAY_PROGRESS;

	/**
	 * Local offset from UTC in hours, set by set_utc_diff; being static it is shared by all
	 * instances and rewritten on every computing call, and both calc_time_progress and
	 * calc_time_sidereal read it.
	 */
	static double UTC = 9;
	/**
	 * Time, in 365.25-day units, of the last new moon found by get_moon_age; -1 means none yet,
	 * and being static it carries across instances.
	 */
	static double cache_jy = -1;
	
	final static double PI_180 = (Math.PI / 180);
	final static double PI = Math.PI;
	final static double KETA = 2.0;
	/**
	 * Iteration stops once a correction falls to 0.00005 of a day or less, about 4.3 seconds.
	 */
	final static double CONVERGE = 0.00005;
	/**
	 * Refraction allowance in degrees, subtracted from the horizon altitude for both Sun and Moon.
	 */
	final static double ASTRO_REFRACT = 0.585556;
	/**
	 * Sun altitude in degrees that get_hakumei searches for.
	 */
	static double hakumei_koudo = -18;

	/**
	 * Day count for a local date and time, shifted to UT by the UTC offset. Example with UTC 9 and
	 * 2000-01-01 00:00:00: the month rule gives year 1999 month 13, so yyyy becomes -1 and the sum
	 * is -365 + 390 + 1 - 33.5 - 0.375 = -7.875; then (int)(14*3/5) = 8 and (int)(-1/4.0) = 0 give
	 * 0.125.
	 */
	private double calc_time_progress(int yyyy, int mm, int dd, int h,
			int hour_progress, int s) {
		int ZERO_BASE_YEAR = 2000;

		// January and February count as months 13 and 14 of the previous year, so a leap day falls
		// at the end of the shifted year and the month terms below need no leap-year test.
		if (mm < 3) {
			yyyy -= 1;
			mm += 12;
		}
		yyyy = yyyy - ZERO_BASE_YEAR;
		// Subtracting UTC/24 days turns the local clock time into UT.
		double a = UTC / 24;
		double b = h;
		double c = hour_progress;
		double d = s;
		double time_progress = (double) yyyy * 365L + mm * 30L + dd - 33.5
				- a + b / 24 + c / 24 / 60 + d / 24 / 60 / 60;
		// The casts truncate toward zero, so yyyy -5 gives (int)(-1.25) = -1.
		return time_progress
				+ (int) (((double) mm + 1) * 3 / 5) + (int) ((double) yyyy / 4);
	}

	/**
	 * Removes whole turns by truncation while keeping the sign: 725 gives 5 and -370 gives -10, so
	 * results lie strictly between -360 and 360.
	 */
	private double normalize_angle(double a_in) {
		return a_in - ((int) (a_in / 360) * 360.0);
	}

	/**
	 * Finds the fraction of a day after the instant DAY_PROGRESS marks at which the Sun rises
	 * (proc 0), sets (proc 1) or crosses the meridian (proc 2). Each pass recomputes the Sun's
	 * position at the current estimate, measures the hour-angle gap to the target and moves the
	 * estimate by that gap.
	 */
	private double calc_time_sun(int proc) {

		// Starting at 0.5 puts the first estimate at midday.
		double return_d = 0.5;
		double time_diff = 1;
		double jy;
		double lng_sun;
		double dist_sun;
		ido_keido i_k;
		double sun_o_yoko;
		double sun_ido;
		double lng0;

		// When the Sun never reaches the target altitude, acos in calc_hour_ang_dif yields NaN and
		// return_d becomes NaN; any comparison with NaN is false, which ends the loop, and NaN is
		// returned.
		while (Math.abs(time_diff) > CONVERGE)
		{
			// Same conversion as calc_jy: days to 365.25-day units, including the ROTATE_REV
			// offset.
			jy = (DAY_PROGRESS + return_d + ROTATE_REV) / 365.25;
			lng_sun = calc_lng_sun(jy);
			dist_sun = calc_dist_sun(jy);

			i_k = calc_kou2seki(lng_sun, 0, jy);
			sun_o_yoko = i_k.keido;
			sun_ido = i_k.ido;

			// horizon altitude from semi-diameter, refraction, dip and parallax
			lng0 = 0.266994 / dist_sun
					* (-1)-ASTRO_REFRACT - DIP
					+ 0.0024428 / dist_sun;

			// Dividing the gap in degrees by 360 gives days, since calc_time_sidereal advances 360
			// degrees per day of return_d.
			time_diff = calc_hour_ang_dif(sun_o_yoko, sun_ido, calc_time_sidereal(
					jy, return_d), lng0, proc) / 360;
			return_d = return_d + time_diff;
		}
		return return_d;
	}

	
	/**
	 * Moon counterpart of calc_time_sun with the same proc codes. The target altitude is
	 * recomputed on each pass from calc_dif_moon, and a result outside one day is reported as 0.
	 */
	private double calc_time_moon(int	proc)
	{
	  double	return_d;
	  double	moon_o_yoko;
	  double	moon_ido;
	  ido_keido	i_k;
	  
	  double	jy;
	  double	lng0;
	  double	time_diff = 1;
	  
	  return_d = 0.5;
	  lng0 = 0;
	  
	  while( Math.abs(time_diff) > CONVERGE ){
	    jy = (	DAY_PROGRESS + return_d + ROTATE_REV) / 365.25;
		i_k = calc_kou2seki(calc_lng_moon(jy), calc_lat_moon(jy), jy);
		moon_o_yoko = i_k.keido;
		moon_ido = i_k.ido;
	    
	    // For transit the target hour angle is 0, so lng0 is not needed and stays 0.
	    if( proc != 2 ){
		  lng0 = calc_dif_moon(jy);
		  lng0 = -ASTRO_REFRACT - DIP + lng0;
		}
	    // Dividing by 347.8 instead of the Sun's 360 makes each step larger by a factor of
	    // 360/347.8, about 3.5 percent.
	    time_diff = calc_hour_ang_dif(moon_o_yoko, moon_ido,
		 calc_time_sidereal(jy, return_d), lng0, proc) / 347.8;
		return_d = return_d + time_diff;
	  }
	  // no event within this day
	  if( return_d < 0 || return_d >= 1 || Double.isNaN(return_d) ) return_d = 0;

	  return return_d;
	}


	/**
	 * Sum of sine terms in degrees that get_pos_moon and calc_time_moon add to the horizon
	 * altitude. The last term is the constant 0.9507, because sin(90°) is 1, and the other terms
	 * vary with jy.
	 */
	private double calc_dif_moon(	double jy)
	{
		return Math.sin(normalize_angle(227 + 4412 * jy) * PI_180) * 0.0003
				+ Math.sin(normalize_angle(194 + 3773.4 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(329 + 8545.4 * jy) * PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(100 + 13677.3 * jy) * PI_180)
				* 0.0009
				+ Math.sin(normalize_angle(0 + 9543.98 * jy) * PI_180)
				* 0.0028 + Math.sin(normalize_angle(325.7 + 8905.34 * jy)
				* PI_180) * 0.0078 + Math.sin(normalize_angle(190.7 + 4133.35 * jy)
				* PI_180) * 0.0095 + Math.sin(normalize_angle(224.98 + 4771.989 * jy)
				* PI_180) * 0.0518 + Math.sin(normalize_angle(90.0) * PI_180)
				* 0.9507;
	}

	/**
	 * Converts a day fraction after DAY_PROGRESS into the 365.25-day units the series take,
	 * matching the conversion inside the search loops.
	 */
	private double calc_jy( double	time_diff)
	{
		return	(	DAY_PROGRESS + time_diff + ROTATE_REV) / 365.25;
	}

	/**
	 * Sun's ecliptic longitude in degrees for jy: a linear term on the last line plus periodic
	 * sine corrections, the largest with amplitude near 1.9146. Only the linear term is
	 * normalized, so the sum can fall a little below 0 or rise past 360, which get_moon_age allows
	 * for.
	 */
	private double calc_lng_sun(double jy) {
		return Math.sin(normalize_angle(329.7 + 44.43 * jy) * PI_180) * 0.0003
				+ Math.sin(normalize_angle(352.5 + 1079.97 * jy)
						* PI_180)
				* 0.0003
				+ Math.sin(normalize_angle(21.1 + 720.02 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(157.3 + 299.30 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(234.9 + 315.56 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(291.2 + 22.81 * jy) * PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(207.4 + 1.50 * jy) * PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(29.8 + 337.18 * jy) * PI_180)
				* 0.0006
				+ Math.sin(normalize_angle(206.8 + 30.350 * jy) * PI_180)
				* 0.0007
				+ Math.sin(normalize_angle(153.3 + 90.38 * jy) * PI_180)
				* 0.0007

				+ Math.sin(normalize_angle(132.5 + 659.29 * jy) * PI_180)
				* 0.0008
				+ Math.sin(normalize_angle(81.4 + 225.18 * jy) * PI_180)
				* 0.0013
				+ Math.sin(normalize_angle(343.2 + 450.37 * jy) * PI_180)
				* 0.0015 + Math.sin(normalize_angle(251.3 + 0.20 * jy) * PI_180)
				* 0.0018
				+ Math.sin(normalize_angle(297.8 + 4452.67 * jy)
						* PI_180)
				* 0.0018 + Math.sin(normalize_angle(247.1 + 329.64 * jy)
				* PI_180) * 0.0020 + Math.sin(normalize_angle(234.95 + 19.341 * jy)
				* PI_180) * 0.0048
				+ Math.sin(normalize_angle(355.05 + 719.981 * jy)
						* PI_180) * 0.0200
				+ (1.9146 - 0.00005 * jy) * Math.sin(normalize_angle(357.538 + 359.991 * jy) * PI_180)
				+ normalize_angle(280.4603 + 360.00769 * jy);
	}

	/**
	 * Returns 10 raised to a small periodic sum, so the value stays close to 1; the Sun's horizon
	 * altitude divides 0.266994 and 0.0024428 by it.
	 */
	private double calc_dist_sun(	double jy)
	{
		return	Math.pow( 10 , 
					  Math.sin(normalize_angle(156.0 + 329.6 * jy) * PI_180) * 0.000007
					+ Math.sin(normalize_angle(254.0 + 450.4 * jy) * PI_180) * 0.000007
					+ Math.sin(normalize_angle(27.8 + 4452.67 * jy) * PI_180) * 0.000013
					+ Math.sin(normalize_angle(90.0) * PI_180) * 0.00003
					+ Math.sin(normalize_angle(265.1 + 719.98 * jy)  * PI_180) * 0.000091
					+ (0.007256 - 0.0000002 * jy)  
					  * Math.sin(normalize_angle(267.54 + 359.991 * jy) * PI_180)
					);
	}

	/**
	 * Moon's ecliptic longitude in degrees: a normalized linear term plus many sine terms, so like
	 * calc_lng_sun it can stray a few degrees outside 0 to 360.
	 */
	private double calc_lng_moon(double jy)
	{
		double	main;
		// main is a small correction added to the argument of the largest term, with coefficient
		// 6.2887, rather than summed as a term of its own.
		main = Math.sin(normalize_angle(54.0 + 19.3 * jy) * PI_180) * 0.0006 + 
				  Math.sin(normalize_angle(71.0 + 0.2 * jy) * PI_180) * 0.0006;
		main += Math.sin( normalize_angle(55.0 + 19.34 * jy) * PI_180) * 0.0020;
		main += Math.sin( normalize_angle(119.5 + 1.33 * jy) * PI_180) * 0.0040;
		
		return Math.sin(normalize_angle(280.0 + 23221.3 * jy) * PI_180) * 0.0003
				+ Math.sin(normalize_angle(161.0 + 40.70 * jy) * PI_180)
				* 0.0003
				+ Math.sin(normalize_angle(311.0 + 5492.00 * jy) * PI_180)
				* 0.0003
				+ Math.sin(normalize_angle(147.0 + 18089.30 * jy)
						* PI_180)
				* 0.0003
				+ Math.sin(normalize_angle(66.0 + 3494.70 * jy) * PI_180)
				* 0.0003
				+ Math.sin(normalize_angle(83.0 + 3814.00 * jy) * PI_180)
				* 0.0003
				+ Math.sin(normalize_angle(20.0 + 720.00 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(71.0 + 9584.70 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(278.0 + 120.10 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(313.0 + 398.70 * jy) * PI_180)
				* 0.0004
				+ Math.sin(normalize_angle(332.0 + 5091.30 * jy) * PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(114.0 + 17450.70 * jy)
						* PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(181.0 + 19088.00 * jy)
						* PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(247.0 + 22582.70 * jy)
						* PI_180)
				* 0.0005
				+ Math.sin(normalize_angle(128.0 + 1118.70 * jy) * PI_180)
				* 0.0006
				+ Math.sin(normalize_angle(216.0 + 278.60 * jy) * PI_180)
				* 0.0007
				+ Math.sin(normalize_angle(275.0 + 4853.30 * jy)
						* PI_180)
				* 0.0007
				+ Math.sin(normalize_angle(140.0 + 4052.00 * jy) * PI_180)
				* 0.0007
				+ Math.sin(normalize_angle(204.0 + 7906.70 * jy)
						* PI_180)
				* 0.0008
				+ Math.sin(normalize_angle(188.0 + 14037.30 * jy)
						* PI_180)
				* 0.0008
				+ Math.sin(normalize_angle(218.0 + 8586.00 * jy) * PI_180)
				* 0.0009
				+ Math.sin(normalize_angle(276.5 + 19208.02 * jy)
						* PI_180)
				* 0.0011
				+ Math.sin(normalize_angle(339.0 + 12678.71 * jy)
						* PI_180)
				* 0.0012
				+ Math.sin(normalize_angle(242.2 + 18569.38 * jy)
						* PI_180)
				* 0.0016 + Math.sin(normalize_angle(4.1 + 4013.29 * jy) * PI_180)
				* 0.0018 + Math.sin(normalize_angle(55.0 + 19.34 * jy) * PI_180 )
				* 0.0020 + Math.sin(normalize_angle(105.6 + 3413.37 * jy)
						* PI_180)
				* 0.0021
				+ Math.sin(normalize_angle(175.1 + 719.98 * jy) * PI_180)
				* 0.0021
				+ Math.sin(normalize_angle(87.5 + 9903.97 * jy) * PI_180)
				* 0.0021
				+ Math.sin(normalize_angle(240.6 + 8185.36 * jy) * PI_180)
				* 0.0022
				+ Math.sin(normalize_angle(252.8 + 9224.66 * jy) * PI_180)
				* 0.0024
				+ Math.sin(normalize_angle(211.9 + 988.63 * jy) * PI_180)
				* 0.0024
				+ Math.sin(normalize_angle(107.2 + 13797.39 * jy)
						* PI_180)
				* 0.0026
				+ Math.sin(normalize_angle(272.5 + 9183.99 * jy)
						* PI_180)
				* 0.0027
				+ Math.sin(normalize_angle(349.1 + 5410.62 * jy)
						* PI_180)
				* 0.0037
				+ Math.sin(normalize_angle(111.3 + 17810.68 * jy)
						* PI_180)
				* 0.0039 + Math.sin(normalize_angle(119.5 + 1.33 * jy) * PI_180)
				* 0.0040
				+ Math.sin(normalize_angle(145.6 + 18449.32 * jy)
						* PI_180)
				* 0.0040
				+ Math.sin(normalize_angle(13.2 + 13317.34 * jy) * PI_180)
				* 0.0040
				+ Math.sin(normalize_angle(235 + 19.34 * jy) * PI_180)
				* 0.0048
				+ Math.sin(normalize_angle(295.4 + 4812.66 * jy) * PI_180)
				* 0.0050 + Math.sin(normalize_angle(197.2 + 319.32 * jy) * PI_180)
				* 0.0052 + Math.sin(normalize_angle(53.2 + 9265.33 * jy)* PI_180)
				* 0.0068 + Math.sin(normalize_angle(278.2 + 4493.34 * jy) * PI_180)
				* 0.0079 + Math.sin(normalize_angle(201.5 + 8266.71 * jy) * PI_180)
				* 0.0085
				+ Math.sin(normalize_angle(44.89 + 14315.966 * jy) * PI_180)
				* 0.0100
				+ Math.sin(normalize_angle(336.44 + 13038.696 * jy) * PI_180)
				* 0.0107
				+ Math.sin(normalize_angle(231.59 + 4892.052 * jy) * PI_180)
				* 0.0110
				+ Math.sin(normalize_angle(141.51 + 14436.029 * jy) * PI_180)
				* 0.0125
				+ Math.sin(normalize_angle(130.84 + 758.698 * jy) * PI_180)
				* 0.0153
				+ Math.sin(normalize_angle(312.49 + 5131.979 * jy) * PI_180)
				* 0.0305
				+ Math.sin(normalize_angle(117.84 + 4452.671 * jy) * PI_180)
				* 0.0348
				+ Math.sin(normalize_angle(137.43 + 4411.998 * jy) * PI_180)
				* 0.0410
				+ Math.sin(normalize_angle(238.18 + 8545.352 * jy) * PI_180)
				* 0.0459
				+ Math.sin(normalize_angle(10.66 + 13677.331 * jy) * PI_180)
				* 0.0533
				+ Math.sin(normalize_angle(103.21 + 3773.363 * jy) * PI_180)
				* 0.0572
				+ Math.sin(normalize_angle(214.22 + 638.635 * jy) * PI_180)
				* 0.0588
				+ Math.sin(normalize_angle(6.546 + 9664.0404 * jy) * PI_180)
				* 0.1143
				+ Math.sin(normalize_angle(177.525 + 359.9905 * jy)
						* PI_180)
				* 0.1856
				+ Math.sin(normalize_angle(269.926 + 9543.9773 * jy)
						* PI_180)
				* 0.2136
				+ Math.sin(normalize_angle(235.7 + 8905.3422 * jy) * PI_180)
				* 0.6583
				+ Math.sin(normalize_angle(100.738 + 4133.3536 * jy)
						* PI_180)
				* 1.2740
				+ Math.sin(normalize_angle(4771.9886 * jy + 134.961 + main)
						* PI_180)
				* 6.2887 + normalize_angle(218.3161 + 4812.67881 * jy);
	}

	/**
	 * Moon's ecliptic latitude in degrees as a sum of sine terms with no linear part, so its size
	 * is at most the sum of the coefficients, about 6.08. main again perturbs the argument of the
	 * largest term, here 5.1282.
	 */
	private double calc_lat_moon(	double jy)
	{
		double	main = Math.sin(normalize_angle(307.0 + 19.4 * jy) * PI_180) * 0.0005 ;

		main += Math.sin( normalize_angle(55.0 + 19.34 * jy) * PI_180) * 0.0026 ;
		main += Math.sin( normalize_angle(119.5 + 1.33 * jy) * PI_180) * 0.0040 ;
		main += Math.sin( normalize_angle(322.1 + 19.36 * jy) * PI_180) * 0.0043 ;
		main += Math.sin( normalize_angle(234.95 + 19.341 * jy) * PI_180) * 0.0267 ;
		
		return	Math.sin(normalize_angle(234.0 + 19268.0 * jy) * PI_180) * 0.0003
		+ Math.sin(normalize_angle(146.0 + 3353.3 * jy) * PI_180)
		* 0.0003
		+ Math.sin(normalize_angle(107.0 + 18149.40 * jy)
				* PI_180)
		* 0.0003
		+ Math.sin(normalize_angle(205.0 + 22642.7 * jy) * PI_180)
		* 0.0003
		+ Math.sin(normalize_angle(147.0 + 14097.4 * jy) * PI_180)
		* 0.0004
		+ Math.sin(normalize_angle(13.0 + 9325.40 * jy) * PI_180)
		* 0.0004
		+ Math.sin(normalize_angle(81.0 + 10242.6 * jy) * PI_180)
		* 0.0004
		+ Math.sin(normalize_angle(238.0 + 23281.3 * jy) * PI_180)
		* 0.0004
		+ Math.sin(normalize_angle(311.0 + 9483.90 * jy) * PI_180)
		* 0.0004
		+ Math.sin(normalize_angle(239.0 + 4193.4 * jy) * PI_180)
		* 0.0005
		+ Math.sin(normalize_angle(280.0 + 8485.30 * jy) * PI_180)
		* 0.0005
		+ Math.sin(normalize_angle(52.0 + 13617.30 * jy)
				* PI_180)
		* 0.0006
		+ Math.sin(normalize_angle(224.0 + 5590.7 * jy) * PI_180)
		* 0.0006
		+ Math.sin(normalize_angle(294.0 + 13098.70 * jy)
				* PI_180)
		* 0.0007
		+ Math.sin(normalize_angle(326.0 + 9724.10 * jy)
				* PI_180)
		* 0.0008
		+ Math.sin(normalize_angle(70.0 + 17870.7 * jy) * PI_180)
		* 0.0008
		+ Math.sin(normalize_angle(18.0 + 12978.66 * jy) * PI_180)
		* 0.0010
		+ Math.sin(normalize_angle(138.3 + 19147.99 * jy)
				* PI_180)
		* 0.0011
		+ Math.sin(normalize_angle(148.2 + 4851.36 * jy) * PI_180)
		* 0.0012
		+ Math.sin(normalize_angle(38.4 + 4812.68 * jy) * PI_180)
		* 0.0012
		+ Math.sin(normalize_angle(155.4 + 379.35 * jy) * PI_180)
		* 0.0013
		+ Math.sin(normalize_angle(95.8 + 4472.03 * jy) * PI_180)
		* 0.0013
		+ Math.sin(normalize_angle(219.2 + 299.96 * jy) * PI_180)
		* 0.0014
		+ Math.sin(normalize_angle(45.8 + 9964.00 * jy) * PI_180)
		* 0.0015
		+ Math.sin(normalize_angle(211.1 + 9284.69 * jy) * PI_180)
		* 0.0015
		+ Math.sin(normalize_angle(135.7 + 420.02 * jy) * PI_180)
		* 0.0016
		+ Math.sin(normalize_angle(99.8 + 14496.06 * jy)
				* PI_180)
		* 0.0017
		+ Math.sin(normalize_angle(270.8 + 5192.01 * jy)
				* PI_180)
		* 0.0018
		+ Math.sin(normalize_angle(243.3 + 8206.68 * jy)
				* PI_180)
		* 0.0018
		+ Math.sin(normalize_angle(230.7 + 9244.02 * jy)
				* PI_180)
		* 0.0019
		+ Math.sin(normalize_angle(170.1 + 1058.66 * jy)
				* PI_180)
		* 0.0021
		+ Math.sin(normalize_angle(331.4 + 13377.37 * jy)
				* PI_180)
		* 0.0022
		+ Math.sin(normalize_angle(196.5 + 8605.38 * jy)
				* PI_180)
		* 0.0025
		+ Math.sin(normalize_angle(319.9 + 4433.31 * jy)
				* PI_180)
		* 0.0034
		+ Math.sin(normalize_angle(103.9 + 18509.35 * jy)
				* PI_180)
		* 0.0042
		+ Math.sin(normalize_angle(307.6 + 5470.66 * jy)
				* PI_180)
		* 0.0043
		+ Math.sin(normalize_angle(144.9 + 3713.33 * jy)
				* PI_180)
		* 0.0082
		+ Math.sin(normalize_angle(176.7 + 4711.96 * jy)
				* PI_180)
		* 0.0088
		+ Math.sin(normalize_angle(277.4 + 8845.31 * jy)
				* PI_180)
		* 0.0093
		+ Math.sin(normalize_angle(3.18 + 14375.997 * jy)
				* PI_180)
		* 0.0172
		+ Math.sin(normalize_angle(328.96 + 13737.362 * jy)
				* PI_180)
		* 0.0326
		+ Math.sin(normalize_angle(172.55 + 698.667 * jy)
				* PI_180)
		* 0.0463
		+ Math.sin(normalize_angle(194.01 + 8965.374 * jy)
				* PI_180)
		* 0.0554
		+ Math.sin(normalize_angle(142.427 + 4073.322 * jy)
				* PI_180)
		* 0.1732
		+ Math.sin(normalize_angle(138.311 + 60.0316 * jy)
				* PI_180)
		* 0.2777
		+ Math.sin(normalize_angle(228.235 + 9604.0088 * jy)
				* PI_180)
		* 0.2806
		+ Math.sin(normalize_angle(4832.0202 * jy + 93.273 + main) 
				* PI_180)
		* 5.1282
		;
	}

	// local sidereal time in degrees
	private double	calc_time_sidereal(	double jy, double	time_diff)
	{
 	// jy is in 365.25-day units, and 360 * time_diff adds one full turn per day of time_diff.
 	// longitude is added in degrees, east-positive. 325.4606 is for UTC+9; other zones shift it
 	// by 15 degrees an hour, as time_diff counts from local midnight.
 	return			normalize_angle(	325.4606 - 15 * (UTC - 9) + 360.0077005360 * jy + 0.00000003879 * jy * jy	+ 360 * time_diff + longitude);
 	}
 	
	// difference between the hour angle at the target altitude and the current hour angle
	private double calc_hour_ang_dif(double sun_o_yoko, double sun_ido, double sidereal, double lng0,	int proc) 
	{
	  double ang_d_true;
	  double ang_d_i;

	  ang_d_i = 0;
      
	  // Rise and set solve cos H = (sin h0 - sin dec sin lat) / (cos dec cos lat) for the hour
	  // angle H at target altitude h0; transit (proc 2) keeps H at 0.
	  if( proc != 2){
		  ang_d_i =  Math.sin(lng0 * PI_180);
		  ang_d_i = ang_d_i - Math.sin(sun_ido * PI_180) * Math.sin(latitude * PI_180);
		  ang_d_i = ang_d_i / (Math.cos(sun_ido * PI_180) * Math.cos(latitude * PI_180));
		  // acos gives 0 to 180 degrees, or NaN when the ratio leaves -1..1 because the body never
		  // reaches h0 that day.
		  ang_d_i = Math.acos(ang_d_i) / PI_180;
		  // Rise takes the negative root, east of the meridian; set keeps the positive root.
		  if( proc == 0 && ang_d_i > 0 ) ang_d_i = -ang_d_i;
		  if( proc == 1 && ang_d_i < 0 ) ang_d_i = -ang_d_i;
      }
	  // Sidereal time minus right ascension is the current hour angle, so the result is how far
	  // the hour angle still has to turn; for example, target -100 and current 50 give -150.
	  ang_d_true = ang_d_i - (sidereal - sun_o_yoko);
	  // Wrapping into -180..180 picks the nearer crossing: target 100 with current -200 gives 300,
	  // which becomes -60.
	  if( ang_d_true > 180 ) while( ang_d_true > 180 ) ang_d_true -= 360;
      if( ang_d_true < -180 ) while( ang_d_true < -180 ) ang_d_true += 360;
      return ang_d_true;
	}

	/**
	 * Azimuth of a body given its ecliptic longitude and latitude, converted first to right
	 * ascension and declination and then passed to calc_ang_e.
	 */
	private double calc_ang(double hi, double hi_ido, double jy, double time_diff)
	{
		ido_keido	i_k = calc_kou2seki(hi,hi_ido,jy);
		return calc_ang_e(i_k.keido,i_k.ido, jy, time_diff);	
	}
	
	// azimuth, rounded to two decimals
	private double calc_ang_e(double hi_yoko,double hi_ido, double jy, double time_diff)
	{
		int	e = 2;

		double	angle;
		double sin_s, cos_s;
		double sin_pkr,cos_pkr,cos_ptr;
		double pkr = hi_ido * PI_180;
		// Hour angle in radians: local sidereal time at time_diff minus right ascension.
		double ptr = (calc_time_sidereal(jy,time_diff) - hi_yoko) * PI_180;

		sin_s = Math.sin(pkr ) ;
		cos_pkr = Math.cos( pkr );
		cos_ptr  = Math.cos( ptr );
		// cos_s holds the east component and sin_pkr the north component of the direction to the
		// body in the horizon plane.
		cos_s = ( -1 * cos_pkr * Math.sin(ptr) );
		sin_pkr =  (sin_s * Math.cos(latitude * PI_180)) - 
							(cos_pkr * Math.sin(latitude * PI_180) * cos_ptr); 
		
		// atan covers only -90..90, so the two tests restore the quadrant and give an azimuth from
		// north through east in 0..360. For example, east -1 and north -1 give atan(1) = 45, plus
		// 180, which is 225.
		angle = cos_s / sin_pkr;
		angle = ( Math.atan( angle ) ) / PI_180 ;
		
		if( sin_pkr > 0 && angle < 0) angle += 360;
		if( sin_pkr < 0 ) angle += 180;

		  // Rounds to e decimals: 123.456 becomes round(12345.6) / 100 = 123.46.
		  angle = Math.round(angle * Math.pow(10,e)) / Math.pow(10,e);
		  return	angle;
	}

	/**
	 * Altitude of a body from its ecliptic longitude and latitude, via calc_kou2seki and
	 * calc_height_e.
	 */
	private double	calc_height(double hi, double hi_ido, double jy, double time_diff)
	{
		ido_keido	i_k = calc_kou2seki(hi,hi_ido,jy);
		return calc_height_e(i_k.keido,i_k.ido, jy, time_diff);
		
	}
	// altitude with refraction correction, rounded to two decimals
	private double	calc_height_e(double hi_yoko,double hi_ido,	double jy, double time_diff)
	{	
		int	e = 2;

		double	angle;
		double pkr = hi_ido * PI_180;
		double ptr = (calc_time_sidereal(jy, time_diff) - hi_yoko) * PI_180 ;
		// Geometric altitude in degrees: asin(sin dec sin lat + cos dec cos lat cos H).
		double py1 = Math.asin(
				( Math.sin(pkr) * Math.sin(latitude * PI_180) ) + 
				(Math.cos(pkr) * Math.cos(latitude * PI_180) * Math.cos(ptr))  
				) / PI_180 ;
		// Zenith distance in radians, fed to the refraction polynomial below.
		double refraction = ( 90- py1) * PI_180;
		// Adds a refraction term in arcseconds, converted to degrees by 1/3600. At altitude 45 the
		// tangent is 1, giving 58.76 - 0.406 - 0.0192 = 58.33 arcseconds, so 45 becomes about
		// 45.0162 and rounds to 45.02.
		angle = (py1 
				+ (58.76*(Math.tan(refraction)) - 0.406 * Math.pow((Math.tan(refraction)),2) - 0.0192 * Math.pow((Math.tan(refraction)),3)) * (1 / 3600.0)
		);
			
		  angle = Math.round(angle * Math.pow(10,e)) / Math.pow(10,e);
		  return	angle;
	}

	// ecliptic longitude/latitude to right ascension/declination
	private	ido_keido calc_kou2seki(double hi, double hi_ido,double jy)
	{
		double	jytilt = (23.439291 - 0.000130042 * jy) * PI_180;	// obliquity of the ecliptic

		double eix,eiy,eiz;
		
		double sita1 = hi * PI_180;
		double sita2 = hi_ido * PI_180;
		// Builds the unit vector for (longitude, latitude) and rotates it about the x axis by the
		// obliquity. For example, longitude 90 and latitude 0 give right ascension 90 and a
		// declination equal to the obliquity, about 23.44.
		eix = Math.cos(sita2) * Math.cos(sita1);

		eiy = (-Math.sin(sita2) * Math.sin(jytilt)) + (Math.cos(sita2) * Math.sin(sita1) * Math.cos(jytilt));
		eiz = (Math.sin(sita2) * Math.cos(jytilt))+ (Math.cos(sita2) * Math.sin(sita1) * Math.sin(jytilt));

	    double angle;
		// atan covers -90..90 and adding 180 when eix is negative fixes the quadrant, so right
		// ascension lies between -90 and 270 degrees rather than in 0..360.
		double hi_x = Math.atan( eiy / eix ) / PI_180 ;
		if( eix < 0 ) hi_x += 180;

		angle = Math.asin(eiz) / PI_180 ;

		// keido carries the right ascension and ido the declination, both in degrees.
		ido_keido	i_k = new ido_keido();
		  i_k.ido = angle;
		  i_k.keido = hi_x;
		  return	i_k;
	}
	
	
	/**
	 * Builds a Calendar in the default time zone from a date with a 1-based month and an hour
	 * value, truncating minutes and seconds: 6.25 gives 06:15:00. clear() runs first so no
	 * milliseconds carry over from the current time.
	 */
	private Calendar convert_time(int yyyy,int mm,int dd,double time)
	{		

		int h = (int)(time);
		int m;
		int s;
		double d = time - h;
		
		m = (int)(d * 60);
		s = (int)(( d - ((double)m/60)) * 60 * 60 );
		

		Calendar rt = Calendar.getInstance();
		rt.clear();
		rt.set(yyyy,mm-1,dd,h,m,s);
		return rt;
	}
	
	

	
	/**
	 * Scans forward from the given local time in steps of perm seconds for up to range seconds,
	 * sampling the Sun with get_pos_sun and noting where its altitude crosses the threshold that
	 * get_pos_sun sets. Each found time is moved back one step, to the last sample before the
	 * crossing, so a later finer scan from there brackets the event. A kind of crossing that is
	 * not seen leaves its field null; if it happens twice in the window, the later one wins.
	 */
	public star_point get_sun_rise_set(double pos_x,double pos_y,double high,
			int yyyy,int mm,int dd,int hh, int MM,int ss,
			int range,int perm){
		
		star_point pt0;
		star_point pt;
		star_point tpt;


		set_utc_diff(yyyy,mm,dd);
		
		Calendar rt0 = Calendar.getInstance();
		Calendar rt;
		
		TimeZone tz0 = rt0.getTimeZone();
		// The month is 1-based in the arguments and 0-based in Calendar.
		rt0.set(yyyy,mm-1,dd,hh,MM,ss);
		
		long start_rise = -1;
		long start_set = -1;
		pt0 = get_pos_sun(pos_x,pos_y,high,yyyy,mm,dd,hh,MM,ss);
		pt = pt0;
		// step forward by perm seconds and look for the altitude crossing the horizon
		for(int i=perm;i<=range;i+=perm){

			// rt is the same object as rt0, so each pass advances rt0 by perm seconds and the
			// steps add up.
			rt = rt0;
			rt.setTimeInMillis(rt.getTimeInMillis()+(perm * 1000));
			rt.setTimeZone(tz0);
			
			int ryyyy = rt.get(Calendar.YEAR);
			int rmm = rt.get(Calendar.MONTH) + 1;
			int rdd = rt.get(Calendar.DAY_OF_MONTH);
			int rhh = rt.get(Calendar.HOUR_OF_DAY);
			int rmi = rt.get(Calendar.MINUTE);
			int rss = rt.get(Calendar.SECOND);
			// tpt keeps the previous sample, so each comparison spans exactly one step.
			tpt = pt;
			pt = get_pos_sun(pos_x,pos_y,high,ryyyy,rmm,rdd,rhh,rmi,rss);
			// Rise is a change from below the threshold to at or above it between samples, and set
			// is the reverse. With the hourly first pass, a Sun below at 05:00 and above at 06:00
			// records 06:00.
			if( ( tpt.koudo < pt.sun_rise_set_koudo ) && ( pt.koudo >= pt.sun_rise_set_koudo ) ) start_rise = rt.getTimeInMillis();
			if( ( tpt.koudo >= pt.sun_rise_set_koudo ) && ( pt.koudo < pt.sun_rise_set_koudo ) ) start_set = rt.getTimeInMillis();

		}


		star_point rt_sp =  new star_point();
		
		if(start_rise>=0){
			Calendar rt2 = Calendar.getInstance();
			// Stepping back one perm gives the last sample before the crossing, which is 05:00 in
			// the hourly example.
			rt2.setTimeInMillis(start_rise-(perm*1000));
			rt2.setTimeZone(tz0);
			rt2.getTimeInMillis();
			rt_sp.sun_rise_time = rt2;
		}
		else
		{
			rt_sp.sun_rise_time = null;
		}

		if(start_set>=0){
			Calendar rt2 = Calendar.getInstance();
			rt2.setTimeInMillis(start_set-(perm*1000));
			rt2.setTimeZone(tz0);
			rt2.getTimeInMillis();
			rt_sp.sun_set_time = rt2;
		}
		else
		{
			rt_sp.sun_set_time = null;
		}	

		return rt_sp;
	}
	
	/**
	 * Same scan as get_sun_rise_set, but samples the Moon through get_pos_moon and compares
	 * against its moon_rise_set_koudo threshold.
	 */
	public star_point get_moon_rise_set(double pos_x,double pos_y,double high,
			int yyyy,int mm,int dd,int hh, int MM,int ss,
			int range,int perm){
		
		star_point pt0;
		star_point pt;
		star_point tpt;


		set_utc_diff(yyyy,mm,dd);
		
		Calendar rt0 = Calendar.getInstance();
		Calendar rt;
		
		TimeZone tz0 = rt0.getTimeZone();
		rt0.set(yyyy,mm-1,dd,hh,MM,ss);
		
		long start_rise = -1;
		long start_set = -1;
		pt0 = get_pos_moon(pos_x,pos_y,high,yyyy,mm,dd,hh,MM,ss);
		pt = pt0;
		// step forward by perm seconds and look for the altitude crossing the horizon
		for(int i=perm;i<=range;i+=perm){

			rt = rt0;
			rt.setTimeInMillis(rt.getTimeInMillis()+(perm * 1000));
			rt.setTimeZone(tz0);
			
			int ryyyy = rt.get(Calendar.YEAR);
			int rmm = rt.get(Calendar.MONTH) + 1;
			int rdd = rt.get(Calendar.DAY_OF_MONTH);
			int rhh = rt.get(Calendar.HOUR_OF_DAY);
			int rmi = rt.get(Calendar.MINUTE);
			int rss = rt.get(Calendar.SECOND);
			tpt = pt;
			pt = get_pos_moon(pos_x,pos_y,high,ryyyy,rmm,rdd,rhh,rmi,rss);
			if( ( tpt.koudo < pt.moon_rise_set_koudo ) && ( pt.koudo >= pt.moon_rise_set_koudo ) ) start_rise = rt.getTimeInMillis();
			if( ( tpt.koudo >= pt.moon_rise_set_koudo ) && ( pt.koudo < pt.moon_rise_set_koudo ) ) start_set = rt.getTimeInMillis();

		}


		star_point rt_sp =  new star_point();
		
		if(start_rise>=0){
			Calendar rt2 = Calendar.getInstance();
			rt2.setTimeInMillis(start_rise-(perm*1000));
			rt2.setTimeZone(tz0);
			rt2.getTimeInMillis();
			rt_sp.moon_rise_time = rt2;
		}
		else
		{
			rt_sp.moon_rise_time = null;
		}

		if(start_set>=0){
			Calendar rt2 = Calendar.getInstance();
			rt2.setTimeInMillis(start_set-(perm*1000));
			rt2.setTimeZone(tz0);
			rt2.getTimeInMillis();
			rt_sp.moon_set_time = rt2;
		}
		else
		{
			rt_sp.moon_set_time = null;
		}	

		return rt_sp;
	}

	/**
	 * Fills the four Calendar fields by repeated scanning. A whole-day hourly scan from 00:00
	 * comes first, then a one-hour scan in ten-minute steps from the sample before each crossing,
	 * then, when perm is true, a ten-minute scan in one-second steps. Each stored time is the last
	 * sample before the crossing, so it is within one second with perm or within ten minutes
	 * without.
	 */
	public void calc_moon_sun(double pos_x,double pos_y,double high,
			int yyyy,int mm,int dd,
			boolean perm)
	{
		set_utc_diff(yyyy,mm,dd);
		// coarse hourly search, then refined in 10 minute and (if perm) 1 second steps
		star_point sunrise0 = get_sun_rise_set(pos_x,pos_y,high,yyyy,mm,dd,0,0,0,86400,3600);
		// Without a crossing in the coarse pass, the refinement is skipped and the field becomes
		// null.
		if(sunrise0.sun_rise_time != null){
			// The refinement reuses the requested date with the hour, minute and second of the
			// coarse result, so its one-hour window covers the step in which the crossing
			// happened.
			star_point sunrisef = get_sun_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
					sunrise0.sun_rise_time.get(Calendar.HOUR_OF_DAY),
					sunrise0.sun_rise_time.get(Calendar.MINUTE),
					sunrise0.sun_rise_time.get(Calendar.SECOND)
					,3600,600);
					sun_rise_time = sunrisef.sun_rise_time;
			// The one-second pass likewise covers the ten-minute step found above.
			if(perm){
				star_point sunrise10s = get_sun_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
				sunrisef.sun_rise_time.get(Calendar.HOUR_OF_DAY),
				sunrisef.sun_rise_time.get(Calendar.MINUTE),
				sunrisef.sun_rise_time.get(Calendar.SECOND)
				,600,1);
				sun_rise_time = sunrise10s.sun_rise_time;
			}
		}
		else
		{
			sun_rise_time = null;
		}

		if(sunrise0.sun_set_time != null){
			star_point sunsetf = get_sun_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
					sunrise0.sun_set_time.get(Calendar.HOUR_OF_DAY),
					sunrise0.sun_set_time.get(Calendar.MINUTE),
					sunrise0.sun_set_time.get(Calendar.SECOND)
					,3600,600);
					sun_set_time = sunsetf.sun_set_time;
			if(perm){
				star_point sunset10s = get_sun_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
						sunsetf.sun_set_time.get(Calendar.HOUR_OF_DAY),
						sunsetf.sun_set_time.get(Calendar.MINUTE),
						sunsetf.sun_set_time.get(Calendar.SECOND)
						,600,1);
						sun_set_time = sunset10s.sun_set_time;
			}
		}
		else
		{
			sun_set_time = null;
		}

		
		// Moonrise and moonset follow the same three passes with get_moon_rise_set.
		star_point moonrise0 = get_moon_rise_set(pos_x,pos_y,high,yyyy,mm,dd,0,0,0,86400,3600);
		if(moonrise0.moon_rise_time != null){
			star_point moonrisef = get_moon_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
					moonrise0.moon_rise_time.get(Calendar.HOUR_OF_DAY),
					moonrise0.moon_rise_time.get(Calendar.MINUTE),
					moonrise0.moon_rise_time.get(Calendar.SECOND)
					,3600,600);
					moon_rise_time = moonrisef.moon_rise_time;
			if(perm){
				star_point moonrise10s = get_moon_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
						moonrisef.moon_rise_time.get(Calendar.HOUR_OF_DAY),
						moonrisef.moon_rise_time.get(Calendar.MINUTE),
						moonrisef.moon_rise_time.get(Calendar.SECOND)
						,600,1);
						moon_rise_time = moonrise10s.moon_rise_time;
			}
		}
		else
		{
			moon_rise_time = null;
		}

		if(moonrise0.moon_set_time != null){
			star_point moonsetf = get_moon_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
					moonrise0.moon_set_time.get(Calendar.HOUR_OF_DAY),
					moonrise0.moon_set_time.get(Calendar.MINUTE),
					moonrise0.moon_set_time.get(Calendar.SECOND)
					,3600,600);
					moon_set_time = moonsetf.moon_set_time;
			if(perm){
				star_point moonset10s = get_moon_rise_set(pos_x,pos_y,high,yyyy,mm,dd,
						moonsetf.moon_set_time.get(Calendar.HOUR_OF_DAY),
						moonsetf.moon_set_time.get(Calendar.MINUTE),
						moonsetf.moon_set_time.get(Calendar.SECOND)
						,600,1);
						moon_set_time = moonset10s.moon_set_time;
			}
		}
		else
		{
			moon_set_time = null;
		}
	}
	
	/**
	 * Computes the same four times by iteration instead of scanning. The fields are set for local
	 * midnight of the date, then calc_time_sun and calc_time_moon give each event as a fraction of
	 * that day, which convert_time turns into a clock time. It also evaluates azimuths at rise and
	 * set and altitudes at transit from the position at each event time.
	 */
	public void calc_moon_sun_x( double pos_x, double pos_y, int high, 
		        int yyyy, int mm, int dd )
		{
			double times;
			set_utc_diff(yyyy,mm,dd);
			latitude = pos_x;
			longitude = pos_y;
			// delay of the Earth's rotation (delta T), converted from seconds to days
			ROTATE_REV = (yyyy-1990) * 0.8 + 57;
			ROTATE_REV = ROTATE_REV / 86400 ;
			// dip of the horizon for the observer's height
			DIP = Math.sqrt(high) * 0.0353333 ;
			// Zero hour, minute and second make a return_d of 0 in the searches mean local
			// midnight.
			DAY_PROGRESS = calc_time_progress( yyyy, mm, dd, 0, 0, 0 );
		       
			// NaN from calc_time_sun means the Sun does not reach the rise altitude this day, and
			// the time becomes null.
			times = calc_time_sun(0);
			sun_rise_time = Double.isNaN(times) ? null : convert_time(yyyy,mm,dd,times * 24.0);

			double sun_lng_j = calc_jy(times);
			double sun_o_yoko = calc_lng_sun(sun_lng_j);
			// Latitude 0 is passed for the Sun, since calc_lng_sun gives only longitude.
			calc_ang( sun_o_yoko , 0 , sun_lng_j ,times );

			times  = calc_time_sun(1);
			sun_set_time = Double.isNaN(times) ? null : convert_time(yyyy,mm,dd,times * 24.0);
			sun_lng_j = calc_jy(times);
			sun_o_yoko = calc_lng_sun(sun_lng_j);
			calc_ang( sun_o_yoko , 0 , sun_lng_j ,times );

			// proc 2 gives the transit, where the altitude is evaluated.
			times = calc_time_sun(2);
			sun_lng_j = calc_jy(times);
			sun_o_yoko = calc_lng_sun(sun_lng_j);
			calc_height(sun_o_yoko,0,sun_lng_j,times);

			times = calc_time_moon(0);
			// calc_time_moon returns 0 for no event, which maps to null here.
			if( times == 0)
			{
				moon_rise_time = null;
			}else{
				moon_rise_time = convert_time(yyyy,mm,dd,times * 24.0);	
				double moon_lng_j = calc_jy(times);
				double moon_o_yoko = calc_lng_moon(moon_lng_j);
				double moon_o_ido = calc_lat_moon(moon_lng_j);
				calc_ang(moon_o_yoko,moon_o_ido,moon_lng_j,times);
			}

			times = calc_time_moon(1);
			if( times == 0)
			{
				moon_set_time = null;
			}else{
				moon_set_time = convert_time(yyyy,mm,dd,times * 24.0);	
				double moon_lng_j = calc_jy(times);
				double moon_o_yoko = calc_lng_moon(moon_lng_j);
				double moon_o_ido = calc_lat_moon(moon_lng_j);
				calc_ang(moon_o_yoko,moon_o_ido,moon_lng_j,times);
			}
			
			times = calc_time_moon(2);
			if( times != 0 ){
				double moon_lng_j = calc_jy(times);
				double moon_o_yoko = calc_lng_moon(moon_lng_j);
				double moon_o_ido = calc_lat_moon(moon_lng_j);
				calc_height(moon_o_yoko,moon_o_ido,moon_lng_j,times);
			}			

		}
		
  	/**
  	 * Moon position at one local instant. It sets the shared fields, takes the Moon's ecliptic
  	 * coordinates at that time, converts them to right ascension and declination, and hands the
  	 * date, place, declination and right ascension in hours to calcGreenwich. The star_point that
  	 * comes back is returned with moon_rise_set_koudo set to the altitude the scans treat as rise
  	 * or set.
  	 */
  	public star_point get_pos_moon(double pos_x,double pos_y,double high,int yyyy,int mm,int dd,int hh, int MM,int ss )
		{
	  	double times;
	  	set_utc_diff(yyyy,mm,dd);
	  	
		latitude = pos_x;
		longitude = pos_y;
		// The dip grows with the square root of high and is subtracted in the threshold below.
		DIP = Math.sqrt(high) * 0.0353333 ;

		// For 2020 this is 30 * 0.8 + 57 = 81 seconds, or 0.0009375 days after the division.
		ROTATE_REV = (yyyy-1990) * 0.8 + 57;
		ROTATE_REV = ROTATE_REV / 86400 ;

		DAY_PROGRESS = calc_time_progress( yyyy, mm, dd, hh, MM, ss );

	  	// Unlike in the day searches, DAY_PROGRESS here already includes the clock time, so no day
	  	// fraction is added.
	  	times = (DAY_PROGRESS + ROTATE_REV ) / 365.25;
	  
	  	double sun_lng_j = times;
	  	double moon_diflng = calc_dif_moon(sun_lng_j) ;
	  	// Threshold altitude: minus refraction and dip, plus the calc_dif_moon sum. For high 0 and
	  	// only the constant term of that sum, it is -0.585556 + 0.9507, about 0.365 degrees.
	  	double  keta = ( -ASTRO_REFRACT - DIP + moon_diflng );
	  
	  	double moon_lng = calc_lng_moon(sun_lng_j);
	  	double moon_lat =  calc_lat_moon(sun_lng_j);
	  	ido_keido	i_k = calc_kou2seki(moon_lng,moon_lat,sun_lng_j);
	  	
	  	Calendar rt = Calendar.getInstance();
	  	rt.set(yyyy,mm-1,dd,hh,MM,ss);

		double angle_x = i_k.keido;
		// Right ascension converted from degrees to hours: 90 becomes 6.
		angle_x = 24.0 * (angle_x / 360);
	  	
	  	star_point wt = calcGreenwich.getHoui( calcGreenwich.getGreenwich( rt ,pos_x,pos_y, i_k.ido, angle_x ),pos_x,pos_y,i_k.ido, angle_x );

	  	wt.moon_rise_set_koudo = keta;
	  	
	  	return wt;
		}

	// searches in 10 minute steps (forward if UD > 0, backward otherwise) for the sun reaching hakumei_koudo
	public Calendar get_hakumei(double pos_x,double pos_y,Calendar rt,int UD)
	{
		// Returns null for a null start time, and from the loop below when the altitude stops
		// falling.
		if(rt==null) return null;
		set_utc_diff(rt.get(Calendar.YEAR),rt.get(Calendar.MONTH)+1,rt.get(Calendar.DAY_OF_MONTH));
	  	latitude = pos_x;
	  	longitude = pos_y;
		DIP = 0 ;

		int yyyy = rt.get(Calendar.YEAR);
		// mm is Calendar's 0-based month here, hence mm+1 for calc_time_progress and mm unchanged
		// for rt0.set.
		int mm = rt.get(Calendar.MONTH);
		int dd = rt.get(Calendar.DAY_OF_MONTH);
		int hh = rt.get(Calendar.HOUR_OF_DAY);
		int MM = rt.get(Calendar.MINUTE);
		int ss = rt.get(Calendar.SECOND);
		
		ROTATE_REV = (yyyy-1990) * 0.8 + 57 ;
		ROTATE_REV = ROTATE_REV / 86400 ;

	  	DAY_PROGRESS = calc_time_progress( yyyy, mm+1, dd, hh, MM, ss );
	  	double times = (DAY_PROGRESS + ROTATE_REV ) / 365.25;
	  	double sun_lng_j = times;
	    double sun_o_yoko, sun_ido;

		// The Sun's right ascension and declination are computed once at the start and stay fixed
		// while the scan below moves the clock.
		ido_keido	i_k = calc_kou2seki(calc_lng_sun(sun_lng_j),0,sun_lng_j);

	  	Calendar rt0 = Calendar.getInstance();
		TimeZone tz0 = rt0.getTimeZone();
	  	rt0.set(yyyy,mm,dd,hh,MM,ss);

	  	sun_o_yoko = i_k.keido;
		sun_o_yoko = 24.0 * (sun_o_yoko / 360.0);
	    sun_ido = i_k.ido;

		// A start value far above any altitude, so the first comparison never returns null.
		double hk_keta = 10000.0;
	  
	  	boolean g0 ;
		System.out.println("hakumei: "+UD+" " + rt0.getTime().toString());
		
	  	while (true)
	  	{
	  		star_point pts = calcGreenwich.getHoui( calcGreenwich.getGreenwich( rt0 ,pos_x,pos_y, sun_ido, sun_o_yoko ),pos_x,pos_y, sun_ido, sun_o_yoko );
	  	    double hk = pts.koudo;

	  	    // The altitude must fall at every step. Forward in time this follows the evening
	  	    // descent, backward it follows the morning one, and any rise returns null.
	  	    if( hk > hk_keta )
            {
	  	    	return null;
	  	    }
	  	    hk_keta = hk;
	  	    if (UD >0) 
	  	    {
	  	    	rt0.setTimeInMillis(rt0.getTimeInMillis()+(600*1000));
	  	    }     
	  	    else
	  	    {
	  	    	rt0.setTimeInMillis(rt0.getTimeInMillis()-(600*1000));
	  		}     
	  	    // The clock has already moved when this test runs, so the returned time is one
	  	    // ten-minute step past the first sample below hakumei_koudo. For example, samples of
	  	    // -16 at 18:50 and -19 at 19:00 return 19:10.
	  	    g0 = hk >= hakumei_koudo;
	  	    if(!g0) break;
	  	  }
		System.out.println("hakumei time:" + rt0.getTime().toString());
	    
	  	rt0.setTimeZone(tz0);

		rt0.getTimeInMillis();

		return rt0;
	}	


	
	/**
	 * Sun position at one local instant, built like get_pos_moon but with ecliptic latitude 0.
	 * sun_rise_set_koudo is set to the altitude the scans treat as rise or set.
	 */
	public star_point get_pos_sun(double pos_x,double pos_y,double high,int yyyy,int mm,int dd,int hh, int MM,int ss )
		{
	  	double times;
	  	set_utc_diff(yyyy,mm,dd);
	  	
		latitude = pos_x;
		longitude = pos_y;
		DIP = Math.sqrt(high) * 0.0353333 ;

		ROTATE_REV = (yyyy-1990) * 0.8 + 57;
		ROTATE_REV = ROTATE_REV / 86400 ;

		DAY_PROGRESS = calc_time_progress( yyyy, mm, dd, hh, MM, ss );

	  	times = (DAY_PROGRESS + ROTATE_REV ) / 365.25;
	  
	  	double sun_lng_j = times;
	  	double sun_diflng = calc_dist_sun(sun_lng_j) ;
	  	// With the calc_dist_sun value near 1 and high 0, this is -0.266994 - 0.585556 +
	  	// 0.0024428, about -0.850 degrees.
	  	double  keta = -(0.266994 / sun_diflng) - ASTRO_REFRACT - DIP + 0.0024428 / sun_diflng;
	  
	  	double sun_lng = calc_lng_sun(sun_lng_j);
	  	ido_keido	i_k = calc_kou2seki(sun_lng,0,sun_lng_j);
	  	
	  	Calendar rt = Calendar.getInstance();
	  	rt.set(yyyy,mm-1,dd,hh,MM,ss);
	  
		double angle_x = i_k.keido;
		angle_x = 24.0 * (angle_x / 360);
	  	
	  	star_point wt = calcGreenwich.getHoui( calcGreenwich.getGreenwich( rt ,pos_x,pos_y, i_k.ido, angle_x ),pos_x,pos_y,i_k.ido, angle_x );
	  	
	  	wt.sun_rise_set_koudo = keta;
	  	
	  	return wt;
		}
	

	/**
	 * Days from a conjunction found by walking backward from local noon until the Sun's and Moon's
	 * longitudes agree within 0.05 degrees. If noon lies less than 28 days after the cached
	 * conjunction, the cached value is used instead of walking.
	 */
	public double get_moon_age(int yyyy,int mm,int dd)
	{
		set_utc_diff(yyyy,mm,dd);
		double times;
		DIP = 0;
		double moon_age = 0;

		ROTATE_REV = (yyyy-1990) * 0.8 + 57;
		ROTATE_REV = ROTATE_REV / 86400 ;

		DAY_PROGRESS = calc_time_progress( yyyy, mm, dd, 12, 0, 0 );
	  
	  	times = (DAY_PROGRESS + ROTATE_REV ) / 365.25;

		// reuse the cached new moon while it is less than 28 days back
		if(cache_jy<times && times <cache_jy+0.07665982203969883){
			// A cached value is reused only for later dates; an earlier date, or one 28 days or
			// more after it, starts a new walk.
			times = cache_jy;
		}else{
			// step back until sun and moon longitudes meet (new moon)
			while(true)
		  	{
				double sun_lng = calc_lng_sun(times);
				double moon_lng = calc_lng_moon(times);
				// Values just above 360 come back into range, then both are shifted into -180..180
				// so the difference below compares like with like.
				if (moon_lng > 360) moon_lng = moon_lng - 360;
				if (sun_lng > 360) sun_lng = sun_lng - 360;

				if (moon_lng > 180) moon_lng = moon_lng - 360;
				if (sun_lng > 180) sun_lng = sun_lng - 360;

				// kaku is the angular separation folded into 0..180: a Sun at 350, which becomes
				// -10, and a Moon at 5 give 15.
				double kaku  = Math.abs(sun_lng - moon_lng);
				if (kaku > 180)
					kaku = Math.abs(kaku - 360.0);
				// The step back is in 365.25-day units and proportional to the separation, so 10
				// degrees gives 2.85e-4. The floor keeps the walk moving when the separation is
				// tiny.
				double sabun = 2.8519279032626055e-05 * kaku;
				if (sabun < 0.000001901285268841737) sabun = 0.000001901285268841737;
				if (kaku < 0.05) break;
				times = times - sabun;
			}
		}	
		// The conjunction found is stored for the next call, whether it came from the cache or
		// from the walk.
		cache_jy = times;

		double jy = (	DAY_PROGRESS + ROTATE_REV ) / 365.25;
		// Converts back to days: noon 0.01 units after the conjunction gives an age of 3.6525
		// days.
		moon_age = (jy - times) * 365.25;

		return moon_age;
	}

	/**
	 * Sun's longitude minus the Moon's at local noon, raised by 360 when negative. A Sun at 100
	 * and a Moon at 190 give -90, returned as 270, and the value is 0 at conjunction.
	 */
	public double get_moon_phase(int yyyy,int mm,int dd)
	{
		set_utc_diff(yyyy,mm,dd);
		double times;
		DIP = 0;

		ROTATE_REV = (yyyy-1990) * 0.8 + 57;
		ROTATE_REV = ROTATE_REV / 86400 ;

		DAY_PROGRESS = calc_time_progress( yyyy, mm, dd, 12, 0, 0 );
	  
	  	times = (DAY_PROGRESS + ROTATE_REV ) / 365.25;

		double sun_lng = calc_lng_sun(times);
		double moon_lng = calc_lng_moon(times);
		double ato = (sun_lng - moon_lng);	

		if(ato < 0) ato = ato + 360;

		return ato;
	}

	/**
	 * Reads the default time zone's offset at local midnight of the date, so daylight saving in
	 * force that day is included; 32400000 ms becomes 9.0 hours. Every computing entry point calls
	 * this before calc_time_progress reads UTC.
	 */
	private  void set_utc_diff(int yyyy,int mm,int dd)
	{		
		Calendar rt0 = Calendar.getInstance();
	  	rt0.set(yyyy,mm-1,dd,0,0,0);
		int offset = rt0.getTimeZone().getOffset(rt0.getTimeInMillis());
		UTC = offset/1000.0/60/60;
	}
	
	/**
	 * Left-pads i with zeros by prefixing five of them and keeping the last keta characters: 7
	 * with keta 2 gives "000007" and then "07". keta must not exceed the length of the padded
	 * string.
	 */
	String get_num_str(int i,int keta){
		String res;
		res = "00000"+i;
		res = res.substring(res.length() - keta);
		return res; 
	}
	/**
	 * Formats as HH:MM from the 24-hour fields, dropping seconds without rounding; null gives
	 * "--:--".
	 */
	public String get_time_str(Calendar rt){
		if ( rt == null ) return "--:--"; 
		String res = "";
		res = res + this.get_num_str(rt.get(Calendar.HOUR_OF_DAY),2);
		res = res + ":" + this.get_num_str(rt.get(Calendar.MINUTE),2);
		return res; 
	}
	
	// Gregorian date and time to a Julian day count
	private double gc_to_jd(int year,int month,int day, int hour, int minute, int second)
	{
		// January and February become months 13 and 14 of the prior year, so leap days fall at the
		// end of the counted year.
		if( month < 3 )	{
			year--;
			month = month + 12;
		}
		double y = year;
		month = month - 2;
		// Whole days come from the year, century and month terms plus a constant, and the time of
		// day is added as a fraction. For 2000-01-01 12:00:00 the year becomes 1999 and the month
		// 11, giving 730134 + 4 - 19 + 336 + 1 + 1721088 + 0.5 = 2451544.5.
		return (int)(365.25 * y) + (int)(y / 400.0) - (int)(y / 100.0) + (int)(month * 30.59) + day
				+ 1721088.0 + (second / 3600.0 + minute / 60.0 + hour) / 24.0;
	}

}
