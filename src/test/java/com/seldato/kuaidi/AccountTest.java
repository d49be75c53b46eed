/*
 * Robolectric tests of account flows against the backend started by AppTestCase. They cover
 * registration with a backend-issued code and the code button's countdown, password reset and
 * change, real name and sex changes from settings, and the courier's question list with its
 * paging. Each test types into fields and clicks views, waits with await for the backend round
 * trip, then checks both the screen and the backend's stored user. Login state comes from loginAs,
 * which sets LoginManager's result, and from savedLogin, which writes the "welcome" preferences
 * that the password-change tests inspect afterwards.
 */
package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.bean.TikuBean;
import com.seldato.kuaidi.ui.login.ChangerNameActivity;
import com.seldato.kuaidi.ui.login.ChangerPasswordActivity;
import com.seldato.kuaidi.ui.login.ForgetPasswordActiivty;
import com.seldato.kuaidi.ui.login.LoginActivity;
import com.seldato.kuaidi.ui.login.RegisterActivity;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.main.MainPostActivity;
import com.seldato.kuaidi.ui.my.Setting;
import com.seldato.kuaidi.ui.my.TikuActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {
	/**
	 * A number with no seeded account: after the failed registration, backend.user(PHONE) is still
	 * null.
	 */
	private static final String PHONE = "13700000001";

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reaches registration through the intent the login screen fires, requests a code, and waits
	 * for the button to show 59 so the countdown is known to be running. The code field is left
	 * for each test to fill.
	 */
	private RegisterActivity registerWithCode() {
		open(LoginActivity.class, new Intent()).findViewById(R.id.register).performClick();
		RegisterActivity register = open(RegisterActivity.class, nextActivity());
		type(register, R.id.userEdit, PHONE);
		register.findViewById(R.id.getCode).performClick();
		await(() -> text(register, R.id.getCode).equals("59"));
		type(register, R.id.passwordEdit, "abc123");
		return register;
	}

	@Test
	public void registerCountsDownAndCreatesTheAccount() {
		RegisterActivity register = registerWithCode();
		// The assertion expects one decrement per second: nine ticks in 9.5 s take 59 to 50, and
		// the extra half second keeps the check off a tick boundary.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		assertEquals("50", text(register, R.id.getCode));
		// codeFor returns the code the backend issued for that number.
		type(register, R.id.codeEdit, backend.codeFor(PHONE));
		register.findViewById(R.id.register).performClick();
		// Finishing is the screen's sign of success; the password check then confirms that the
		// account holds what was typed.
		await(register::isFinishing);
		assertEquals("abc123", backend.user(PHONE).password);
	}

	@Test
	public void registerWithAWrongCodeMakesNoAccount() {
		RegisterActivity register = registerWithCode();
		// Chooses a code that is certain to differ from the issued one.
		type(register, R.id.codeEdit, backend.codeFor(PHONE).equals("1111") ? "2222" : "1111");
		register.findViewById(R.id.register).performClick();
		// The only outcome waited for is a log line under tag "data" containing the text "验证码错误".
		await(() -> ShadowLog.getLogsForTag("data").stream().anyMatch(log -> log.msg.contains("验证码错误")));
		assertNull(backend.user(PHONE));
		assertFalse(register.isFinishing());
	}

	@Test
	public void aCodeRequestThatGetsNoAnswerCanBeSentAgain() {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		type(register, R.id.userEdit, PHONE);
		// From here on every request fails, as the proxy points at a closed port.
		offline(true);
		register.findViewById(R.id.getCode).performClick();
		// The button is disabled right after the click and must become clickable again within
		// await's limit, so a request that gets no answer does not leave it stuck.
		assertFalse(register.findViewById(R.id.getCode).isClickable());
		await(register.findViewById(R.id.getCode)::isClickable);
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		open(LoginActivity.class, new Intent()).findViewById(R.id.forgetPassword).performClick();
		ForgetPasswordActiivty forget = open(ForgetPasswordActiivty.class, nextActivity());
		type(forget, R.id.userEdit, CUSTOMER);
		forget.findViewById(R.id.getCode).performClick();
		// Waits both for the backend to have issued a code and for the button to show 60.
		await(() -> backend.codeFor(CUSTOMER) != null && text(forget, R.id.getCode).equals("60"));
		type(forget, R.id.codeEdit, backend.codeFor(CUSTOMER));
		type(forget, R.id.passwordEdit, "654321");
		forget.findViewById(R.id.register).performClick();
		await(forget::isFinishing);
		// Posts the user name and new password straight to the backend under request code 0000001
		// and expects "status":1 in the answer, so the reset is checked outside the app.
		assertTrue(post("0000001", "user_name", CUSTOMER, "password", "654321").contains("\"status\":1"));
	}

	private SharedPreferences savedLogin() {
		SharedPreferences saved = app.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the values are in place before any screen opens.
		saved.edit().putString("userid", "1").putString("username", CUSTOMER).putString("user_type", "0").commit();
		return saved;
	}

	@Test
	public void changingThePasswordSendsTheUserToLoginAgain() {
		loginAs(CUSTOMER);
		SharedPreferences saved = savedLogin();
		// MainActivity and Setting are opened only so the test can check that the password change
		// finishes them too.
		MainActivity main = open(MainActivity.class, new Intent());
		Setting setting = open(Setting.class, new Intent());
		setting.findViewById(R.id.changerPassword).performClick();
		ChangerPasswordActivity change = open(ChangerPasswordActivity.class, nextActivity());
		type(change, R.id.passwordEdit, "123456");
		type(change, R.id.newpasswordEdit, "654321");
		change.findViewById(R.id.register).performClick();
		// The Setting click's intent was already taken above, so this is the next screen started,
		// which must be the login screen.
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(change.isFinishing() && setting.isFinishing() && main.isFinishing());
		assertEquals("654321", backend.user(CUSTOMER).password);
		// Both keys must be cleared to empty strings; a removed key would read as "nullnull"
		// instead of "".
		assertEquals("", saved.getString("userid", null) + saved.getString("username", null));
	}

	@Test
	public void aWrongOldPasswordChangesNothing() {
		loginAs(CUSTOMER);
		SharedPreferences saved = savedLogin();
		ChangerPasswordActivity change = open(ChangerPasswordActivity.class, new Intent().putExtra("id", "1"));
		type(change, R.id.passwordEdit, "wrong");
		type(change, R.id.newpasswordEdit, "654321");
		change.findViewById(R.id.register).performClick();
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		// 123456 is CUSTOMER's seeded password, the same value the change test types as the old
		// one.
		assertEquals("123456", backend.user(CUSTOMER).password);
		// "1" followed by CUSTOMER shows the saved login survived a failed change.
		assertEquals("1" + CUSTOMER, saved.getString("userid", null) + saved.getString("username", null));
	}

	@Test
	public void changingTheRealNameUpdatesTheLoginAndTheBackend() {
		loginAs(CUSTOMER);
		ChangerNameActivity change = open(ChangerNameActivity.class, new Intent().putExtra("id", "1"));
		type(change, R.id.name, "王大明");
		change.findViewById(R.id.submit).performClick();
		await(change::isFinishing);
		// Checks the in-app login result as well as the backend copy.
		assertEquals("王大明", LoginManager.getInstance().getLoginResult().getRealname());
		assertEquals("王大明", backend.user(CUSTOMER).realname);
	}

	@Test
	public void anEmptyRealNameSaysSo() {
		loginAs(CUSTOMER);
		ChangerNameActivity change = open(ChangerNameActivity.class, new Intent().putExtra("id", "1"));
		// With no name typed, the check happens before any request, so the toast is already there
		// without await.
		change.findViewById(R.id.submit).performClick();
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRejectedNameOrSexKeepsTheProfile() {
		// Userid 99 matches no seeded user, so the test expects the backend to reject both the
		// name change and the sex change.
		loginAs(CUSTOMER).setUserid("99");
		ChangerNameActivity change = open(ChangerNameActivity.class, new Intent().putExtra("id", "99"));
		type(change, R.id.name, "王大明");
		change.findViewById(R.id.submit).performClick();
		await(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		Setting setting = open(Setting.class, new Intent());
		setting.findViewById(R.id.sexlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.formale).performClick();
		// Two toasts are expected: the name rejection, then the sex rejection.
		await(() -> ShadowToast.shownToastCount() == 2);
		// The label and the login result keep their seeded values after both rejections.
		assertEquals("男", text(setting, R.id.sex));
		assertEquals("王小明男", LoginManager.getInstance().getLoginResult().getRealname() + LoginManager.getInstance().getLoginResult().getSex());
	}

	@Test
	public void settingsShowTheProfileAndChangeTheSex() {
		loginAs(CUSTOMER);
		Setting setting = open(Setting.class, new Intent());
		// One concatenated string checks the phone, sex and name labels together.
		assertEquals(CUSTOMER + "男王小明", text(setting, R.id.tel) + text(setting, R.id.sex) + text(setting, R.id.nameText));
		// A customer's settings hide the entry that opens the question bank.
		assertEquals(View.GONE, setting.findViewById(R.id.zhishiyiku).getVisibility());
		setting.findViewById(R.id.name).performClick();
		Intent name = nextActivity();
		assertEquals(ChangerNameActivity.class.getName(), name.getComponent().getClassName());
		assertEquals("1", name.getStringExtra("id"));
		setting.findViewById(R.id.sexlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.formale).performClick();
		// Waits for the label to change, then checks that the backend stored the same value.
		await(() -> text(setting, R.id.sex).equals("女"));
		assertEquals("女", backend.user(CUSTOMER).sex);
	}

	@Test
	public void courierLeavingBeforeTheSexIsChangedKeepsTheAnswer() {
		loginAs(COURIER);
		// Keeps the controller so the screen can later be paused, stopped and destroyed.
		ActivityController<MainPostActivity> screen = Robolectric.buildActivity(MainPostActivity.class).setup();
		screen.get().select(2);
		// The settings view exists only after the selection is processed, hence the wait.
		await(() -> screen.get().findViewById(R.id.sexlayout) != null);
		screen.get().findViewById(R.id.sexlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.formale).performClick();
		// The screen is torn down right after the choice; the login result must still change when
		// the answer arrives.
		screen.pause().stop().destroy();
		await(() -> "女".equals(LoginManager.getInstance().getLoginResult().getSex()));
	}

	@Test
	public void courierOpensTheQuestionBankFromSettings() {
		loginAs(COURIER);
		open(Setting.class, new Intent()).findViewById(R.id.zhishiyiku).performClick();
		Intent intent = nextActivity();
		assertEquals(TikuActivity.class.getName(), intent.getComponent().getClassName());
		TikuActivity tiku = open(TikuActivity.class, intent);
		ListView list = tiku.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
		// The first page holds 10 entries.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("哪些物品不能寄？", ((TikuBean) list.getAdapter().getItem(0)).getTitle());
		// Selecting the last entry puts the list at its end, so the upward drag loads more; 12
		// means that load added two entries.
		list.setSelection(9);
		drag(tiku.findViewById(R.id.pull), -400);
		await(() -> list.getCount() == 12);
		// Back at the top, a downward drag reloads from the start and the list returns to 10.
		list.setSelection(0);
		drag(tiku.findViewById(R.id.pull), 400);
		await(() -> list.getCount() == 10);
	}
}
