/*
 * Robolectric tests for the day bar. They build real rows through the adapter, lay them out,
 * render the bar into a bitmap and read pixel colours at chosen hours; they also call rise_set
 * directly for polar and time-zone cases. The @Before selects prefecture index 12 through setting
 * and apply_place, so every bar is computed for that place. The switch test restores each static
 * flag it flips, because those flags are shared with other tests.
 */
package mhe.mhe_cal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayLightViewTest {
	/**
	 * The same colours that onDraw uses for night, twilight and day.
	 */
	static final int NIGHT = Color.rgb(20, 20, 70), TWILIGHT = Color.rgb(70, 80, 150), DAY = Color.rgb(140, 190, 240);
	MainActivity activity;

	@Before
	public void startInTokyo() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		setting.save_int("place_sel", 12);
		activity.apply_place();
	}

	Day_light_view bar(int y, int m, int d) {
		View row = activity.lv.getAdapter().getView(Rise_Set_Adapter.get_position_date(y, m, d), null, activity.lv);
		// An exact 720-pixel width gives the bar a nonzero size before it is drawn.
		row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row.findViewById(R.id.day_light);
	}

	static Bitmap draw(Day_light_view bar) {
		Bitmap b = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(b));
		return b;
	}

	static double hours(Calendar from, Calendar to) {
		return (to.getTimeInMillis() - from.getTimeInMillis()) / 3600000.0;
	}

	// colour at an hour of the day, between the sun line and the moon line, clear of text and ticks
	static int at(Bitmap b, double hour, double height) {
		// Maps an hour to x as width*hour/24, the inverse of get_x; height is a fraction of the
		// bar's height.
		return b.getPixel((int) (b.getWidth() * hour / 24), (int) (b.getHeight() * height));
	}

	static double hour(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
	}

	@Test
	public void barShowsTheRowsDayAndNight() {
		Day_light_view summer = bar(2026, 6, 21);
		assertEquals("04:20", summer.rs.get_time_str(summer.sun_rise));
		assertEquals(14.5, hours(summer.sun_rise, summer.sun_set), 0.25);
		Day_light_view winter = bar(2026, 12, 21);
		assertEquals(9.8, hours(winter.sun_rise, winter.sun_set), 0.25);

		Bitmap b = draw(winter);
		assertEquals(NIGHT, at(b, 0.5, 0.46));
		assertEquals(DAY, at(b, 12.5, 0.46));
		// The midpoint between twilight start and sunrise must be twilight-coloured, and likewise
		// for dusk below.
		assertEquals(TWILIGHT, at(b, (hour(winter.hakumei_start) + hour(winter.sun_rise)) / 2, 0.46));
		assertEquals(TWILIGHT, at(b, (hour(winter.sun_set) + hour(winter.hakumei_end)) / 2, 0.46));
		assertEquals(NIGHT, at(b, hour(winter.hakumei_end) + 0.5, 0.46));
		assertTrue(hours(winter.hakumei_start, winter.sun_rise) > 1);
	}

	@Test
	public void eachSwitchChangesTheBar() {
		Day_light_view bar = bar(2026, 1, 3);
		Bitmap base = draw(bar);
		// Each switch is moved off its default, the picture must change, and the switch is
		// restored; the final assert confirms that all defaults are back.
		Day_light_view.sun_line_f = true;
		assertFalse(base.sameAs(draw(bar)));
		Day_light_view.sun_line_f = false;
		Day_light_view.moon_line_f = false;
		assertFalse(base.sameAs(draw(bar)));
		Day_light_view.moon_line_f = true;
		Day_light_view.memori_f = false;
		assertFalse(base.sameAs(draw(bar)));
		Day_light_view.memori_f = true;
		Day_light_view.hakumei_f = false;
		assertFalse(base.sameAs(draw(bar)));
		Day_light_view.hakumei_f = true;
		assertTrue(base.sameAs(draw(bar)));
	}

	@Test
	public void dayWithoutMoonriseDrawsTheMoonUntilItSets() {
		Day_light_view bar = null;
		// Steps through the days until a row has no moonrise; bar == null lets the first pass run.
		for (int d = 1; bar == null || bar.moon_rise != null; d++) bar = bar(2026, 1, d);
		assertNotNull(bar.moon_set);
		assertEquals("--:--", bar.rs.get_time_str(bar.moon_rise));
		Bitmap b = draw(bar);
		double set = hour(bar.moon_set);
		int moon = at(b, set / 2, 0.53);
		// The moon colour has red equal to green and blue at 3/5 of them, which gives this pattern
		// at any phase.
		assertTrue(Color.red(moon) == Color.green(moon) && Color.blue(moon) < Color.red(moon));
		// After moonset the moon line is gone, so the pixel there differs.
		assertNotEquals(moon, at(b, set + 0.5, 0.53));
	}

	@Test
	public void noRiseOrSetWhileTheSunOrMoonStaysUpOrDown() {
		// at 75°N the sun stays up all 2026/6/21, and the moon crosses no horizon all 2026/1/15
		rise_set rs = new rise_set();
		// Null rise and set times mean no horizon crossing on that day.
		rs.calc_moon_sun_x(75, 20, 0, 2026, 6, 21);
		assertNull(rs.sun_rise_time);
		assertNull(rs.sun_set_time);
		rs.calc_moon_sun_x(75, 20, 0, 2026, 1, 15);
		assertNull(rs.moon_rise_time);
		assertNull(rs.moon_set_time);
	}

	@Test
	public void sunriseIsTheSameInstantInAHalfHourTimeZone() {
		rise_set rs = new rise_set();
		// Computed under the default zone and then again under a zone with a half-hour offset; the
		// instant must agree within 60000 ms, one minute.
		rs.calc_moon_sun_x(22.57, 88.36, 0, 2026, 6, 21);
		long inTokyo = rs.sun_rise_time.getTimeInMillis();
		TimeZone tokyo = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			rs.calc_moon_sun_x(22.57, 88.36, 0, 2026, 6, 21);
			assertEquals(inTokyo, rs.sun_rise_time.getTimeInMillis(), 60000);
		} finally {
			// Restored in finally so that a failure does not leave later tests in another zone.
			TimeZone.setDefault(tokyo);
		}
	}
}
