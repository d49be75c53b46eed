/*
 * Lets the logged-in user type text and send it to the server with their user id. On a result code
 * of 1 it shows the server's reply in a long toast and closes the screen.
 */
package com.seldato.kuaidi.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;

import java.util.HashMap;

public class MessageActivity extends BaseActivity{
	private ImageView backIma;
	private TextView submit;
	private EditText message;
	private LoginResult info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		backIma = (ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		info = LoginManager.getInstance().getLoginResult();
		message = (EditText)findViewById(R.id.message);
		submit = (TextView)findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseRequestClient client = new BaseRequestClient();
				HashMap<String, String> map = new HashMap<String, String>();
				// The text is sent as typed, with no length or empty check, so an empty field
				// still makes a request.
				map.put("content", message.getText().toString());
				map.put("userid", info.getUserid());
				client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000017", new HttpReuestCallBack(){

					@Override
					public void success(String data,int resCode, String message,int redpaper) {
						super.success(data, resCode, message, redpaper);
						// For any other code this override shows nothing and keeps the screen open
						// with the typed text.
						if(resCode == 1){
							// Here message is the callback's String parameter, which hides the
							// EditText field of the same name.
							Toast.makeText(MessageActivity.this, message, Toast.LENGTH_LONG).show();
							finish();
						}
							
					}});
			}
		});
	}
}
