/*
 * getGreenwich turns a Calendar instant into local sidereal time in hours, less g_shift. getHoui
 * turns an hour angle in hours, a latitude and sekido in degrees into houi and koudo in degrees,
 * returned in a star_point. getGreenwich changes the passed Calendar's time zone to UTC, so the
 * caller's object is altered.
 */
package mhe.mhe_cal;

import java.util.Calendar;
import java.util.TimeZone;

public class calcGreenwich{
	//返し値 地方恒星時(時)からg_shiftを引いたもの
	static double getGreenwich(Calendar nengappi,double latitude,double longitude,double h_slope,double g_shift){
	        // Forces pending field changes to be computed under the old zone, so switching to UTC
	        // keeps the same instant.
	        nengappi.getTimeInMillis();		//未反映時取得
	        nengappi.setTimeZone(TimeZone.getTimeZone("UTC"));   //UTCで計算する
	        
	        double longt_s=longitude;
	        longt_s=longt_s/15.0;		//経度からみた時差の取得(15゚で1時差)
	        
		    double nen_i=nengappi.get(Calendar.YEAR);
		    double gatu_i=nengappi.get(Calendar.MONTH)+1;
	       	double hi_i=nengappi.get(Calendar.DAY_OF_MONTH);
	       	
	   	    //時刻を角度(度)にする
	   	    double manpuku=(nengappi.get(Calendar.HOUR_OF_DAY)+(nengappi.get(Calendar.MINUTE)/60.0)+(nengappi.get(Calendar.SECOND)/3600.0))*360.0/24.0;

	   	    //ユリウス日
	   	    double julian;
	   	    // January and February count as months 13 and 14 of the previous year; the trailing .5
	   	    // puts the Julian day at 0h UT.
	   	    if (gatu_i>2.0){
	   	    	julian=Math.floor((nen_i+4800.0)*1461.0/4.0)+Math.floor((gatu_i-2.0)*367.0/12.0)
	   	    			-Math.floor(Math.floor((nen_i+4900.0)/100.0)*0.75)+hi_i-32075.5;
	   	    }else{
	   	    	julian=Math.floor((nen_i+4799.0)*1461.0/4.0)+Math.floor((gatu_i+10.0)*367.0/12.0)
	   	    			-Math.floor(Math.floor((nen_i+4899.0)/100.0)*0.75)+hi_i-32075.5;
	   	    }
			//J2000.0からの経過ユリウス世紀
			double e=(julian-2451545.0)/36525.0;

			// The result is reduced mod 360, converted to hours, shifted by longitude/15 and
			// reduced mod 24; Java's % keeps the sign, so a negative sum stays negative.
			return ((36000.7700536083*e+100.460618375+0.000387933333333333*e*e
					-2.58333333333333e-08*e*e*e+manpuku*1.0027379094)%360.0*24.0/360.0+longt_s)%24.0-g_shift;
	}
	
	
	//時角・緯度・赤緯から方位と高度を求める
	static star_point getHoui(double transt ,double latitude,double longitude,double sekido,double sekido_kouze){
		double lat_r=latitude*Math.PI/180.0;
		double sekido_r=sekido*Math.PI/180.0;
		double transt_r=transt*Math.PI/12.0;

		double x=-Math.cos(sekido_r)*Math.sin(transt_r);
		double y=Math.cos(lat_r)*Math.sin(sekido_r)-Math.sin(lat_r)*Math.cos(sekido_r)*Math.cos(transt_r);
		double z=Math.sin(lat_r)*Math.sin(sekido_r)+Math.cos(lat_r)*Math.cos(sekido_r)*Math.cos(transt_r);

		double houi=Math.atan(x/y)*180.0/Math.PI;
		// atan gives -90..90. A negative y adds 180, and a negative x with y at or above 0 adds
		// 360, which places houi in 0..360.
		if (!(x>=0.0) || !(y>=0.0)){
			if (x>=0.0 && y<0.0 || x<0.0 && y<0.0){
				houi+=180.0;
			}else{
				houi+=360.0;
			}
		}
		double koudo=Math.atan(z/(y/Math.cos(houi*Math.PI/180.0)));

		star_point hosi1=new star_point();
		hosi1.houi=houi;
		hosi1.koudo=koudo*180.0/Math.PI;
		return hosi1;
	}
	
}
