/*
 * Shows the details of one posted order, passed in as a serialized PostBean under the intent extra
 * "data". onCreate finds the views before filling them, so initView must run before initData. Each
 * text field shows the bean's value or an empty string. The sender phone opens a confirm dialog
 * that starts a call, and the play button plays the order's sound through one MediaPlayer that
 * onDestroy releases.
 */
package com.seldato.kuaidi.ui.post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.seldato.kuaidi.util.StringUtil;

import java.io.IOException;

public class MyPostDetailActivity extends BaseActivity {
	private TextView usernameText;
	private TextView telText;
	private TextView placeText;
	private TextView typeText;
	private TextView weightText;
	private TextView priceText;
	private TextView desText;
	private TextView pickTimeText;
	private TextView posterText;
	private TextView posterphoneText;
	private TextView extra_requireText;
	private TextView detailText;
	private ImageView back_image;
	private AlertDialog alertDialog;
	private TextView posterphone;
	/**
	 * Gets a click listener only when the order has a non-empty sound value; otherwise tapping it
	 * does nothing.
	 */
	private Button btn_play;

	private PostBean item;

	private MediaPlayer media;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postermessage);
		initView();
		initData();
	}

	private void initData() {
		// One MediaPlayer is created per screen and reused for every tap on the play button; it
		// starts the sound once prepared, and onDestroy releases it.
		media = new MediaPlayer();
		media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});

		// The bean is read before any view is filled. The click listeners below read it again
		// later, when tapped.
		item = (PostBean) getIntent().getSerializableExtra("data");
		Log.d("itemitemitem*", "*******itemitemitem********" + item.getUser_sound());
		// The null check runs first, so equals is never called on null. A sound of null or ""
		// leaves the button without a listener.
		if (!(item.getUser_sound()==null || item.getUser_sound().equals(""))) {
			btn_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// back to idle so the sound can be played again
						media.reset();
						media.setDataSource(item.getUser_sound());
						// prepareAsync() returns at once; the sound starts when the source is
						// ready. A failure is only printed (or, while preparing, dropped), and no
						// sound plays.
						media.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Each field below follows the same pattern: the value when StringUtil.isEmpty says it is
		// not empty, otherwise an explicit empty string.
		if (!StringUtil.isEmpty(item.getSender())) {
			usernameText.setText(item.getSender());
		} else {
			usernameText.setText("");
		}

		if (!StringUtil.isEmpty(item.getTel())) {
			telText.setText(item.getTel());
			// The listener is attached only when a phone number is present, so a missing number
			// leaves the text blank with no click action.
			telText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog is built on each tap and stored in alertDialog, so the cancel
					// button dismisses the one just shown.
					alertDialog = new AlertDialog.Builder(MyPostDetailActivity.this)
							.setTitle("拨打电话")
							.setMessage(String.format("是否拨打电话%s", (item.getTel())))
							.setNeutralButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL places the call right after the user confirms,
									// rather than opening the dialer with the number filled in.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri
											.parse("tel:" + item.getTel()));
									startActivity(intent);
								}
							}).create();
					alertDialog.show();
				}
			});
		} else {
			telText.setText("");
		}
		if (!StringUtil.isEmpty(item.getPickup_address())) {
			placeText.setText(item.getPickup_address());
		} else {
			placeText.setText("");
		}
		if (!StringUtil.isEmpty(item.getType())) {
			typeText.setText(item.getType());
		} else {
			typeText.setText("");
		}
		if (!StringUtil.isEmpty(item.getWeight())) {
			weightText.setText(item.getWeight());
		} else {
			weightText.setText("");
		}
		if (!StringUtil.isEmpty(item.getPrice())) {
			priceText.setText(item.getPrice());
		} else {
			priceText.setText("");
		}
		if (!StringUtil.isEmpty(item.getDestination())) {
			desText.setText(item.getDestination());
		} else {
			desText.setText("");
		}
		if (!StringUtil.isEmpty(item.getPickup_time())) {
			pickTimeText.setText(item.getPickup_time());
		} else {
			pickTimeText.setText("");
		}
		if (!StringUtil.isEmpty(item.getCourier())) {
			posterText.setText(item.getCourier());
		} else {
			posterText.setText("");
		}
		if (!StringUtil.isEmpty(item.getExtra_require())) {
			extra_requireText.setText(item.getExtra_require());
		} else {
			extra_requireText.setText("");

		}
		if (!StringUtil.isEmpty(item.getNote())) {
			detailText.setText(item.getNote());
		} else {
			detailText.setText("");
		}
		// The courier phone is handled unlike the other fields. When it is null or empty, both
		// posterphoneText and posterphone become INVISIBLE, which hides them but keeps their space
		// in the layout.
		if (!"".equals(item.getCourier_tel()) && item.getCourier_tel() != null) {
			posterphoneText.setText(item.getCourier_tel());
		} else {
			posterphoneText.setVisibility(View.INVISIBLE);
			posterphone.setVisibility(View.INVISIBLE);
		}

	}

	private void initView() {
		btn_play = (Button) findViewById(R.id.btn_play);
		// initData hides this view together with posterphoneText when there is no courier phone.
		posterphone = (TextView) findViewById(R.id.posterphone);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPostDetailActivity.this.finish();
			}
		});
		usernameText = (TextView) findViewById(R.id.usernameText);
		telText = (TextView) findViewById(R.id.telText);
		placeText = (TextView) findViewById(R.id.placeText);
		typeText = (TextView) findViewById(R.id.typeText);
		weightText = (TextView) findViewById(R.id.weightText);
		priceText = (TextView) findViewById(R.id.priceText);
		desText = (TextView) findViewById(R.id.desText);
		pickTimeText = (TextView) findViewById(R.id.pickTimeText);
		posterText = (TextView) findViewById(R.id.posterText);
		extra_requireText = (TextView) findViewById(R.id.extra_requireText);
		detailText = (TextView) findViewById(R.id.detailText);
		posterphoneText = (TextView) findViewById(R.id.posterphoneText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player built in initData; it must not be used after this.
		media.release();
	}

}
