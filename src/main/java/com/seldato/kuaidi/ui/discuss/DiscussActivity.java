/*
 * Rates a courier for one order. The courier name and order id come from the intent, and three
 * rating choices appear in a grid. Submit posts the user id, the grade derived from the chosen
 * cell, an optional phone number and the order id. After the success callback runs, the activity
 * sets result 0 and finishes.
 */
package com.seldato.kuaidi.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscussActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ImageView image;
	private DiscussAdapter adapter;
	private GridView discuss;
	/**
	 * Grid labels; position 0 to 2 maps to grade 1 to 3 through getIndex()+1 at submit.
	 */
	private String[] names={"好评","中评","差评"};
	private List<String> listData=new ArrayList<>();
	private String name;
	private TextView nameText;
	private BaseRequestClient client;
	private String order_id;
	private EditText tel;
	private LoginResult info;
	private TextView submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout; submit calls getUserid on it, so a login result is needed.
		info=LoginManager.getInstance().getLoginResult();
		setContentView(R.layout.discuss);
		Intent intent=getIntent();
		// Both extras are optional. A missing name stays null and is shown as "null" in the label.
		if(intent.hasExtra("name"))
		{
			name=intent.getStringExtra("name");
		}
		if(intent.hasExtra("order_id"))
		{
			order_id=intent.getStringExtra("order_id");
		}
		initView();
	}
private void initView()
{
	image=(ImageView) findViewById(R.id.image);
	// Starts unselected; each tap flips the selected state.
	image.setSelected(false);
	image.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			if(image.isSelected())
			{
				image.setSelected(false);
			}else{
				image.setSelected(true);
			}
		}
	});
	tel=(EditText) findViewById(R.id.tel);
	nameText=(TextView) findViewById(R.id.nameText);
	nameText.setText("快递员:"+name);
	discuss=(GridView) findViewById(R.id.discuss);
	for(int i=0;i<names.length;i++)
	{
		listData.add(names[i]);
	}
	// The adapter's index marks the chosen cell, and onItemClick changes it.
	adapter=new DiscussAdapter(listData, this,0);
	discuss.setAdapter(adapter);
	discuss.setOnItemClickListener(this);
	submit=(TextView) findViewById(R.id.submit);
	submit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			client=new BaseRequestClient();
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("userid", info.getUserid());
			// Example: tapping "中评" at position 1 sends grade "2".
			map.put("grade", (adapter.getIndex()+1)+"");
			// An empty phone field is sent as "0", not omitted.
			if(StringUtil.isEmpty(tel.getText().toString()))
			{
			map.put("visit_tel", "0");
			}else{
			map.put("visit_tel", tel.getText().toString());	
			}
			map.put("order_id",order_id);
			System.out.println(map.toString());
			client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000014", new HttpReuestCallBack()
			{
				
			

				@Override
				public void success(String data, int resCode, String message, int redpaper) {
				super.success(data, resCode, message, redpaper);
				// Only resCode 1 shows a toast; setResult(0) and finish run for any resCode.
				if(resCode==1)
				{
					Toast.makeText(DiscussActivity.this, message, Toast.LENGTH_LONG).show();
				}
				setResult(0);
				finish();
				}
			});
		}
	});
}
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id)
{
	// Stores the tapped position as the rating and redraws the grid to show the new selection.
	adapter.setIndex(position);
	adapter.notifyDataSetChanged();
}
}
