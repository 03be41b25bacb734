/*
 * Robolectric tests of the main screen's slide-out menu. One test checks that toggle and Back open
 * and close the menu. Another checks that tapping a row marks that row's text and closes the menu.
 * The last checks that, when nobody is logged in, the user header and the order row both open the
 * login screen and the default nickname is shown. Each test begins from emptied preferences, so no
 * sign-in carries over.
 */
package com.qq.travel.client;

import android.view.View;
import android.widget.TextView;

import com.qq.travel.client.center.LoginActivity;
import com.qq.travel.client.center.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * reset clears the preferences and the static UserPrefs instance, so every test starts logged
	 * out.
	 */
	private QQtravelMainActivity open() throws Exception {
		StandIn.reset();
		return Robolectric.buildActivity(QQtravelMainActivity.class).setup().get();
	}

	@Test
	public void toggleOpensAndClosesTheMenu() throws Exception {
		QQtravelMainActivity main = open();
		View menu = main.findViewById(R.id.menu_frame);
		assertEquals(View.GONE, menu.getVisibility());
		main.toggle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// With the menu open, Back closes the menu instead of leaving the screen.
		main.onBackPressed();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void aTappedRowIsMarkedAndTheMenuCloses() throws Exception {
		QQtravelMainActivity main = open();
		main.toggle();
		main.findViewById(R.id.menu_setting).performClick();
		// The tapped row's text takes the selected color, and the home row goes back to the normal
		// color.
		int selected = main.getResources().getColor(R.color.menu_text_select);
		assertEquals(selected, ((TextView) main.findViewById(R.id.tv_setting)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.menu_text_normal),
				((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertEquals(View.GONE, main.findViewById(R.id.menu_frame).getVisibility());
	}

	@Test
	public void loggedOutTheUserHeaderAndTheOrderRowOpenTheLogin() throws Exception {
		QQtravelMainActivity main = open();
		main.findViewById(R.id.ll_user_info).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The order center also needs a sign-in, so it leads to the login screen as well.
		main.findViewById(R.id.menu_ordercenter).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logged out, the nickname shows the default user text.
		assertEquals(main.getString(R.string.menu_fragment_default_user),
				((TextView) main.findViewById(R.id.tv_person_nick)).getText().toString());
	}
}
