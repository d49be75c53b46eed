/*
 * Shows the details of one order, which arrives as a PostBean in the "data" intent extra, by
 * copying its fields into the text views that initView binds. onCreate must call initView before
 * initData, because initData writes into those views and attaches listeners to btn_play and
 * telText. One MediaPlayer is created in onCreate, plays the order's sound path when the play
 * button is tapped, and is released in onDestroy. When the logged-in user's type is "1", tapping
 * the sender's phone number opens a confirmation dialog that places the call.
 */
package com.seldato.kuaidi.ui.post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

public class MyPosterDetailActivity extends BaseActivity {
	private ImageView back_image;
	private TextView usernameText;
	private TextView telText;
	// 寄件、、、
	private TextView placeText;// 取件地址
	private TextView desText;// 目的地
	private TextView typeText;
	private TextView weightText;
	private TextView priceText;
	private TextView pickTimeText;// 取件时间
	private TextView posterText;// 接件员
	private TextView posterphone;
	private TextView posterphoneText;
	private TextView extra_requireText;// 备注
	private TextView  detailText;//露出详情
	/**
	 * Set once in initData and read later by the click listeners, so every tap works on the same
	 * order.
	 */
	private PostBean item;// 存放传递过来的数据
	/**
	 * Login result captured in onCreate; its user type decides whether the phone number can be
	 * tapped.
	 */
	private LoginResult info;
	/**
	 * A single player serves every tap on the play button; each tap resets it before loading the
	 * source again.
	 */
	private MediaPlayer media;
	private Button btn_play;
	/**
	 * Kept in a field so the cancel button's listener can dismiss it; each tap on the number
	 * replaces it with a new dialog.
	 */
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postermessage);
		media = new MediaPlayer();
		// Playback starts only once asynchronous preparation finishes, which pairs with
		// prepareAsync in the play listener so preparing the source does not block the UI thread.
		media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		// Must be fetched before initData, which calls info.getUser_type().
		info = LoginManager.getInstance().getLoginResult();
		
		// Views first, then data: initData would hit unassigned fields if the order were swapped.
		initView();
		initData();

	}

	private void initData() {
		 item=(PostBean) getIntent().getSerializableExtra("data");
		 
		LogUtils.d("itemitemitem"+item.getUser_sound());
		// The play listener is attached only when the sound path is non-null and non-empty;
		// otherwise tapping the button does nothing.
		if(item.getUser_sound()!=null && !item.getUser_sound().equals("")){
			btn_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// reset puts the player back into its idle state, so setDataSource is
						// legal even after an earlier playback; without it a second tap would
						// throw IllegalStateException.
						media.reset();
						media.setDataSource(item.getUser_sound());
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
		usernameText.setText(item.getSender());
		telText.setText(item.getTel());
		// Only user type "1" gets the dial dialog; for every other type the number is plain text.
		if(info.getUser_type().equals("1")) {
		telText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				alertDialog = new AlertDialog.Builder(MyPosterDetailActivity.this)
				.setTitle("拨打电话")
				.setMessage("是否拨打电话"+item.getTel())
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						alertDialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials directly without showing the dialer first, which needs
						// the CALL_PHONE permission.
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+item.getTel()));
						startActivity(intent);
						
					}
				}).create();
				alertDialog.show();
				
				}
			});
		}
		
		placeText.setText(item.getPickup_address());
		typeText.setText(item.getType());
		weightText.setText(item.getWeight());
		priceText.setText(item.getPrice());
		desText.setText(item.getDestination());
		pickTimeText.setText(item.getPickup_time());
		posterText.setText(item.getCourier());
		extra_requireText.setText(item.getExtra_require());
		detailText.setText(item.getNote());
		posterphoneText.setText(item.getCourier_tel());

	}

	private void initView() {
		btn_play= (Button) findViewById(R.id.btn_play);
		this.posterphone = (TextView) findViewById(R.id.posterphone);
		back_image = (ImageView) findViewById(R.id.back_image);

		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyPosterDetailActivity.this.finish();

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
		posterphoneText=(TextView) findViewById(R.id.posterphoneText);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources; it cannot be used after this.
		media.release();
	}

}
