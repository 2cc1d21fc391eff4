package com.quanolix.sikh;

import org.junit.Test;

/**
 * The start (not part of the plain test run): serves the stand-in server's files of stubs/server
 * on this machine, points the app at it, starts the launcher and prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

	@Test
	public void start() {
		DailyActivity activity = startDaily().get();
		// Title and date share one line, four spaces apart; the item, its meaning and the category
		// follow, one line each.
		System.out.println(text(activity, R.id.top_title) + "    " + text(activity, R.id.date));
		System.out.println(text(activity, R.id.text_item));
		System.out.println(text(activity, R.id.text_meaning));
		System.out.println("-- " + text(activity, R.id.category_name));
	}
}
