package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldato.kuaidi.server.Backend;
import com.seldato.kuaidi.service.GpsService;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.MyApplication;
import com.seldato.kuaidi.ui.main.MainPostActivity;
import com.seldato.kuaidi.ui.post.MyPostDetailActivity;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.xunzhi.recordphone.PhoneService;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CourierTest extends AppTestCase {

	private MainPostActivity courier() {
		loginAs(COURIER);
		return open(MainPostActivity.class, new Intent());
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void locationShowsTheOpenOrdersOnTheMapAndTheCourierGrabsOne() throws Exception {
		post("1000002", "userid", "1", "tel", CUSTOMER, "pickup_address", "人民路1号", "note", "文件",
				"destination", "北京", "lat", "31.25", "lng", "121.5", "user_sound", SOUND);
		MainPostActivity main = courier();
		app.sendBroadcast(new Intent("com.example.aaa").setPackage(app.getPackageName()).putExtra("data", "上海市")
				.putExtra("Lat", 31.2).putExtra("Lon", 121.4).putExtra("place", "人民广场"));
		ListView list = main.findViewById(R.id.list);
		await(() -> list.getChildCount() == 1);
		assertEquals("上海市", text(main, R.id.placetitle));
		TencentMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		assertEquals(31.2, map.getCenter().getLatitude(), 0);
		assertEquals(121.4, map.getCenter().getLongitude(), 0);
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		assertEquals("文件", markers.get(0).getTitle());
		assertEquals(31.25, markers.get(0).getPosition().getLatitude(), 0);

		View row = list.getChildAt(0);
		assertEquals(CUSTOMER, ((TextView) row.findViewById(R.id.tel)).getText().toString());
		row.findViewById(R.id.detail).performClick();
		Intent detail = nextActivity();
		assertEquals(MyPostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", ((PostBean) detail.getSerializableExtra("data")).getOrder_id());
		play(MyPostDetailActivity.class, detail);
		row.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + CUSTOMER, call.getDataString());

		row.findViewById(R.id.submit).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		Backend.Order order = backend.orders().get(0);
		assertEquals(2, order.status);
		assertEquals("11", order.courier_id);
		assertEquals(1, markers.size());
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void courierGrabsASecondOrderBeforeTheFirstGrabAnswers() throws Exception {
		for (String note : new String[] { "文件", "衣服" }) {
			post("1000002", "userid", "1", "tel", CUSTOMER, "pickup_address", "人民路1号", "note", note,
					"destination", "北京", "lat", "31.25", "lng", "121.5");
		}
		MainPostActivity main = courier();
		app.sendBroadcast(new Intent("com.example.aaa").setPackage(app.getPackageName()).putExtra("data", "上海市")
				.putExtra("Lat", 31.2).putExtra("Lon", 121.4).putExtra("place", "人民广场"));
		ListView list = main.findViewById(R.id.list);
		await(() -> list.getChildCount() == 2);
		List<Marker> markers = ((MapView) main.findViewById(R.id.bmapView)).getMap().getMarkers();
		assertEquals(3, markers.size());
		list.getChildAt(0).findViewById(R.id.submit).performClick();
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(5);
		}
		list.getChildAt(1).findViewById(R.id.submit).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		assertEquals(2, backend.orders().get(0).status);
		assertEquals(2, backend.orders().get(1).status);
		assertEquals(1, markers.size());
		assertEquals("", markers.get(0).getTitle());
	}

	@Test
	public void courierSetsHisOnlineStatus() {
		MainPostActivity main = courier();
		main.findViewById(R.id.toptitle).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = dialog.findViewById(R.id.list);
		rows.performItemClick(null, 1, 1);
		await(() -> "忙碌".equals(text(main, R.id.status)));
		assertEquals(2, backend.user(COURIER).online_status);
		assertEquals("2", app.getSharedPreferences("welcome", Context.MODE_PRIVATE).getString("online_status", null));
		assertFalse(dialog.isShowing());
	}

	public static class ContactsProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor contact = new MatrixCursor(new String[] { Contacts._ID, Contacts.HAS_PHONE_NUMBER });
				contact.addRow(new Object[] { 7, 1 });
				return contact;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
			if ("7".equals(args[0])) {
				phones.addRow(new Object[] { "02100000000", Phone.TYPE_HOME });
				phones.addRow(new Object[] { CUSTOMER, Phone.TYPE_MOBILE });
			}
			return phones;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void courierPicksAContactDialsAndUploadsTheRecordedCall() {
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		MainPostActivity main = courier();
		main.select(1);
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.get_pone).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 7)));
		assertEquals(CUSTOMER, text(main, R.id.ed));

		shadowOf(app).clearStartedServices();
		main.findViewById(R.id.call).performClick();
		assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent dial = nextActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + CUSTOMER, dial.getDataString());

		int[] left = { 3200 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				int read = Math.min(size, left[0]);
				left[0] -= read;
				return read;
			}
		});
		Robolectric.buildService(PhoneService.class).create();
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		await(() -> left[0] == 0);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(main.getMainLooper()).idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		content.findViewById(R.id.btn_add).performClick();
		assertEquals("请先输入需要绑定的快递单号", ShadowToast.getTextOfLatestToast());
		((EditText) content.findViewById(R.id.ed_content)).setText("SF123456");
		content.findViewById(R.id.btn_add).performClick();
		await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> upload = backend.calls().get(0);
		assertEquals("SF123456", upload.get("order_sn"));
		assertEquals(CUSTOMER, upload.get("tel"));
		assertEquals(3200, backend.uploaded(upload.get("user_sound")).length());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(main.getMainLooper()).idle();
		content.findViewById(R.id.btn_add).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		assertEquals(1, backend.calls().size());
	}

	@Test
	public void gpsServiceBroadcastsStoresAndUploadsTheLocation() {
		loginAs(COURIER);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		GpsService gps = Robolectric.buildService(GpsService.class).create().get();
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海市");
		address.setAddressLine(0, "人民路1号");
		shadowOf(gps.mLocationClient.getGeocoder()).setFromLocation(List.of(address));
		ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.example.aaa", last.getAction());
		assertEquals("上海市", last.getStringExtra("data"));
		assertEquals("人民路1号", last.getStringExtra("place"));
		assertEquals("31.23", LoginManager.getInstance().getLat());
		assertEquals("121.47", LoginManager.getInstance().getLng());
		assertEquals(31.23, ((MyApplication) app).Lat, 0);
		assertEquals(121.47, ((MyApplication) app).Lon, 0);
		await(() -> "121.47-31.23".equals(backend.user(COURIER).position));
	}
}
