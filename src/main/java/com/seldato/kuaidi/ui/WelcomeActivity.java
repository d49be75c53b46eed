/*
 * Shows a splash screen, restores the saved user from the "welcome" preferences into LoginManager
 * and registers its user id as the push alias. It then sends a version request and a splash-info
 * request. Whether the splash-info request succeeds or fails, its callback schedules a step 3
 * seconds later. That step either logs in again with stored credentials or opens LoginActivity. A
 * successful login rewrites the preferences, replaces LoginManager's result and picks the next
 * screen from user_type. The splash URL last loaded into image1 is stored so the next launch can
 * show it in image before the network answers.
 */
package com.seldato.kuaidi.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.bitmap.BitmapUtilHelp;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.bean.WelcomeInfo;
import com.seldato.kuaidi.ui.login.LoginActivity;
import com.seldato.kuaidi.ui.main.MainPostActivity;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity
{
	/**
	 * Backing store "welcome", read in onCreate and rewritten by the login callback and by the
	 * splash image callback.
	 */
	private SharedPreferences preferences;
	/**
	 * Only used for postDelayed. It is created on the main thread with the activity, so the
	 * delayed runnable runs on the UI thread; no messages are sent, so handleMessage stays empty.
	 */
	private Handler handler=new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
			
			
		}
	};
	private LoginResult info;
	/**
	 * image shows the stored splash URL; image1 shows the URL returned by the splash-info request.
	 */
	private ImageView image,image1;
	BitmapUtils utils;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	BaseRequestClient client=new BaseRequestClient();
	preferences=getSharedPreferences("welcome", MODE_PRIVATE);
	Logger.i("log", preferences.getString("userid", ""));
	
	 HashMap<String, String> map = new HashMap<>();
	 // Rebuilds the user from preferences before any request, so LoginManager holds a user even if
	 // later calls fail; any missing key becomes an empty string.
	 LoginResult loginResult = new LoginResult();
		loginResult.setMsg_num(preferences.getString("mes_num", ""));
		loginResult.setUser_name(preferences.getString("username", ""));
		loginResult.setUserid(preferences.getString("userid", ""));
		loginResult.setSex(preferences.getString("sex", ""));
		loginResult.setRealname(preferences.getString("realname", ""));
		loginResult.setUser_type(preferences.getString("user_type", ""));
		LoginManager.getInstance().setLoginResult(loginResult);
		// Only a non-empty user id is registered as the push alias, and the callback ignores the
		// outcome.
		if (!StringUtil.isEmpty(loginResult.getUserid()))
      	{
			JPushInterface.setAliasAndTags(WelcomeActivity.this,
					loginResult.getUserid(), null,
					new TagAliasCallback() {

						@Override
						public void gotResult(int responseCode, String alias,
								Set<String> tags) {

						}
					});
      	}
		
	// Its only effect is LoginManager's version; a malformed body or missing "version" field is
	// printed and ignored, and nothing waits on this request.
	client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000028", new HttpReuestCallBack()
	{
		
		

		@Override
		public void success(String data, int resCode, String message, int redpaper) {
			super.success(data, resCode, message, redpaper);
			
			try {
				JSONObject jsonObject=new JSONObject(data);
				LoginManager.getInstance().setVersion(jsonObject.getString("version"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	});
	// bg_1 is passed to the helper on every image load in this class.
	utils=BitmapUtilHelp.getInstance(this, R.drawable.bg_1);
	// initView has to follow setContentView because it looks up both image views in this layout.
	setContentView(R.layout.welcome);
	initView();
	// With no "url" stored, getString returns "", so the helper receives an empty URL.
	if(preferences.contains("url"))
	{
		Logger.i("image",preferences.getString("url", "")+"123s");
		BitmapUtilHelp.getInstance(this, R.drawable.bg_1).display(image, preferences.getString("url", ""));
		
	}else{
		BitmapUtilHelp.getInstance(this, R.drawable.bg_1).display(image, preferences.getString("url", ""));
	}
	 HashMap<String, String> map1 = new HashMap<>();
	// This callback drives navigation: every outcome reaches success, which schedules the delayed
	// step once.
	client.send(map1,"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000023", new HttpReuestCallBack()
	{
		
		

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Forwards a failure into success with resCode 0, so parsing and image1 loading are
			// skipped but navigation is still scheduled.
			success("", 0, msg, 0);
		}

		@Override
		public void success(String data, int resCode, String message, int redpaper) {
			super.success(data, resCode, message, redpaper);
			// Stays null unless resCode is 1; the later image1 load checks the same condition
			// before using it.
			WelcomeInfo welcomeInfo=null;
			if (resCode == 1)
			{
				Logger.i("image", "1111"+data);
				Gson gson=new Gson();
				welcomeInfo=gson.fromJson(data, new TypeToken<WelcomeInfo>()
				{}.getType());
				Logger.i("image", "1111"+welcomeInfo.getSrc());
			}
				
				// After the splash delay, log in with the saved credentials or open the login screen
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Auto-login runs only when both "password" and "userName" are non-empty.
						// The login branch below writes "username" and "user_name" instead.
						if(!StringUtil.isEmpty(preferences.getString("password", ""))&&!StringUtil.isEmpty(preferences.getString("userName", "")))
						{
							BaseRequestClient client=new BaseRequestClient();
							 HashMap<String, String> map = new HashMap<>();
							 map.put("user_name",preferences.getString("userName", ""));
							 map.put("password",preferences.getString("password", ""));
							 client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000001",
									 new HttpReuestCallBack()
									 {
										

										@Override
										public void success(String data, int resCode, String message, int redpaper) {
											super.success(data, resCode, message, redpaper);
											
											
											if (resCode == 1)
											{
												
												Gson gson = new Gson();

												LoginResult bean = gson.fromJson(
														data, LoginResult.class);

												
												// Each field is committed on its own, under the keys
												// onCreate reads, so the next launch restores this
												// user. online_status is stored as text through +
												// "".
												preferences.edit().putString("userid", bean.getUserid()).commit();
												preferences.edit().putString("sex", bean.getSex()).commit();
												preferences.edit().putString("user_name", bean.getUser_name()).commit();
												preferences.edit().putString("realname", bean.getRealname()).commit();
												preferences.edit().putString("mes_num", bean.getMsg_num()).commit();
												preferences.edit().putString("user_type", bean.getUser_type()).commit();
												preferences.edit().putString("username", bean.getUser_name()).commit();
		                                    preferences.edit()
														.putString("online_status",
																bean.getOnline_status() + "")
														.commit();
		                                    System.out.println(bean.getUserid());
												if (!StringUtil.isEmpty(bean
														.getUserid())) {
													JPushInterface.setAliasAndTags(
															getApplicationContext(),
															bean.getUserid(),
															null,
															new TagAliasCallback() {

																@Override
																public void gotResult(
																		int responseCode,
																		String alias,
																		Set<String> tags) {
															

																}
															});
												}
												LoginResult login = LoginManager
														.getInstance()
														.getLoginResult();
												if (login != null
														&& bean.getUser_type()
																.equals(LoginManager
																		.getInstance()
																		.getLoginResult()
																		.getUser_type()))
												{
													
												}

												// The fresh result replaces LoginManager's before
												// the next screen starts, so that screen sees it.
												LoginManager.getInstance()
														.setLoginResult(bean);

												// user_type "0" opens MainActivity and "1" opens
												// MainPostActivity. Any other value keeps the splash
												// open and only shows the server message.
												if (bean.getUser_type().equals(
														"0"))
												{
													Intent intent = new Intent(
															WelcomeActivity.this,
															com.seldato.kuaidi.ui.main.MainActivity.class);
													startActivity(intent);
													finish();
												}
												else if(bean.getUser_type().equals("1"))
												{
													Intent intent = new Intent(
															WelcomeActivity.this,
															MainPostActivity.class);
													startActivity(intent);
													finish();
												}
												else {
													Toast.makeText(
															WelcomeActivity.this,
															message,
															Toast.LENGTH_LONG)
															.show();
												}

											}
											else{
												// Any resCode other than 1 falls back to the manual
												// login screen.
												Intent intent = new Intent(
														WelcomeActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}
											// Runs after every branch above, so the server message
											// is toasted even while the activity finishes.
											ToastUtil.custToast(WelcomeActivity.this, message);
										}

										// A failed login request also opens LoginActivity, with no
										// message.
										@Override
										public void onFailure(HttpException error, String msg) {
											Intent intent = new Intent(
													WelcomeActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									 
									 });
						}else{
						// No stored credentials, so the login screen opens directly.
						Intent intent=new Intent(WelcomeActivity.this,LoginActivity.class);
					      startActivity(intent);
					      finish();
						}
						
					}
				},3000);
			if (resCode == 1)
			{
				// Reached only when welcomeInfo was parsed; loads the server's splash image into
				// image1.
				BitmapUtilHelp.getInstance(WelcomeActivity.this, R.drawable.bg_1).
				display(image1, welcomeInfo.getSrc(), new BitmapLoadCallBack<View>()
				{

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from)
					{
					
						Logger.i("image", "object"+preferences.getString("url", ""));
						// Stores the URL only when it differs from the saved one. A failed load
						// leaves the previous URL in place.
						if(!preferences.getString("url", "").equals(uri))
						{
							preferences.edit().putString("url", uri).commit();
						}
						
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
					
					}

					@Override
					public void onLoading(View container, String uri,
							BitmapDisplayConfig config, long total, long current) {
						// Progress is only logged, as current then total bytes.
						Logger.i("image", current+"----"+total);
					}

					@Override
					public void onPreLoad(View container, String uri,
							BitmapDisplayConfig config) {
						Logger.i("image", "----");
					
					}
				});
				
				
			}	
		}
	});
	
	
	
}
/**
 * Called once from onCreate after setContentView.
 */
private void initView()
{
	image=(ImageView) findViewById(R.id.image);
	image1=(ImageView) findViewById(R.id.image1);
	
}
}
