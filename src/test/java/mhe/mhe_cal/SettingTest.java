/*
 * Drives the settings screen: it opens from menu item 1, preferences are changed, and the main
 * activity resumes, which reloads settings through apply_place. The test then checks the top row's
 * moon-age text and the static values that were loaded. Each open pauses the main activity first,
 * so the later resume follows a pause as it would on a device.
 */
package mhe.mhe_cal;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

	setting open() {
		shadowOf(main.get()).clickMenuItem(1);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(setting.class.getName(), intent.getComponent().getClassName());
		main.pause();
		return Robolectric.buildActivity(setting.class, intent).setup().get();
	}

	String moonAge() {
		// Idles the main looper so that the list has laid out rows before its first child is read.
		shadowOf(Looper.getMainLooper()).idle();
		View row = main.get().lv.getChildAt(0);
		return ((TextView) row.findViewById(R.id.moon_age_tv)).getText().toString();
	}

	@Test
	public void settingsScreenChangesTheRows() {
		String days = moonAge();
		// Digits, a dot and one digit, for example 12.3.
		assertTrue(days.matches("\\d+\\.\\d"));
		setting screen = open();
		((ListPreference) screen.findPreference("moon_age_f")).setValue("0");
		((CheckBoxPreference) screen.findPreference("sun_line_f")).setChecked(true);
		((CheckBoxPreference) screen.findPreference("memori_f")).setChecked(false);
		((EditTextPreference) screen.findPreference("hakumei_koudo")).setText("-12");
		screen.finish();
		main.resume();
		// With moon_age_f "0" the moon-age text is empty.
		assertEquals("", moonAge());
		assertTrue(Day_light_view.sun_line_f);
		assertFalse(Day_light_view.memori_f);
		assertEquals(-12, rise_set.hakumei_koudo, 0);

		screen = open();
		((ListPreference) screen.findPreference("moon_age_f")).setValue("2");
		((EditTextPreference) screen.findPreference("hakumei_koudo")).setText("abc");
		main.resume();
		assertTrue(moonAge().matches("\\d+\\.\\d"));
		// moon_age_f "2" shows a number that differs from the default setting's.
		assertNotEquals(days, moonAge());
		assertEquals(-18, rise_set.hakumei_koudo, 0);
	}
}
