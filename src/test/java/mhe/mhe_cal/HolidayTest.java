/*
 * Checks the table that Holiday.init_holiday builds: Monday-rule days, equinoxes, substitute days,
 * days between two holidays, and the first and last years of the list. The table is filled once
 * before all tests, and because init_holiday returns early once the table is filled, a later call
 * does not rebuild it.
 */
package mhe.mhe_cal;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class HolidayTest {
	@BeforeClass
	public static void fill() {
		Holiday.init_holiday();
	}

	static String name(String key) {
		return Holiday.year_list.get(key);
	}

	@Test
	public void mondayRulesAndEquinoxes() {
		assertEquals("成人の日", name("2026/01/12"));
		// The Monday one week before the second Monday must not be listed.
		assertNull(name("2026/01/05"));
		assertEquals("海の日", name("2026/07/20"));
		assertEquals("敬老の日", name("2026/09/21"));
		assertEquals("スポーツの日", name("2026/10/12"));
		assertEquals("成人の日", name("2024/01/08"));
		assertEquals("春分の日", name("2026/03/20"));
		assertEquals("秋分の日", name("2026/09/23"));
		assertEquals("春分の日", name("2024/03/20"));
		assertEquals("秋分の日", name("2024/09/22"));
	}

	@Test
	public void substituteAndBetweenDays() {
		// 2026/05/03 is a Sunday: 5/4 and 5/5 are holidays, so the substitute is 5/6
		assertEquals("振替休日", name("2026/05/06"));
		assertEquals("みどりの日", name("2026/05/04"));
		// 2023/01/01 is a Sunday
		assertEquals("振替休日", name("2023/01/02"));
		assertNull(name("2026/05/07"));
		// between 敬老の日 9/21 and 秋分の日 9/23
		assertEquals("国民の休日", name("2026/09/22"));
		// No in-between day is added in a year when the two holidays are not exactly two days
		// apart.
		assertNull(name("2025/09/22"));
	}

	@Test
	public void everyYearOfTheList() {
		assertEquals("元日", name("1950/01/01"));
		assertEquals("元日", name("3000/01/01"));
		assertEquals("勤労感謝の日", name("3000/11/23"));
		// Years outside the list's range get no entries at all.
		assertNull(name("3001/01/01"));
		assertNull(name("1949/11/23"));
	}
}
