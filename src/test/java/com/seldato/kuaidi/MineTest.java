package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;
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
import com.seldato.kuaidi.ui.login.LoginActivity;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.main.MainPostActivity;
import com.seldato.kuaidi.ui.mine.HongbaoActivity;
import com.seldato.kuaidi.ui.mine.MessageActivity;
import com.seldato.kuaidi.ui.mine.NotificeActivity;
import com.seldato.kuaidi.ui.my.Setting;
import com.seldato.kuaidi.ui.post.MyPostActivity;
import com.seldato.kuaidi.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTestCase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private <T extends Activity> T openNext(Class<T> type) {
		Intent next = nextActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	@Test
	public void customerMineShowsVersionNoticesEnvelopesAndSendsFeedback() {
		loginAs(CUSTOMER);
		LoginManager.getInstance().setVersion("1.0.0");
		MainActivity main = open(MainActivity.class, new Intent());
		main.select(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.0.0", text(main.getWindow().getDecorView(), R.id.version));

		main.findViewById(R.id.notifice).performClick();
		ListView notices = openNext(NotificeActivity.class).findViewById(R.id.list);
		await(() -> notices.getChildCount() == 3);
		notices.getChildAt(1).performClick();
		assertEquals("春节期间服务安排", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));

		main.findViewById(R.id.hongbao).performClick();
		ListView envelopes = openNext(HongbaoActivity.class).findViewById(R.id.list);
		await(() -> envelopes.getChildCount() == 2);
		assertEquals("HB5001", text(envelopes.getChildAt(0), R.id.content));

		main.findViewById(R.id.message).performClick();
		MessageActivity message = openNext(MessageActivity.class);
		((EditText) message.findViewById(R.id.message)).setText("上门很快");
		message.findViewById(R.id.submit).performClick();
		await(message::isFinishing);
		assertEquals("上门很快", backend.feedback().get(0).get("content"));
	}

	@Test
	public void courierMineOpensRecordsAndSettingsAndLogsOut() {
		SharedPreferences saved = app.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		saved.edit().putString("userid", "11").putString("userName", COURIER).putString("password", "123456")
				.putString("online_status", "1").commit();
		loginAs(COURIER);
		MainPostActivity main = open(MainPostActivity.class, new Intent());
		main.select(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.hongbao).getVisibility());
		assertEquals("接单记录", text(main.getWindow().getDecorView(), R.id.mypost));
		main.findViewById(R.id.mypost).performClick();
		assertEquals(MyPostActivity.class.getName(), nextActivity().getComponent().getClassName());
		main.findViewById(R.id.setting).performClick();
		Intent setting = nextActivity();
		assertEquals(Setting.class.getName(), setting.getComponent().getClassName());
		assertEquals("11", setting.getStringExtra("id"));

		main.findViewById(R.id.submit).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", saved.getString("userid", ""));
		assertEquals("", saved.getString("online_status", ""));
		assertEquals("", saved.getString("password", ""));
	}

	@Test
	public void weChatEntryClosesItself() {
		assertTrue(open(WXEntryActivity.class, new Intent()).isFinishing());
	}
}
