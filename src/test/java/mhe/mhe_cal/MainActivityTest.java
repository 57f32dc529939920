/*
 * Robolectric tests of the list rows that MainActivity shows. Each test starts the activity and
 * builds a row for a given date through the adapter, using get_position_date. It then reads the
 * row's text fields, text colours and background, or counts the bright pixels of the moon image.
 * One test swaps the default time zone to check that rows keep their date, and restores the zone
 * afterwards.
 */
package mhe.mhe_cal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.LocalDate;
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
public class MainActivityTest {
	MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	View row(int y, int m, int d) {
		return activity.lv.getAdapter().getView(Rise_Set_Adapter.get_position_date(y, m, d), null, activity.lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void opensAtTodayHighlighted() {
		Calendar now = Calendar.getInstance();
		// The first child is the top visible row, which setSelection in onCreate placed at today.
		View top = activity.lv.getChildAt(0);
		assertEquals(Rise_Set_Adapter.get_position_date(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)), activity.lv.getFirstVisiblePosition());
		assertEquals("" + now.get(Calendar.DAY_OF_MONTH), text(top, R.id.day_tv));
		assertEquals(Rise_Set_Adapter.week_str[now.get(Calendar.DAY_OF_WEEK)], text(top, R.id.week_tv));
		// Today's row has this background, and the next row has a ColorDrawable of 0, fully
		// transparent.
		assertEquals(Color.rgb(100, 100, 255), ((ColorDrawable) top.findViewById(R.id.day_draw_lil).getBackground()).getColor());
		View next = activity.lv.getChildAt(1);
		assertEquals(0, ((ColorDrawable) next.findViewById(R.id.day_draw_lil).getBackground()).getColor());
	}

	@Test
	public void rowsAtBothEndsOfTheList() {
		View first = row(1950, 1, 1);
		assertEquals(0, Rise_Set_Adapter.get_position_date(1950, 1, 1));
		assertEquals("1", text(first, R.id.day_tv));
		assertEquals("(日)", text(first, R.id.week_tv));
		assertEquals("1月", text(first, R.id.month_tv));
		assertEquals("元日", text(first, R.id.holiday_tv));

		View far = row(2999, 3, 7);
		// The weekday is computed separately with java.time: getValue runs from 1 for Monday to 7
		// for Sunday, so %7 turns Sunday into index 0 of the string.
		String week = "日月火水木金土".charAt(LocalDate.of(2999, 3, 7).getDayOfWeek().getValue() % 7) + "";
		assertEquals("7", text(far, R.id.day_tv));
		assertEquals("(" + week + ")", text(far, R.id.week_tv));
		// The month label is shown on a month's first day and hidden on this row.
		assertEquals(View.GONE, far.findViewById(R.id.month_tv).getVisibility());
		assertEquals("1", text(row(2999, 4, 1), R.id.day_tv));
		assertEquals("4月", text(row(2999, 4, 1), R.id.month_tv));
	}

	@Test
	public void weekendAndHolidayColours() {
		int red = Color.argb(255, 255, 100, 100);
		// A Saturday's day number is blue; a Sunday's and a holiday's are red.
		assertEquals(Color.argb(255, 150, 150, 255), color(row(2026, 1, 10), R.id.day_tv));
		assertEquals(red, color(row(2026, 1, 11), R.id.week_tv));
		View monday = row(2026, 1, 12);
		assertEquals(red, color(monday, R.id.day_tv));
		assertEquals("成人の日", text(monday, R.id.holiday_tv));
		// The row shows only the first five characters of this six-character name.
		assertEquals("建国記念の", text(row(2026, 2, 11), R.id.holiday_tv));
		View plain = row(2026, 1, 13);
		assertEquals(Color.WHITE, color(plain, R.id.day_tv));
		assertEquals(View.GONE, plain.findViewById(R.id.holiday_tv).getVisibility());
	}

	@Test
	public void rowsKeepTheirDatesInZonesWithSummerTime() {
		// Berlin is on summer time in July; São Paulo was on it on 1950/1/1, the list's first day
		TimeZone tokyo = TimeZone.getDefault();
		try {
			for (String zone : new String[] {"Europe/Berlin", "America/Sao_Paulo"}) {
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				assertEquals(zone, "1", text(row(2026, 7, 1), R.id.day_tv));
			}
		} finally {
			TimeZone.setDefault(tokyo);
		}
	}

	static int lit(View row) {
		Bitmap b = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.moon_age_img)).getDrawable()).getBitmap();
		int n = 0;
		// Counts the pixels whose red component is above 200 as the lit part of the moon image.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) > 200) n++;
		return n;
	}

	@Test
	public void moonImageFollowsThePhase() {
		// 2026/01/03 is a full moon and 2026/01/19 a new moon; 2026/01/26 is near the first quarter
		int full = lit(row(2026, 1, 3));
		int half = lit(row(2026, 1, 26));
		int none = lit(row(2026, 1, 19));
		// The counts must fall from full through quarter to new, with new below a tenth of full.
		assertTrue(full + " " + half + " " + none, full > half && half > none);
		assertTrue(none < full / 10);
	}
}
