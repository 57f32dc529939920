/*
 * Robolectric tests of the three place choices in MainActivity's place menu. Each test drives the
 * menu and its dialogs through shadows, then checks the activity title and the sunrise that a
 * fixed row's bar computes for the new place. Rebuilding a second activity at the end shows that
 * the choice was saved through setting. The GPS test first sees only a permission request, then a
 * toast for a missing fix, and last a supplied fix.
 */
package mhe.mhe_cal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {
	MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	AlertDialog choose(int way) {
		// Opens the place menu (item 2), picks a way by index (0 prefecture, 1 typed, 2 GPS) and
		// returns the dialog that this choice opened.
		shadowOf(activity).clickMenuItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String juneSunrise() {
		View row = activity.lv.getAdapter().getView(Rise_Set_Adapter.get_position_date(2026, 6, 21), null, activity.lv);
		Day_light_view bar = row.findViewById(R.id.day_light);
		// The sunrise of a fixed date, which changes with the place.
		return bar.rs.get_time_str(bar.sun_rise);
	}

	@Test
	public void prefectureFromTheList() {
		assertEquals("北海道 札幌市", activity.getTitle());
		String sapporo = juneSunrise();
		// Choosing another entry and then index 0 again must give back the first sunrise.
		shadowOf(choose(0)).clickOnItem(46);
		assertEquals("沖縄県 那覇市", activity.getTitle());
		assertEquals("05:30", juneSunrise());
		shadowOf(choose(0)).clickOnItem(0);
		assertEquals("北海道 札幌市", activity.getTitle());
		assertEquals("03:50", sapporo);
		assertEquals(sapporo, juneSunrise());
	}

	void type(String lat, String lon) {
		AlertDialog dialog = choose(1);
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(lat);
		((EditText) fields.getChildAt(1)).setText(lon);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the button's handler finish before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typedLatitudeLongitude() {
		type("26.2", "127.7");
		assertEquals("緯度 26.20 経度 127.70", activity.getTitle());
		assertEquals("05:30", juneSunrise());
		// An empty field fails to parse and shows a toast; non-numeric text below also keeps the
		// previous place.
		type("35", "");
		assertNotNull(ShadowToast.getTextOfLatestToast());
		type("abc", "139");
		assertEquals("緯度 26.20 経度 127.70", activity.getTitle());
		assertEquals(1, setting.get_int("place_type", 0));
		// A newly built activity reads the saved place_type and coordinates, so the title survives
		// a restart.
		assertEquals("緯度 26.20 経度 127.70", Robolectric.buildActivity(MainActivity.class).setup().get().getTitle());
	}

	@Test
	public void gpsFix() {
		choose(2);
		// The first GPS choice only requests the permission.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		choose(2);
		// With permission granted but no last-known fix, a toast appears and the title is
		// unchanged.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals("北海道 札幌市", activity.getTitle());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.6);
		fix.setLongitude(130.4);
		// Gives the shadow LocationManager a cached fix, which get_gps reads as the last known GPS
		// location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		choose(2);
		assertEquals("GPS 33.60 130.40", activity.getTitle());
		assertEquals("05:00", juneSunrise());
		assertEquals("GPS 33.60 130.40", Robolectric.buildActivity(MainActivity.class).setup().get().getTitle());
	}
}
