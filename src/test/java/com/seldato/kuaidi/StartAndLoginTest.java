/*
 * Covers the app's start and login flow: starting with a saved login, with no saved login, and
 * with offline(true) set, then logging in with a good password, a wrong password or empty fields.
 * Each test opens an activity through helpers inherited from AppTestCase and asserts either the
 * class name of the next started activity or the latest toast text.
 */
package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.WelcomeActivity;
import com.seldato.kuaidi.ui.login.LoginActivity;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.main.MainPostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class StartAndLoginTest extends AppTestCase {

	@Test
	public void startWithSavedLoginOpensTheCourierScreen() {
		// The credentials go into the "welcome" preferences before the activity opens, so it finds
		// a stored login; commit() writes synchronously, so the values are there when the activity
		// reads them.
		app.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit()
				.putString("userName", COURIER).putString("password", "123456").commit();
		open(WelcomeActivity.class, new Intent());
		assertEquals(MainPostActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("1.0.0", LoginManager.getInstance().getVersion());
	}

	@Test
	public void startWithoutSavedLoginOpensLogin() {
		open(WelcomeActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void startWithTheBackendDownStillOpensLogin() {
		offline(true);
		open(WelcomeActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void loginOpensTheCustomerScreenAndSetsThePushAlias() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.userEdit)).setText(CUSTOMER);
		((EditText) login.findViewById(R.id.passwordEdit)).setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// JPushInterface here is the stub, which keeps the last alias passed to setAliasAndTags,
		// so this reads the alias that the login set.
		assertEquals("1", JPushInterface.getAlias());
	}

	@Test
	public void loginWithAWrongPasswordStaysAndSaysSo() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.userEdit)).setText(CUSTOMER);
		((EditText) login.findViewById(R.id.passwordEdit)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		// The wrong-password toast comes only after an asynchronous step, so the test waits until
		// any toast exists before reading it.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithAnEmptyFieldSaysSo() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名或者密码为空", ShadowToast.getTextOfLatestToast());
	}
}
