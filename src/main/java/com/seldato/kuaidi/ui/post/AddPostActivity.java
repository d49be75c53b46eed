/*
 * Shows a form for booking a courier pickup, fills its choices from a server request, records an
 * optional voice note and posts the form with that audio to the server. onCreate reads login data
 * and intent extras, starts the form-data request, binds the views and prepares a temporary audio
 * file. The server reply fills bean, the company grid adapter and the first choice of each picker,
 * and the picker dialogs report later choices back through set, which updates type, weight and
 * pickuptime. The recording buttons drive an AudioRecorder2Mp3Util through util, stop and
 * canClean, and the submit handler reads those same fields to finish a running recording and
 * decide whether to attach the mp3.
 */
package com.seldato.kuaidi.ui.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.AudioRecorder2Mp3Util;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.post.adapter.FacoryAdapter;
import com.seldato.kuaidi.ui.post.bean.PostDataBean;
import com.seldato.kuaidi.ui.webview.MyWebView;
import com.seldato.kuaidi.util.DeviceUtil;
import com.seldato.kuaidi.util.DialogUtil;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.dia;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements dia so the DialogUtil picker lists can hand the chosen id back through set, and
 * OnClickListener so the four recording buttons all route to onClick.
 */
public class AddPostActivity extends BaseActivity implements dia,
		OnClickListener {
	private EditText editnote;
	private EditText editextrarequire;
	private EditText editdestination;
	private EditText editprice;
	private TextView submit;
	private BaseRequestClient client;
	HorizontalScrollView horizontalscrollview;
	private TextView placeText;
	private Context context;
	private ImageView backIma;
	private TextView Spinnertype;
	private GridView grid;
	private TextView weightcontext;
	private TextView Spinnerpickuptime;
	private TextView Spinnercourier;
	/**
	 * Parsed reply of the form-data request; null until it arrives, and the submit handler checks
	 * it for null before reading its company list.
	 */
	private PostDataBean bean;
	private String place;
	/**
	 * Built only after the form data arrives; submit takes the selected company ids from it, or
	 * sends an empty id string while it is still null.
	 */
	private FacoryAdapter adapter;
	/**
	 * type, weight and pickuptime hold the values posted with the form; each starts as the first
	 * option from the server and is replaced through set when the user picks another.
	 */
	private String type;
	private String weight;
	private String pickuptime;
	private String kuaidiName;
	private TextView name;
	private String kuadi_id;
	/**
	 * The value "yes" means the form was opened for one fixed company: its name label shows, the
	 * company grid is hidden, and the intent id is posted as express_id.
	 */
	private String from;
	private ProgressDialog progressDialog;
	private LoginResult info;
	private EditText editPlace;
	private EditText editPhone;
	private EditText editUser;
	private RadioGroup sex;
	private int width;
	private String noticeUrl;
	private ImageView check_item;
	private TextView stateView;
	private TextView kuaid;
	private View rela_layout;
	/**
	 * Tracks whether the advanced options panel is shown; the line1 handler flips it together with
	 * the panel visibility and label.
	 */
	private boolean isSHOW = false;
	private View more_layout;
	private TextView line1;

	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/data/files/recording.mp3";
	private PlayTask player;
	private RecordTask recorder;
	/**
	 * File for raw 16-bit PCM that RecordTask writes and PlayTask reads; stays null if
	 * createTempFile fails in onCreate.
	 */
	private File audioFile;
	private boolean isRecording = true;
	/**
	 * Checked by the PlayTask loop on every pass; btn_finish clears it so playback ends after the
	 * current buffer.
	 */
	private boolean isPlaying = false;
	private Button btnStart, btnStop, btnPlay, btnFinish;
	private File SDPathDir;
	private boolean isSDCardExist;
	/**
	 * True from a start press until the recording is stopped; submit uses it to end and convert a
	 * recording that is still running before uploading.
	 */
	private boolean stop;
	private File fpath;
	private File tempFile;
	private MediaRecorder mediarecorder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpost);
		width = DeviceUtil.getWidth(this);
		// initView copies the user name and real name from this result into the form, so a login
		// result must exist before this screen opens.
		info = LoginManager.getInstance().getLoginResult();
		// Must run before initView, which copies place into editPlace and placeText.
		initData();
		// Creates client, which the submit handler later uses to send the form, and requests the
		// company and option lists.
		initFormData();
		initView();
		kuaidiName = getIntent().getStringExtra("name");
		from = getIntent().getStringExtra("from");
		kuadi_id = getIntent().getStringExtra("id");
		name = (TextView) findViewById(R.id.name);
		horizontalscrollview = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);

		// With from equal to "yes" only the fixed company name is shown; any other value, or no
		// extra, shows the scrollable company grid instead.
		if (from != null && from.equals("yes")) {
			name.setVisibility(View.VISIBLE);
			horizontalscrollview.setVisibility(View.GONE);
			if (name != null) {
				name.setText(kuaidiName);
			}
		} else {
			name.setVisibility(View.GONE);
			horizontalscrollview.setVisibility(View.VISIBLE);
		}

		stateView = (TextView) findViewById(R.id.view_state);
		stateView.setText("点击开始录音");
		btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setText("开始录音");
		btnStart.setOnClickListener(this);
		btnStop = (Button) findViewById(R.id.btn_stop);
		btnStop.setText("停止");
		btnStop.setOnClickListener(this);
		btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setText("播放");
		btnPlay.setOnClickListener(this);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setText("停播");
		btnFinish.setOnClickListener(this);

		// Only start is usable at first; the other buttons are enabled by the start, stop and
		// playback steps.
		btnStop.setEnabled(false);
		btnPlay.setEnabled(false);
		btnFinish.setEnabled(false);
		isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDCardExist) {
			SDPathDir = Environment.getExternalStorageDirectory();
		}
		// Recording files go under data/files on mounted external storage, otherwise in the app
		// cache directory; mkdirs just returns false when the folder already exists.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fpath = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/data/files/");
			fpath.mkdirs();// 创建文件夹
		} else
			fpath = getCacheDir();
		try {
			// createTempFile adds a unique part between the prefix and suffix, so each opening of
			// the screen gets a new file in fpath.
			audioFile = File.createTempFile("recording", ".mp3", fpath);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("place")) {
			place = intent.getStringExtra("place");
		}
	}

	private void initView() {
		rela_layout = findViewById(R.id.rela_layout);
		more_layout = findViewById(R.id.more_layout);
		line1 = (TextView) findViewById(R.id.line1);
		line1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isSHOW) {
					more_layout.setVisibility(View.VISIBLE);
					isSHOW = true;
					line1.setText("收起高级选项");
				} else {
					more_layout.setVisibility(View.GONE);
					isSHOW = false;
					line1.setText("点击显示更多高级选项");
				}
			}
		});
		kuaid = (TextView) findViewById(R.id.kuaid);
		kuaid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPostActivity.this, MyWebView.class);
				intent.putExtra("name", "服务须知（点击阅读）");
				// Without the url extra MyWebView receives only the title; noticeUrl is set once
				// the form data has arrived.
				if(!StringUtil.isEmpty(noticeUrl)) {
					intent.putExtra("url", noticeUrl);
				}
				startActivity(intent);
			}

		});
		check_item = (ImageView) findViewById(R.id.check_item);
		// The notice checkbox starts selected; submit only proceeds while it is selected and
		// otherwise asks the user to select it.
		check_item.setSelected(true);
		check_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check_item.isSelected()) {
					check_item.setSelected(false);
				} else {
					check_item.setSelected(true);
				}
			}

		});
		editnote = (EditText) findViewById(R.id.editnote);

		editextrarequire = (EditText) findViewById(R.id.editextrarequire);

		editdestination = (EditText) findViewById(R.id.editdestination);

		editprice = (EditText) findViewById(R.id.editprice);

		editPlace = (EditText) findViewById(R.id.editPlace);
		editPlace.setText(place);

		editPhone = (EditText) findViewById(R.id.editPhone);
		editPhone.setText(info.getUser_name());
		editUser = (EditText) findViewById(R.id.editUser);
		editUser.setText(info.getRealname());
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends a still-running recording exactly as btn_stop does, so the converted mp3
				// exists before it is attached; util is nulled so the next start builds a fresh
				// instance.
				if (stop) {
					stop = false;
					stateView.setText("停止录音……");
					btnStart.setEnabled(true);
					btnStop.setEnabled(false);
					Toast.makeText(AddPostActivity.this, "正在转换录音", Toast.LENGTH_SHORT)
							.show();
					util.stopRecordingAndConvertFile();
					Toast.makeText(AddPostActivity.this, "转换成功", Toast.LENGTH_SHORT)
							.show();
					util.cleanFile(1);
					util.close();
					util = null;
				}
				if (check_item.isSelected()) {
					HashMap<String, String> map = new HashMap<String, String>();

					List<String> ids = new ArrayList<String>();
					// Selected company ids are joined with commas, for example ["3","7","9"]
					// becomes "3,7,9"; with no adapter or no selection id stays "".
					if (adapter != null) {
						ids = adapter.getIds();
					}
					String id = "";
					for (int i = 0; i < ids.size(); i++) {
						if (i == 0) {
							id = ids.get(i);
						} else {
							id = id + "," + ids.get(i);
						}
					}
					// The dialog is shown before validation, so the early return below must
					// dismiss it; the last argument makes it cancelable.
					progressDialog = ProgressDialog.show(AddPostActivity.this,
							"提示", "正在提交...", true, true);
					// Phone and pickup address are the only required fields; every other field is
					// optional.
					if (StringUtil.isEmpty(editPhone.getText().toString())
							|| StringUtil.isEmpty(editPlace.getText()
									.toString())) {
						progressDialog.dismiss();
						// A loaded reply with an empty company list gets the message that no
						// company serves the city; otherwise, including when bean is still null,
						// the generic empty-content message is shown.
						if (bean != null && bean.getKuaidi().size() == 0) {
							Toast.makeText(AddPostActivity.this, "您所在的城市没有暂时没有快递公司可以接单",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AddPostActivity.this, "内容不能为空",
									Toast.LENGTH_LONG).show();

						}
						return;
					}
					// In fixed-company mode the intent id is sent, and express_id is omitted if
					// that id is null; otherwise the joined grid selection is sent.
					if (from != null && from.equals("yes")) {

						if (kuadi_id != null) {
							map.put("express_id", kuadi_id);
						}
					} else {
						map.put("express_id", id);
					}

					// Optional values are added only when non-empty, so the server receives no key
					// at all rather than an empty string.
					if (!StringUtil.isEmpty(editUser.getText().toString())) {
						map.put("sender", editUser.getText().toString());
					}
					if (!StringUtil.isEmpty(editPhone.getText().toString())) {
						map.put("tel", editPhone.getText().toString());
					}
					if (!StringUtil.isEmpty(editPlace.getText().toString())) {
						map.put("pickup_address", editPlace.getText()
								.toString());
					}
					if (!StringUtil.isEmpty(type)) {
						map.put("type", type);
					}
					if (!StringUtil.isEmpty(weight)) {
						map.put("weight", weight);
					}
					if (!StringUtil.isEmpty(editprice.getText().toString())) {
						map.put("price", editprice.getText().toString());
					}
					if (!StringUtil
							.isEmpty(editdestination.getText().toString())) {
						map.put("destination", editdestination.getText()
								.toString());
					}
					if (!StringUtil.isEmpty(pickuptime)) {
						map.put("pickup_time", pickuptime);
					}
					if (!StringUtil.isEmpty(editextrarequire.getText()
							.toString())) {
						map.put("extra_require", editextrarequire.getText()
								.toString());
					}
					if (!StringUtil.isEmpty(info.getUserid())) {
						map.put("userid", info.getUserid());
					}
					// The same coordinates from LoginManager that built the position sent with the
					// form-data request.
					if (!StringUtil.isEmpty(LoginManager.getInstance().getLng())) {
						map.put("lng", LoginManager.getInstance().getLng());
					}
					if (!StringUtil.isEmpty(LoginManager.getInstance().getLat())) {
						map.put("lat", LoginManager.getInstance().getLat());
					}
					if(!StringUtil.isEmpty(editnote.getText().toString())) {
						map.put("note", editnote.getText().toString());
					}
					String url = "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000002";
					// This path matches the mp3 output path given to AudioRecorder2Mp3Util in
					// onClick; the file is attached only after a recording has been started and
					// when it exists, otherwise null is passed.
					mp3File = new File("/sdcard/test_audio_recorder_for_mp3.mp3");
					client.sendFile(map, url, canClean && mp3File.exists() ? mp3File : null, new HttpReuestCallBack() {
						@Override
						public void success(String data, int resCode,
								String message, int redpaper) {
							super.success(data, resCode, message, redpaper);
							progressDialog.dismiss();
							Toast.makeText(AddPostActivity.this, message,
									Toast.LENGTH_LONG).show();
							// Result code 1 closes the form; any other code keeps it open with the
							// server message shown.
							if (resCode == 1) {
								finish();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure only dismisses the progress dialog; the form keeps its
							// contents.
							super.onFailure(error, msg);
							progressDialog.dismiss();
						}
					});

				} else {
					Toast.makeText(AddPostActivity.this, "请选择快递须知",
							Toast.LENGTH_LONG).show();
				}

			}

		});
		Spinnercourier = (TextView) findViewById(R.id.Spinnercourier);

		Spinnerpickuptime = (TextView) findViewById(R.id.Spinnerpickuptime);

		weightcontext = (TextView) findViewById(R.id.weightcontext);

		Spinnertype = (TextView) findViewById(R.id.Spinnertype);

		grid = (GridView) findViewById(R.id.grid);
		backIma = (ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		placeText = (TextView) findViewById(R.id.place);
		placeText.setText(place);

	}

	private void initFormData() {
		client = new BaseRequestClient();
		HashMap<String, String> map = new HashMap<String, String>();
		// Position is sent as "lng-lat", for example longitude 116.4 and latitude 39.9 give
		// "116.4-39.9".
		map.put("position", LoginManager.getInstance().getLng() + "-"
				+ LoginManager.getInstance().getLat());
		client.send(map,
				"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000001",
				new HttpReuestCallBack() {
					@Override
					public void success(String data, int resCode,
							String message, int redpaper) {
						super.success(data, resCode, message, redpaper);
						// Only result code 1 is parsed; otherwise bean stays null and the grid and
						// pickers stay empty.
						if (resCode == 1) {

							Gson gson = new Gson();
							bean = gson.fromJson(data, PostDataBean.class);
							noticeUrl = bean.getKdxz();
							// The division happens first: a 1080 px screen with 4 companies gives
							// 1080/3 = 360 and 360*4 = 1440 px, so each column is a third of the
							// screen wide and the grid grows past the screen beyond three
							// companies.
							int gridviewWidth = width / 3
									* bean.getKuaidi().size();
							LayoutParams params = new LinearLayout.LayoutParams(
									gridviewWidth, LayoutParams.MATCH_PARENT);
							grid.setNumColumns(bean.getKuaidi().size());
							grid.setLayoutParams(params);
							adapter = new FacoryAdapter(bean.getKuaidi(),
									AddPostActivity.this);
							grid.setAdapter(adapter);
							// Each picker preselects its first option, stores that id, and on
							// click opens a list tagged with the index that set uses to decide
							// which field to update; here tag 0 updates type.
							if (bean.getProducts_type() != null
									&& bean.getProducts_type().size() > 0) {
								Spinnertype.setText(bean.getProducts_type()
										.get(0).getTitle());
								type = bean.getProducts_type().get(0).getId() + "";
								Spinnertype
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												DialogUtil.getDialogList(
														AddPostActivity.this,
														AddPostActivity.this,
														bean.getProducts_type(),
														Spinnertype, 0);
											}
										});
							}
							if (bean.getProducts_weight() != null
									&& bean.getProducts_weight().size() > 0) {
								weightcontext.setText(bean.getProducts_weight()
										.get(0).getTitle());
								weight = bean.getProducts_weight().get(0)
										.getId()
										+ "";
								weightcontext
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												DialogUtil
														.getDialogList(
																AddPostActivity.this,
																AddPostActivity.this,
																bean.getProducts_weight(),
																weightcontext,
																1);

											}

										});
							}

							// Pickup times are plain strings, so the string itself is stored and
							// posted; tag 3 routes later choices to pickuptime.
							if (bean.getTake_time() != null
									&& bean.getTake_time().size() > 0) {
								Spinnerpickuptime.setText(bean.getTake_time()
										.get(0));
								pickuptime = bean.getTake_time().get(0);
								Spinnerpickuptime
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												DialogUtil
														.getDialogList1(
																AddPostActivity.this,
																AddPostActivity.this,
																bean.getTake_time(),
																Spinnerpickuptime,
																3);

											}

										});
							}

							// The courier list uses tag 2, for which set keeps no value, so this
							// choice changes the label only and adds nothing to the posted form.
							if (bean.getSelect_kdy() != null
									&& bean.getSelect_kdy().size() > 0) {
								Spinnercourier.setText(bean.getSelect_kdy()
										.get(0).getTitle());
								Spinnercourier
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												DialogUtil.getDialogList(
														AddPostActivity.this,
														AddPostActivity.this,
														bean.getSelect_kdy(),
														Spinnercourier, 2);
											}
										});
							}

						}
					}
				});
	}

	@Override
	public void add(String name) {

	}

	@Override
	public void set(int position, String ids) {
		switch (position) {
		case 0:
			type = ids;
			break;
		case 1:
			weight = ids;
			break;
		case 3:
			pickuptime = ids;
			break;
		}

	}

	private void initRecorder() {
		// MediaRecorder needs source, output format, encoder and output file set in this order
		// before prepare; the output is 3GP with AMR-NB audio despite the .mp3 suffix.
		mediarecorder = new MediaRecorder();
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			tempFile = File.createTempFile("tempFile", ".mp3", SDPathDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediarecorder.setOutputFile(tempFile.getAbsolutePath());
	}

	private void startRecorder() {

		try {
			// Without external storage only a toast is shown and the recorder is never prepared or
			// started.
			if (!isSDCardExist) {
				Toast.makeText(AddPostActivity.this, "请插入SD卡", Toast.LENGTH_LONG)
						.show();
			} else {
				mediarecorder.prepare();
				mediarecorder.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRecorder() {
		// The null check and the reset to null make a second call do nothing.
		if (mediarecorder != null) {
			mediarecorder.stop();
			mediarecorder.release();
			mediarecorder = null;
		}
	}
	private File mp3File;
	/**
	 * Created on the first start press and nulled after each stop, so each recording uses a new
	 * instance.
	 */
	AudioRecorder2Mp3Util util = null;
    /**
     * Becomes true at the first start and stays true; it gates cleanFile(3) on later starts and
     * whether submit attaches the mp3.
     */
    private boolean canClean = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			stateView.setText("正在录音……");
			btnStart.setEnabled(false);
			btnStop.setEnabled(true);
			stop = true;
				// The mp3 path given here is the same one the submit handler uploads.
				if (util == null) {
	                util = new AudioRecorder2Mp3Util(
	                                null, "/sdcard/test_audio_recorder_for_mp3.raw",
	                                "/sdcard/test_audio_recorder_for_mp3.mp3");
	            }
	            if (canClean) {
	            	util.cleanFile(3);
	            }
	            Toast.makeText(AddPostActivity.this, "请说话", Toast.LENGTH_SHORT).show();
	            util.startRecording();
	            canClean = true;
			break;
		case R.id.btn_stop:
			stop = false;
			stateView.setText("停止录音……");
			btnStart.setEnabled(true);
			btnStop.setEnabled(false);
			Toast.makeText(AddPostActivity.this, "正在转换录音", Toast.LENGTH_SHORT)
					.show();
			// Relies on util existing; btnStop is only enabled after btn_start has created it.
			util.stopRecordingAndConvertFile();
			Toast.makeText(AddPostActivity.this, "转换成功", Toast.LENGTH_SHORT)
					.show();
			util.cleanFile(1);
			util.close();
			util = null;
			break;
		case R.id.btn_play:
			// An AsyncTask instance can execute only once, so every press builds a new PlayTask.
			player = new PlayTask();
			player.execute();
			break;
		case R.id.btn_finish:
			isPlaying = false;
			break;
		}
	}

	// 播放录制的未编码PCM数据
	class PlayTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			isPlaying = true;
			// getMinBufferSize returns bytes and the buffer holds shorts, so a 1280-byte minimum
			// gives 320 shorts, 640 bytes per write.
			int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
					channelConfig, audioEncoding);
			short[] buffer = new short[bufferSize / 4];
			try {
				// 定义输入流，将音频写入到AudioTrack类中，实现播放
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(new FileInputStream(audioFile)));
				// 实例AudioTrack
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRate, channelConfig, audioEncoding, bufferSize,
						AudioTrack.MODE_STREAM);
				// 开始播放
				track.play();
				// 由于AudioTrack播放的是流，所以，我们需要一边播放一边读取
				while (isPlaying && dis.available() > 0) {
					int i = 0;
					while (dis.available() > 0 && i < buffer.length) {
						buffer[i] = dis.readShort();
						i++;
					}
					// 然后将数据写入到AudioTrack中
					track.write(buffer, 0, buffer.length);

				}

				// 播放结束
				track.stop();
				dis.close();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// After playback, start and play are usable again and the stop-playback button is
			// disabled.
			btnPlay.setEnabled(true);
			btnFinish.setEnabled(false);
			btnStart.setEnabled(true);
			btnStop.setEnabled(false);

		}

		@Override
		protected void onPreExecute() {
			// During playback only the stop-playback button is enabled.
			btnStart.setEnabled(false);
			btnStop.setEnabled(false);
			btnPlay.setEnabled(false);
			btnFinish.setEnabled(true);
		}
	}

	// 将PCM数据录制到文件
	class RecordTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Recording runs until isRecording becomes false.
			isRecording = true;
			try {
				// 开通输出流到指定的文件
				DataOutputStream dos = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(audioFile)));
				// 根据定义好的几个配置，来获取合适的缓冲大小
				int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
						channelConfig, audioEncoding);
				// 实例化AudioRecord，注意MIC权限的获取
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioEncoding, bufferSize);
				// 定义效益一定大小的缓冲池
				short[] buffer = new short[bufferSize];
				// 开始录音
				record.startRecording();
				// 定义循环，根据isRecording的值来判断是否继续录制
				int r = 0;// 存储录制进度

				while (isRecording) {
					// 从redio中读取录音数据到buffer中
					int bufferReadResult = record.read(buffer, 0, buffer.length);
					// 再将buffer中的数据写入到dos所指定的文件中
					for (int i = 0; i < bufferReadResult; i++) {
						dos.writeShort(buffer[i]);
					}
					// r counts read passes, not seconds, and is shown in stateView by
					// onProgressUpdate.
					publishProgress(r);//向UI线程报告当前进度
					r++;
				}
				// 录制结束
				record.stop();
				Log.v("The DOS available:", "::" + audioFile.length());
				dos.close();

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {	
			 stateView.setText(progress[0].toString());//更新TextView中的数据
		}

		@Override
		protected void onPostExecute(Void result) {
			// After recording, play is enabled so the new file can be heard.
			btnStop.setEnabled(false);
			btnStart.setEnabled(true);
			btnPlay.setEnabled(true);
			btnFinish.setEnabled(false);

		}

		@Override
		protected void onPreExecute() {
			btnStart.setEnabled(false);
			btnPlay.setEnabled(false);
			btnFinish.setEnabled(false);
			btnStop.setEnabled(true);
			
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止仍在进行的录音
		if (util != null) {
			util.close();
		}
	}

	/**
	 * At 16000 Hz, mono, 16-bit the stream is 32000 bytes per second, so 1 MB holds about 32
	 * seconds.
	 */
	private int sampleRate = 16000; // 录制频率，可以为8000hz或者11025hz等，不同的频率生成的文件的量会不同。可以计算出8000hz 16Bit 16kb/s的文件1MB可录制65s
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 录制通道，可以为AudioFormat.CHANNEL_CONFIGURATION_MONO和AudioFormat.CHANNEL_CONFIGURATION_STEREO
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // 录制编码格式
}
