/*
 * Launches MainActivity with a launcher intent and idles the main looper so the list lays out its
 * on-screen rows. For each of these rows it prints the visible texts, gathered depth-first by
 * texts(), followed by the four rise and set times read from that row's Day_light_view. Finally it
 * draws the whole decor view into a bitmap and writes it out as a PNG.
 */
package mhe.mhe_cal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric is the device. Launches MainActivity as a launcher does,
 * prints its title and the rows on screen, and writes target/screenshot.png. Not part of the
 * test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Runs pending work so that getChildCount counts the rows actually on screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("title: " + activity.getTitle());
		ListView lv = activity.lv;
		for (int i = 0; i < lv.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts((ViewGroup) lv.getChildAt(i), row);
			Day_light_view bar = lv.getChildAt(i).findViewById(R.id.day_light);
			rise_set rs = bar.rs;
			System.out.println(row + " | 日出 " + rs.get_time_str(bar.sun_rise) + " 日入 " + rs.get_time_str(bar.sun_set)
					+ " 月出 " + rs.get_time_str(bar.moon_rise) + " 月入 " + rs.get_time_str(bar.moon_set));
		}
		View decor = activity.getWindow().getDecorView();
		// The bitmap is sized to the laid-out decor view, so the picture holds the window
		// decoration as well as the list.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// The target directory must already exist; otherwise the stream throws and the run fails.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	static void texts(ViewGroup g, StringBuilder row) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// Recurses into nested layouts; only visible TextViews add text, so GONE labels such
			// as a hidden month name are skipped.
			if (v instanceof ViewGroup) texts((ViewGroup) v, row);
			else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) row.append(((TextView) v).getText()).append(' ');
		}
	}
}
