package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldato.kuaidi.server.Backend;
import com.seldato.kuaidi.ui.discuss.DiscussActivity;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.mine.HongbaoActivity;
import com.seldato.kuaidi.ui.post.MyPostActivity;
import com.seldato.kuaidi.ui.post.MyPosterDetailActivity;
import com.seldato.kuaidi.ui.post.adapter.MyFragmentPostAdapter;
import com.seldato.kuaidi.ui.post.adapter.MyPostAdapter;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.seldato.kuaidi.widget.PullToRefreshView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTestCase {

	@Test
	public void ordersTabAndMyPostShowTheCustomersOrders() throws Exception {
		order(0);
		order(2);
		loginAs(CUSTOMER);
		MainActivity main = open(MainActivity.class, new Intent());
		ListView tab = ordersTab(main);
		await(() -> tab.getChildCount() == 2);
		assertEquals("快递公司：顺丰速运", shown(tab, 0, R.id.express_name));
		assertEquals("接件员：李师傅", shown(tab, 0, R.id.express_user));
		assertEquals("叫件" + backend.orders().get(0).addtime, shown(tab, 1, R.id.addtime));
		assertEquals("详情", shown(tab, 1, R.id.xiangqing));
		main.select(2);
		await(() -> main.findViewById(R.id.mypost) != null);
		main.findViewById(R.id.mypost).performClick();
		Intent intent = nextActivity();
		assertEquals(MyPostActivity.class.getName(), intent.getComponent().getClassName());
		ListView list = open(MyPostActivity.class, intent).findViewById(R.id.list);
		await(() -> list.getChildCount() == 2);
		assertEquals("接件员：李师傅", shown(list, 0, R.id.express_user));
	}

	@Test
	public void courierReservesPicksUpAndCancelsThroughTheRowButtons() throws Exception {
		order(2);
		order(2);
		loginAs(COURIER);
		ListView list = open(MyPostActivity.class, new Intent()).findViewById(R.id.list);
		await(() -> list.getChildCount() == 2);
		assertEquals("取消预约|预约成功", buttons(list, 0));
		list.getChildAt(0).findViewById(R.id.hongbao).performClick();
		await(() -> buttons(list, 0).equals("取件成功|使用红包"));
		assertEquals(3, backend.orders().get(1).status);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.discuss).performClick();
		await(() -> buttons(list, 0).equals("-|-"));
		assertEquals(4, backend.orders().get(1).status);
		list.getChildAt(1).findViewById(R.id.discuss).performClick();
		await(() -> buttons(list, 1).equals("-|-"));
		assertEquals(1, backend.orders().get(0).status);
	}

	@Test
	public void courierEntersTheCustomersRedEnvelopeCode() throws Exception {
		order(3);
		loginAs(COURIER);
		ListView list = open(MyPostActivity.class, new Intent()).findViewById(R.id.list);
		await(() -> buttons(list, 0).equals("取件成功|使用红包"));
		AlertDialog wrong = enterCode(list, "HB9999");
		await(() -> "红包码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isShowing());
		assertEquals("取件成功|使用红包", buttons(list, 0));
		enterCode(list, "hb3001");
		await(() -> buttons(list, 0).equals("取件成功|-"));
		assertEquals("红包使用成功：寄件红包 3元", ShadowToast.getTextOfLatestToast());
		assertEquals("HB3001", backend.orders().get(0).red_code);
		assertEquals("HB5001", backend.user(CUSTOMER).redpapers.get(0).code);
		assertEquals(1, backend.user(CUSTOMER).redpapers.size());
	}

	@Test
	public void longPressDeletesTheOrderAfterConfirming() throws Exception {
		order(0);
		order(0);
		loginAs(CUSTOMER);
		ListView list = ordersTab(open(MainActivity.class, new Intent()));
		await(() -> list.getChildCount() == 2);
		AlertDialog confirm = longPress(list);
		assertEquals("确定删除这一条", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.orders().size());
		assertEquals("1001", backend.orders().get(0).order_id);
		assertEquals("1001", ((PostBean) list.getItemAtPosition(0)).getOrder_id());
		ListView mine = open(MyPostActivity.class, new Intent()).findViewById(R.id.list);
		await(() -> mine.getChildCount() == 1);
		post("0000032", "userid", "1", "order_id", "1001"); // deleted meanwhile on another screen
		longPress(mine).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, mine.getCount());
	}

	/** Holds a finger on the first row past the long-press time: no detail screen opens under the prompt. */
	private AlertDialog longPress(ListView list) {
		View row = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void customerOpensTheDetailAndRatesThePickedUpOrder() throws Exception {
		order(4);
		backend.orders().get(0).user_sound = SOUND;
		loginAs(CUSTOMER);
		MainActivity main = open(MainActivity.class, new Intent());
		ListView list = ordersTab(main);
		await(() -> buttons(list, 0).equals("评价|-"));
		list.getChildAt(0).findViewById(R.id.xiangqing).performClick();
		Activity detail = play(MyPosterDetailActivity.class, nextActivity());
		assertEquals("人民路1号", ((TextView) detail.findViewById(R.id.placeText)).getText().toString());
		assertEquals("李师傅", ((TextView) detail.findViewById(R.id.posterText)).getText().toString());
		list.getChildAt(0).findViewById(R.id.discuss).performClick();
		Intent rate = nextActivity();
		assertEquals("1001", rate.getStringExtra("order_id"));
		DiscussActivity discuss = open(DiscussActivity.class, rate);
		assertEquals("快递员:李师傅", ((TextView) discuss.findViewById(R.id.nameText)).getText().toString());
		GridView grades = discuss.findViewById(R.id.discuss);
		grades.performItemClick(grades.getChildAt(1), 1, 1);
		discuss.findViewById(R.id.submit).performClick();
		await(discuss::isFinishing);
		Backend.Order order = backend.orders().get(0);
		assertEquals(5, order.status);
		assertEquals("2", order.grade);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		shadowOf(main).receiveResult(rate, Activity.RESULT_CANCELED, null);
		await(() -> buttons(list, 0).equals("已评价|-"));
	}

	@Test
	public void rowButtonsFollowStatusAndUserType() {
		String cases = "2,0 1,0 3,1 0,0 3,0 4,0 5,0 1,0";
		String customer = "-|- -|- -|- -|- -|- 评价|- 已评价|- -|- ";
		String courier = "取消预约|预约成功 -|- 取件成功|使用红包 -|- 取件成功|- -|- 已评价|- -|- ";
		for (String user : new String[] { CUSTOMER, COURIER }) {
			loginAs(user);
			MyPostActivity screen = open(MyPostActivity.class, new Intent());
			PostBean bean = new PostBean();
			List<PostBean> one = new ArrayList<>(List.of(bean));
			for (BaseAdapter adapter : new BaseAdapter[] { new MyPostAdapter(screen, one),
					new MyFragmentPostAdapter(screen, one) }) {
				View row = null;
				StringBuilder seen = new StringBuilder();
				for (String c : cases.split(" ")) {
					bean.setStatus(c.charAt(0) - '0');
					bean.setRedpaper(c.charAt(2) - '0');
					row = adapter.getView(0, row, null);
					seen.append(shown(row, R.id.discuss)).append('|').append(shown(row, R.id.hongbao)).append(' ');
				}
				assertEquals(adapter.getClass().getSimpleName() + " " + user, user.equals(COURIER) ? courier : customer,
						seen.toString());
			}
		}
	}

	@Test
	public void footerRefreshAppendsTheNextPageAndHeaderRefreshStartsOver() throws Exception {
		for (int i = 0; i < 12; i++) {
			order(0);
		}
		loginAs(CUSTOMER);
		MainActivity main = open(MainActivity.class, new Intent());
		ordersTab(main);
		for (Activity screen : new Activity[] { open(MyPostActivity.class, new Intent()), main }) {
			pullUpOffline(screen);
			pages(screen, 12);
		}
		List<Backend.Redpaper> held = backend.user(CUSTOMER).redpapers;
		for (int i = 0; i < 9; i++) {
			held.add(held.get(0));
		}
		pages(open(HongbaoActivity.class, new Intent()), 11);
	}

	/** Pulls up at the list's end while requests fail: the footer stops loading, and pages asks page 2 again. */
	private void pullUpOffline(Activity screen) {
		ListView list = screen.findViewById(R.id.list);
		View loading = screen.findViewById(R.id.pull_to_load_progress);
		await(() -> list.getCount() == 10);
		offline(true);
		list.setSelection(9);
		drag(screen.findViewById(R.id.pull), -400);
		assertEquals(View.VISIBLE, loading.getVisibility());
		await(() -> loading.getVisibility() == View.GONE);
		offline(false);
	}

	/** Pulls up at the list's end twice (page 2, then nothing while next=0), then down at its top. */
	private void pages(Activity screen, int total) {
		ListView list = screen.findViewById(R.id.list);
		PullToRefreshView pull = screen.findViewById(R.id.pull);
		View footer = pull.getChildAt(pull.getChildCount() - 1);
		await(() -> list.getCount() == 10 && footer.getVisibility() == View.VISIBLE);
		list.setSelection(list.getCount() - 1);
		drag(pull, -400);
		await(() -> list.getCount() == total && footer.getVisibility() == View.GONE);
		list.setSelection(list.getCount() - 1);
		drag(pull, -400);
		assertEquals(View.GONE, footer.getVisibility());
		list.setSelection(0);
		drag(pull, 400);
		await(() -> list.getCount() == 10 && footer.getVisibility() == View.VISIBLE);
	}

	private ListView ordersTab(MainActivity main) {
		main.select(1);
		await(() -> main.findViewById(R.id.list) != null);
		return main.findViewById(R.id.list);
	}

	private AlertDialog enterCode(ListView list, String code) {
		list.getChildAt(0).findViewById(R.id.hongbao).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText(code);
		dialog.findViewById(R.id.submit).performClick();
		return dialog;
	}

	/** Creates an order of customer 13800000001 and moves it on to that status as courier 13900000001 does. */
	private void order(int status) throws Exception {
		post("1000002", "userid", "1", "tel", CUSTOMER, "pickup_address", "人民路1号", "express_id", "1");
		String id = backend.orders().get(backend.orders().size() - 1).order_id;
		for (int s = 2; s <= status; s++) {
			post("1000021", "userid", "11", "order_id", id, "status", String.valueOf(s));
		}
	}

	private String buttons(ListView list, int row) {
		return list.getChildCount() <= row ? "" : shown(list, row, R.id.discuss) + "|" + shown(list, row, R.id.hongbao);
	}

	private String shown(ListView list, int row, int id) {
		return shown(list.getChildAt(row), id);
	}

	private String shown(View row, int id) {
		TextView view = row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}
}
