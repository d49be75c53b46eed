package com.seldato.kuaidi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldato.kuaidi.server.Backend;
import com.seldato.kuaidi.service.GpsService;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.AudioRecorder2Mp3Util;
import com.seldato.kuaidi.ui.WebUrlActivity;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.post.AddPostActivity;
import com.seldato.kuaidi.ui.post.FindPostActivity;
import com.seldato.kuaidi.ui.post.MyPostActivity;
import com.seldato.kuaidi.ui.post.adapter.FacoryAdapter;
import com.seldato.kuaidi.ui.post.bean.FindPostBean;
import com.seldato.kuaidi.ui.webview.MyWebView;
import com.seldato.kuaidi.util.DialogUtil;
import com.seldato.kuaidi.util.dia;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerTest extends AppTestCase {
	private static final String PLACE = "杭州市西湖区文三路1号";
	private static final File MP3 = new File("/sdcard/test_audio_recorder_for_mp3.mp3");

	@Before
	public void customer() {
		MP3.delete();
		loginAs(CUSTOMER);
		LoginManager.getInstance().setLat("30.27");
		LoginManager.getInstance().setLng("120.15");
	}

	/** A microphone that gives this many samples of a tone, then nothing; returns the count still to give. */
	private static AtomicInteger microphone(int samples) {
		AtomicInteger left = new AtomicInteger(samples);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				int n = Math.max(0, Math.min(size, left.get()));
				for (int i = 0; i < n; i++) {
					data[offset + i] = (short) (8000 * Math.sin(left.get() * 0.2));
					left.decrementAndGet();
				}
				return n;
			}
		});
		return left;
	}

	@Test
	public void homeShowsTheCityAndBannersAndCallsACourierThere() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = open(MainActivity.class, new Intent());
		GpsService gps = Robolectric.buildService(GpsService.class).create().get();
		Address address = new Address(Locale.CHINA);
		address.setLocality("杭州市");
		address.setAddressLine(0, PLACE);
		shadowOf(gps.mLocationClient.getGeocoder()).setFromLocation(Arrays.asList(address));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		TextView title = main.findViewById(R.id.placetitle);
		await(() -> "杭州市".equals(title.getText().toString()));

		ViewPager pager = main.findViewById(R.id.viewPager);
		await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(3, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		Intent web = nextActivity();
		assertEquals(WebUrlActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://203.0.113.10/kuaidi/pages/banner1.html", web.getStringExtra("url"));

		main.findViewById(R.id.addPost).performClick();
		Intent add = nextActivity();
		assertEquals(AddPostActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(PLACE, add.getStringExtra("place"));
	}

	@Test
	public void homeFindsACompanyToCallAndOpensMyOrders() {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.search).performClick();
		FindPostActivity find = open(FindPostActivity.class, nextActivity());
		ListView list = find.findViewById(R.id.findPost);
		await(() -> list.getChildCount() == 5);
		assertEquals("中通快递", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());
		list.getChildAt(2).performClick();
		Intent add = nextActivity();
		assertEquals(AddPostActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("yes", add.getStringExtra("from"));
		assertEquals("中通快递", add.getStringExtra("name"));
		assertEquals("3", add.getStringExtra("id"));

		main.findViewById(R.id.myPost).performClick();
		assertEquals(MyPostActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	private void pick(AddPostActivity form, int picker, int row) {
		form.findViewById(picker).performClick();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		rows.performItemClick(null, row, row);
	}

	private AddPostActivity form() {
		AddPostActivity form = open(AddPostActivity.class, new Intent(app, AddPostActivity.class).putExtra("place", PLACE));
		TextView type = form.findViewById(R.id.Spinnertype);
		await(() -> "文件".equals(type.getText().toString()));
		return form;
	}

	@Test
	public void callACourierWithPickedValuesAndAVoiceNoteCreatesTheOrder() throws Exception {
		AddPostActivity form = form();
		assertEquals(5, ((GridView) form.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals("1公斤以内", ((TextView) form.findViewById(R.id.weightcontext)).getText().toString());
		assertEquals("立即上门", ((TextView) form.findViewById(R.id.Spinnerpickuptime)).getText().toString());
		pick(form, R.id.Spinnertype, 2);
		pick(form, R.id.weightcontext, 1);
		pick(form, R.id.Spinnerpickuptime, 1);
		assertEquals("数码产品", ((TextView) form.findViewById(R.id.Spinnertype)).getText().toString());
		assertEquals("一小时内", ((TextView) form.findViewById(R.id.Spinnerpickuptime)).getText().toString());

		form.findViewById(R.id.kuaid).performClick();
		Intent notice = nextActivity();
		assertEquals(MyWebView.class.getName(), notice.getComponent().getClassName());
		assertEquals("服务须知（点击阅读）", notice.getStringExtra("name"));
		assertEquals("http://203.0.113.10/kuaidi/pages/kdxz.html", notice.getStringExtra("url"));

		((EditText) form.findViewById(R.id.editdestination)).setText("上海市浦东新区");
		((EditText) form.findViewById(R.id.editnote)).setText("易碎品");
		AtomicInteger mic = microphone(16000);
		form.findViewById(R.id.btn_start).performClick();
		await(() -> mic.get() == 0);
		form.findViewById(R.id.btn_stop).performClick();
		assertTrue(MP3.length() > 0);
		form.findViewById(R.id.submit).performClick();
		await(() -> form.isFinishing());
		assertEquals("叫件成功，请等待快递员接单", ShadowToast.getTextOfLatestToast());

		Backend.Order order = backend.orders().get(0);
		assertEquals("1", order.userid);
		assertEquals("顺丰速运", order.express_name);
		assertEquals("王小明", order.sender);
		assertEquals(CUSTOMER, order.tel);
		assertEquals(PLACE, order.pickup_address);
		assertEquals("数码产品", order.type);
		assertEquals("1-5公斤", order.weight);
		assertEquals("一小时内", order.pickup_time);
		assertEquals("上海市浦东新区", order.destination);
		assertEquals("易碎品", order.note);
		assertEquals("30.27", order.lat);
		assertArrayEquals(Files.readAllBytes(MP3.toPath()), Files.readAllBytes(backend.uploaded(order.user_sound).toPath()));
	}

	@Test
	public void callACourierWithoutAVoiceNoteCreatesTheOrderWithoutSound() throws Exception {
		Files.write(MP3.toPath(), new byte[] { 1, 2, 3 }); // an earlier order's recording
		AddPostActivity form = form();
		form.findViewById(R.id.submit).performClick();
		await(() -> form.isFinishing());
		assertEquals(1, backend.orders().size());
		assertEquals("", backend.orders().get(0).user_sound);
	}

	@Test
	public void submitWithTheNoticeUncheckedOrAFieldEmptySaysSoAndSendsNothing() {
		AddPostActivity form = form();
		form.findViewById(R.id.check_item).performClick();
		form.findViewById(R.id.submit).performClick();
		assertEquals("请选择快递须知", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(form.isFinishing());
		offline(true); // the form's data never comes
		AddPostActivity early = open(AddPostActivity.class, new Intent());
		((EditText) early.findViewById(R.id.editPhone)).setText("");
		early.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.orders().isEmpty());
	}

	@Test
	public void backWhileRecordingStopsTheMicrophone() throws Exception {
		AtomicInteger mic = microphone(16000);
		ActivityController<AddPostActivity> form = Robolectric.buildActivity(AddPostActivity.class, new Intent()).setup();
		form.get().findViewById(R.id.btn_start).performClick();
		await(() -> mic.get() == 0);
		form.get().findViewById(R.id.backIma).performClick();
		form.pause().stop().destroy();
		AtomicInteger after = microphone(1000);
		Thread.sleep(300);
		assertEquals(1000, after.get());
	}

	@Test
	public void pickupTimeListHandsOnTheCallersIndexNotTheTappedRow() {
		TextView field = new TextView(app);
		String[] set = new String[2];
		DialogUtil.getDialogList1(Robolectric.setupActivity(Activity.class), new dia() {
			@Override
			public void add(String status) {
			}

			@Override
			public void set(int position, String time) {
				set[0] = String.valueOf(position);
				set[1] = time;
			}
		}, Arrays.asList("立即上门", "一小时内", "今天下午"), field, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.list)).performItemClick(null, 1, 1);
		assertArrayEquals(new String[] { "3", "一小时内" }, set);
		assertEquals("一小时内", field.getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void companyGridIdsFollowTheCheckedRowsInOrder() {
		List<FindPostBean> companies = new Gson().fromJson("[{id:'1',name:'a'},{id:'2',name:'b'},{id:'3',name:'c'}]",
				new TypeToken<List<FindPostBean>>() {
				}.getType());
		FacoryAdapter adapter = new FacoryAdapter(companies, app);
		assertEquals(Arrays.asList("1"), adapter.getIds());
		int[] taps = { 2, 0, 1, 2 };
		String[][] ids = { { "1", "3" }, { "3" }, { "2", "3" }, { "2" } };
		for (int i = 0; i < taps.length; i++) {
			adapter.getView(taps[i], null, null).performClick();
			assertArrayEquals(ids[i], adapter.getIds().toArray());
		}
		assertTrue(new FacoryAdapter(new ArrayList<FindPostBean>(), app).getIds().isEmpty());
	}

	@Test
	public void recorderMakesAPlayableMp3AndCleansEachFile() throws Exception {
		File raw = new File(app.getCacheDir(), "note.raw"), mp3 = new File(app.getCacheDir(), "note.mp3");
		AtomicInteger mic = microphone(8000);
		AudioRecorder2Mp3Util util = new AudioRecorder2Mp3Util(app, raw.getPath(), mp3.getPath());
		assertTrue(util.startRecording());
		await(() -> mic.get() == 0);
		assertTrue(util.stopRecordingAndConvertFile());
		assertEquals(16000, raw.length());
		byte[] head = Files.readAllBytes(mp3.toPath());
		assertEquals(0xFF, head[0] & 0xFF);
		assertEquals(0xE0, head[1] & 0xE0);
		util.cleanFile(1);
		assertFalse(raw.exists());
		assertTrue(mp3.exists());
		assertTrue(raw.createNewFile());
		util.cleanFile(2);
		assertTrue(raw.exists());
		assertFalse(mp3.exists());
		assertTrue(mp3.createNewFile());
		util.cleanFile(3);
		assertFalse(raw.exists() || mp3.exists());
	}
}
