/*
 * Shows one tour spot as a page in a ViewPager and drives its play control, using the shared
 * text-to-speech service for spots without audio and the shared RingPlayer for spots with audio.
 * onCreate reads the "page" and "forguid" arguments and registers this fragment as a listener on
 * both engines; onDestroy removes those listeners. onCreateView picks the spot from
 * DetailSpotTestActivity.listSpot, wires the header, top bar and image tap, and sets the first
 * play state. Each visibility change posts message 1001, and the handler then runs initViewData,
 * which refreshes title, time and progress and binds the play button. Progress then arrives from
 * onSpeakProgress callbacks for speech, or from mUpdateSeekBar polling RingPlayer while audio
 * plays.
 */
package com.alnora.xszwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.xszwy.AlbumView;
import com.alnora.xszwy.ApkXFInstaller;
import com.alnora.xszwy.DetailSpotTestActivity;
import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.PreferencesUtils;
import com.alnora.xszwy.R;
import com.alnora.xszwy.SingleSpotWebActivity;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.happytour.download.FileUtil;
import com.alnora.xszwy.happytour.utils.AudioUtil;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.RingPlayer;
import com.alnora.xszwy.happytour.utils.ThirdpartyNavigationUtil;
import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.service.TourWebAppInterface;
import com.alnora.xszwy.tts.TtsServcie;
import com.alnora.xszwy.ui.PullToZoomListView;
import com.alnora.xszwy.ui.SpotInfoAdapter;

import java.util.ArrayList;

public class CalendarFragment extends Fragment implements
		ViewPager.OnPageChangeListener, RingPlayer.OnStateChangedListener,
		TtsServcie.OnTtsStateChangedListener {
	/**
	 * Argument key for the index into DetailSpotTestActivity.listSpot that selects this page's
	 * spot.
	 */
	public static final String ARG_PAGE = "page";
	public static final String ARG_SPINDEX = "spinnerindex";
	PullToZoomListView listView;
	ViewGroup rootView;
	ImageButton btn_play, btn_spot_coord;
	AnimationDrawable animationDrawable;
	ImageButton menu_back;
	private ImageButton btn_thirdparty_navi;
	// 第三方导航
	private ThirdpartyNavigationUtil thirdpartyNavigationUtil;

	SeekBar progress_horizontal;
	TextView txt_title, txt_time;
	RelativeLayout rl_topplay;
	Activity mactivity;
	ImageView img_top;
	RelativeLayout spot_info_top_layout;
	RelativeLayout spot_info_head_layout;

	/**
	 * Read in onCreate and used by onCreateView to take curSpotPlace from the static list.
	 */
	private int mPageNumber;
	/**
	 * From the "forguid" argument. When true, the coordinate button returns result 2002 to the
	 * host instead of opening SingleSpotWebActivity, and onDestroy leaves speech running.
	 */
	Boolean forguid = false;

	/**
	 * Set to null at the start of onCreateView and then filled from the list. onResume,
	 * initViewData and the engine callbacks read it after that.
	 */
	public SpotPlace curSpotPlace;
	/**
	 * Holds one dialog at a time. wifidialog and createNoAudioDialog each dismiss the previous
	 * dialog before replacing it.
	 */
	private AlertDialog mInfoDialog;
	// 播放进度 (0 - 100)
	protected static final int SEEK_BAR_MAX = 100;
	/**
	 * Last known playback percent, 0 to 100. updateSeekBar, onSpeakProgress and an audio pause
	 * write it, and onSpeakStop resets it. Resume calls divide it by 100, so 40 becomes 0.4f.
	 */
	protected int currentPlayProgress = 0;
	private int statusBarHeight = 0;
	private CheckBox cb_select;
	/**
	 * Mirrors the wifi dialog checkbox. It is written to "first_pref" under "wifiremind" only when
	 * OK is pressed.
	 */
	private boolean wifiremind = false;
	/**
	 * Starts at 1 so the time label stays blank until initViewData loads an audio spot's real
	 * duration.
	 */
	int audioDuration = 1;

	public ImageButton getBtnThirdpartyNavi() {
		return btn_thirdparty_navi;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getBoolean returns false and getInt returns 0 when the key is absent.
		// getArguments itself must be non-null.
		forguid = getArguments().getBoolean("forguid");
		mPageNumber = getArguments().getInt(ARG_PAGE);
		// Registration here is balanced by removal in onDestroy. Both engines are shared, so every
		// live page receives every callback.
		RingPlayer.getShareRingPlayer().addListener(this);
		MyApp.getInstance().getTtsServcie().addListener(this);
		// Used in onCreateView to push the top bar below the status bar.
		statusBarHeight = DefinitionAdv.getStatusBarHeight();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Both becoming visible and becoming hidden post message 1001, after 50 ms or 200 ms.
		// Posting through the handler runs initViewData later on the main thread, not inside this
		// call.
		long delayTimer = 50;
		if (!isVisibleToUser) {
			delayTimer = 200;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendMessage(1001);
			}
		}, delayTimer);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("test", "CalendarFragment onResume");
		String strURl = "";
		// The header prefers a cached bitmap. Without one, a download URL is built only when the
		// thumb name is exactly 32 characters. Otherwise the URL is left empty and setHeadViewUrl
		// gets it together with the local path and the default picture.
		String path = curSpotPlace.getSpotIconPath();

		Bitmap bmp = ImageDownLoader.getInstance().showCacheBitmap(path);

		if (bmp == null) {
			String md5 = curSpotPlace.getSpotThumbName();
			if (md5.length() == 32) {
				strURl = DefinitionAdv.getImageDownloadUrl(md5, 2);
			}
		}

		if (bmp != null) {
			listView.getHeaderView().setImageBitmap(bmp);
		} else {
			listView.setHeadViewUrl(strURl, curSpotPlace.getSpotIconPath(),
					R.drawable.defaultpicture);
		}

		// 初始化第三方导航
		if (thirdpartyNavigationUtil == null) {
			thirdpartyNavigationUtil = new ThirdpartyNavigationUtil(mactivity,
					this.getBtnThirdpartyNavi());
		}
		thirdpartyNavigationUtil.initThirdpartyNavi(curSpotPlace.getLat(),
				curSpotPlace.getLon(), curSpotPlace.getTourName());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 銷毀 AlertDialog
	 */
	private void dismissInfoDialog() {
		// Needed because no dialog exists before the first one is shown.
		if (null != mInfoDialog) {
			mInfoDialog.dismiss();
		}
	}

	/**
	 * Reached from the header tap when the network status is neither 0 nor 1 and no "wifiremind"
	 * flag has been saved.
	 */
	private void wifidialog() {
		// 重新创建对话框
		dismissInfoDialog();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_wifidialog, null);
		mInfoDialog = new AlertDialog.Builder(getActivity(),
				R.style.dialog_material_design).setView(view).create();

		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		cb_select = (CheckBox) view.findViewById(R.id.cb_select);
		// Seeds wifiremind from the checkbox's initial state. The listener at the end of this
		// method tracks later changes.
		wifiremind = cb_select.isChecked();
		mInfoDialog.setTitle(getResources().getString(R.string.title_wifi_disconnect));
		mInfoDialog.setIcon(R.drawable.icon);
		tv_message.setText(getResources().getString(
				R.string.wifi_disconnect_online_warning));
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel uses the same listener but only closes the dialog.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (wifiremind == true) {
						SharedPreferences preferences = MyApp.getInstance()
								.getSharedPreferences("first_pref",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("wifiremind", true);
						editor.commit();
					} else {
						SharedPreferences preferences = MyApp.getInstance()
								.getSharedPreferences("first_pref",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("wifiremind", false);
						editor.commit();
					}

					// After either preference write, the album opens only when the icon path is
					// non-blank. Later header taps read the saved flag and can skip this dialog.
					if (null != curSpotPlace.getSpotIconPath()
							&& !curSpotPlace.getSpotIconPath().trim().isEmpty()) {
						showImageList();
					}
				}
			}
		};
		mInfoDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getActivity().getString(R.string.btn_ok), onClickListener);
		mInfoDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getActivity().getString(R.string.text_dialog_cancle),
				onClickListener);
		cb_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						wifiremind = isChecked;
					}
				});
		mInfoDialog.show();
	}

	public void showImageList() {

		// Opens AlbumView at image 0. The bundle carries the image folder, the download root (type
		// 1 with an empty name), the tour id under "cur_name", the image list and the title. The
		// slide transition is applied after startActivity.
		Bundle bundle = new Bundle();
		bundle.putInt("cur_index", 0);
		Intent intent = new Intent(getActivity(), AlbumView.class);
		ArrayList<String> list = curSpotPlace.getSpotImageList();
		bundle.putString("cur_imgdir", DefinitionAdv.getImagePath());
		bundle.putString("cur_imgroot", DefinitionAdv.getImageDownloadUrl("", 1));
		bundle.putInt("cur_name", curSpotPlace.getTourId());
		bundle.putStringArrayList("cur_list", list);
		bundle.putString("titlename", curSpotPlace.getName());
		intent.putExtras(bundle);
		startActivity(intent);
		mactivity.overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_stay_orig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-initialises the speech service and clears the spot and progress on every view
		// creation, before the new spot is chosen.
		MyApp.getInstance().getTtsServcie().init();
		curSpotPlace = null;
		currentPlayProgress = 0;

		rootView = (ViewGroup) inflater.inflate(
				R.layout.spot_info, container, false);
		listView = (PullToZoomListView) rootView.findViewById(R.id.listview);

		// 加载 spot_info_head_layout 视图
		listView.loadSpotInfoHeadLayout();
		// ########### spot_info_head_layout ##############//
		spot_info_head_layout = listView.spot_info_head_layout;
		if (null != spot_info_head_layout) {
			btn_play = (ImageButton) spot_info_head_layout
					.findViewById(R.id.btn_play);
			progress_horizontal = (SeekBar) spot_info_head_layout
					.findViewById(R.id.progress_horizontal);
			txt_time = (TextView) spot_info_head_layout
					.findViewById(R.id.txt_time);
		}
		// ########### spot_info_top_layout ##############//
		/* 设置 spot_info_top_layout */
		spot_info_top_layout = listView.spot_info_top_layout;
		if (null != spot_info_top_layout) {
			// 避开状态栏遮盖
			if (statusBarHeight > 0) {
				// Moves the top bar down by the status bar height, and only when that height is
				// positive.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) spot_info_top_layout
						.getLayoutParams();
				layoutParams.setMargins(0, statusBarHeight, 0, 0);
				spot_info_top_layout.setLayoutParams(layoutParams);
			}

			txt_title = (TextView) spot_info_top_layout
					.findViewById(R.id.txt_title);
			menu_back = (ImageButton) spot_info_top_layout
					.findViewById(R.id.menu_back);
			menu_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			btn_spot_coord = (ImageButton) spot_info_top_layout
					.findViewById(R.id.btn_spot_coord);
			btn_thirdparty_navi = (ImageButton) spot_info_top_layout
					.findViewById(R.id.btn_thirdparty_navi);

			btn_spot_coord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In guide mode, the spot's type and id go into the host activity's own
					// intent, that intent is returned with result code 2002, and the host
					// finishes. Otherwise SingleSpotWebActivity opens with request code 100.
					if (forguid) {

						Intent data = getActivity().getIntent();
						if (data != null) {
							Bundle bundle = new Bundle();
							bundle.putInt("type", curSpotPlace.getType());
							bundle.putInt("id", curSpotPlace.getTourId());
							data.putExtras(bundle);
							getActivity().setResult(2002, data);
						}
						getActivity().finish();
					} else {
						Intent intent = new Intent(getActivity(),
								SingleSpotWebActivity.class);
						intent.putExtra("type", curSpotPlace.getType());
						intent.putExtra("name", curSpotPlace.getName());
						intent.putExtra("id", curSpotPlace.getTourId());
						startActivityForResult(intent, 100);
					}
				}
			});
		}

		// mPageNumber must be a valid index into the static list, or get throws
		// IndexOutOfBoundsException.
		curSpotPlace = DetailSpotTestActivity.listSpot.get(mPageNumber);

		// The adapter receives a one-element array holding the spot's text.
		listView.setAdapter(new SpotInfoAdapter(getActivity(),
				new String[] { curSpotPlace.getSpotContext() }));

		img_top = listView.getHeaderView();
		img_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferencedata = getActivity()
						.getSharedPreferences("first_pref",
								Context.MODE_PRIVATE);
				// Network status 0 shows a toast and status 1 opens the album directly. Any other
				// status opens the album only if "wifiremind" was saved as true; otherwise it
				// shows wifidialog.
				if (MyApp.checkNetworkStatus() == 0) {
					Toast.makeText(getActivity(), R.string.data_disconnect, Toast.LENGTH_LONG)
							.show();
				} else if (MyApp.checkNetworkStatus() == 1) {
					if (null != curSpotPlace.getSpotIconPath()
							&& !curSpotPlace.getSpotIconPath().trim().isEmpty()) {
						showImageList();
					}
				} else {
					if (preferencedata.getBoolean("wifiremind", false)) {
						if (null != curSpotPlace.getSpotIconPath()
								&& !curSpotPlace.getSpotIconPath().trim()
										.isEmpty()) {
							showImageList();
						}
					} else {
						wifidialog();
					}
				}
			}
		});
		listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);

		padding(curSpotPlace.getName(), 10, " ");

		rl_topplay = (RelativeLayout) rootView.findViewById(R.id.rl_topplay);
		rl_topplay.setVisibility(View.VISIBLE);
		// Forwards taps on the whole top play area to btn_play, so the listener bound in
		// initViewData handles both.
		rl_topplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_play.performClick();
			}
		});

		// First play state. A spot without audio shows speech progress only when the speech
		// service's current tour id equals this spot's. An audio spot compares RingPlayer's
		// current path to its own audio path, ignoring case.
		if (curSpotPlace.isAudio() == false) {
			
			if(curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData()!=null 
					&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()){
				progress_horizontal.setProgress(MyApp.getInstance().getTtsServcie().getPercent());
				progress_horizontal.setVisibility(View.VISIBLE);
				if(MyApp.getInstance().getTtsServcie().getState() == TtsServcie.PLAYING_STATE ){
					btn_play.setBackgroundResource(R.drawable.btn_pause);
				}
				else{
					btn_play.setBackgroundResource(R.drawable.btn_play);
				}
			}
			else{
				progress_horizontal.setVisibility(View.GONE);
				progress_horizontal.setProgress(0);
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
		} else {
			if (curSpotPlace == null) {
				rl_topplay.setVisibility(View.GONE);
			} else {
				progress_horizontal.setVisibility(View.VISIBLE);
				if (curSpotPlace != null && RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
					progress_horizontal.setProgress(RingPlayer.getShareRingPlayer().progress());
					if(RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE){
						btn_play.setBackgroundResource(R.drawable.btn_pause);
					}
					else{
						btn_play.setBackgroundResource(R.drawable.btn_play);
					}
				}
				else{
					progress_horizontal.setProgress(0);
					btn_play.setBackgroundResource(R.drawable.btn_play);
				}
			}
		}
		

		return rootView;
	}

	/**
	 * Shown when ThreeNetWorkCondition rejects a play request. Its only button just closes it.
	 */
	public void createNoAudioDialog() {
		// 重新创建对话框
		dismissInfoDialog();

		mInfoDialog = new AlertDialog.Builder(getActivity(),
				R.style.dialog_material_design)
				.setIcon(R.drawable.icon)
				.setTitle(getString(R.string.txt_modify_title))
				.setMessage(getString(R.string.txt_ttsonline_error))
				.setPositiveButton(getString(R.string.btn_return),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		
		// Skips showing when the activity is finishing, so the dialog is not attached to a closing
		// window.
		if(getActivity().isFinishing() == false)
		{
			mInfoDialog.show();
		}
	}

	// 更新当前对应界面要显示的数据
	private void initViewData() {
		// Disabling the seek bar makes it display-only. Progress comes only from the engines.
		progress_horizontal.setEnabled(false);
		if (curSpotPlace != null && curSpotPlace.isAudio()) {
			audioDuration = AudioUtil.getAudioDuration(curSpotPlace
					.getSpotAudioPath());
		}
		txt_title.setText(curSpotPlace.getName());
		// audioDuration starts at 1 and is replaced only by an audio spot's duration. A value
		// below 2 leaves the time blank.
		if (audioDuration < 2) {
			txt_time.setText("");
		} else {
			txt_time.setText("00:00/" + AudioUtil.getDurationFormat(audioDuration));
		}

		if (curSpotPlace.isAudio() == false) {
			if(curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData()!=null 
					&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()){
				progress_horizontal.setProgress(MyApp.getInstance().getTtsServcie().getPercent());
				progress_horizontal.setVisibility(View.VISIBLE);
				// For speech, the time label shows the service's elapsed and total display
				// strings.
				txt_time.setText(MyApp.getInstance().getTtsServcie().getDisplayPlayTimer() + "/" + MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
				if(MyApp.getInstance().getTtsServcie().getState() == TtsServcie.PLAYING_STATE ){
					btn_play.setBackgroundResource(R.drawable.btn_pause);
				}
				else{
					btn_play.setBackgroundResource(R.drawable.btn_play);
				}
			}
			else{
				progress_horizontal.setVisibility(View.GONE);
				progress_horizontal.setProgress(0);
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
		} else {
			progress_horizontal.setVisibility(View.VISIBLE);
			if (curSpotPlace != null
					&& RingPlayer.getShareRingPlayer().currentPlayPath
							.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
				progress_horizontal.setProgress(RingPlayer
						.getShareRingPlayer().progress());
				txt_time.setText(RingPlayer.getShareRingPlayer()
						.getPlayProgress());
				if (RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE) {
					// Restarts polling when this page's audio is already playing, so progress
					// moves again when the page returns.
					handler.postDelayed(mUpdateSeekBar, 200);
					btn_play.setBackgroundResource(R.drawable.btn_pause);
				} else {
					btn_play.setBackgroundResource(R.drawable.btn_play);
				}
			} else {
				progress_horizontal.setProgress(0);
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
		}

		// ========播放按钮事件监听==========
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// When this returns true, no playback starts and only the dialog is shown.
				if(TtsServcie.ThreeNetWorkCondition(curSpotPlace)){
					createNoAudioDialog();
					return;
				}
				
				
				GlobalParam.playLock.setState(4);
				if (curSpotPlace.isAudio() == false) {
					
					Log.e("test", "btn_play onclick...  tts语音");
					// Playback is blocked with a toast when network status is 0 and either the app
					// version code is 1 or the stored play mode is 3.
					if (( GlobalParam.getAppVersionCode() == 1 || PreferencesUtils
							.getInt(MyApp.getInstance()
									.getApplicationContext(),
									ApkXFInstaller.PlayModeKey) == 3)
							&& MyApp.checkNetworkStatus() == 0) {
						Toast.makeText(
								getActivity(),
								getResources().getText(R.string.no_network_play),
								Toast.LENGTH_SHORT).show();
						
					} else {
						// For the same tour, the button toggles. If either engine is playing,
						// speech is paused; otherwise speech resumes at currentPlayProgress / 100,
						// so 55 gives 0.55f.
						if(MyApp.getInstance().getTtsServcie().getTourData() != null && 
								MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId())
						{
							if(MyApp.getInstance().getTtsServcie().getState() == TtsServcie.PLAYING_STATE
									|| RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE)
							{
								btn_play.setBackgroundResource(R.drawable.btn_play);
								MyApp.getInstance().getTtsServcie().pauseSpeak();
								
							}
							else
							{
								btn_play.setBackgroundResource(R.drawable.btn_pause);
								MyApp.getInstance().getTtsServcie().resumeSpeak(currentPlayProgress/100f);
							}
						}
						else
						{
							// For a different tour, any playing speech is paused first. This spot
							// then starts in manual mode at TourWebAppInterface.getPercentage().
							if(MyApp.getInstance().getTtsServcie().getState() == TtsServcie.PLAYING_STATE
									|| RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE)
							{
								MyApp.getInstance().getTtsServcie().pauseSpeak();
							}
							btn_play.setBackgroundResource(R.drawable.btn_pause);
							MyApp.getInstance()
							.getTtsServcie()
							.chooseStartPlay(curSpotPlace, TourWebAppInterface.getPercentage(), TtsServcie.PLAY_MODE_MANUAL);
						}
						
					}

				} else {
					
					Log.e("test", "btn_play onclick...  真人语音");

					// When RingPlayer already holds this spot's path, the button toggles. Pausing
					// saves the seek bar value, so 30 later resumes at 0.3f. Starting schedules
					// polling after 200 ms.
					if (curSpotPlace != null
							&& RingPlayer.getShareRingPlayer().currentPlayPath
									.equalsIgnoreCase(curSpotPlace
											.getSpotAudioPath())) {

						
						if(MyApp.getInstance().getTtsServcie().getState() == TtsServcie.PLAYING_STATE
								|| RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE)
						{
							btn_play.setBackgroundResource(R.drawable.btn_play);
							currentPlayProgress = progress_horizontal
							.getProgress();
							RingPlayer.getShareRingPlayer().pausePlayback();
						}
						else
						{
							btn_play.setBackgroundResource(R.drawable.btn_pause);
							RingPlayer.getShareRingPlayer().startPlayback(
									curSpotPlace.getSpotAudioPath(),
									curSpotPlace.getName(),
									currentPlayProgress / 100f);
							handler.postDelayed(mUpdateSeekBar, 200);
						}
					} else
					{
						// For a different audio path, any playing speech is paused. The speech
						// service's chooseStartPlay then starts this spot with currentPlayProgress
						// passed unchanged.
						if(MyApp.getInstance().getTtsServcie().getState() == TtsServcie.PLAYING_STATE
								|| RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE)
						{
							MyApp.getInstance().getTtsServcie().pauseSpeak();
						}
						btn_play.setBackgroundResource(R.drawable.btn_pause);
						MyApp.getInstance().getTtsServcie()
								.chooseStartPlay(curSpotPlace,
										currentPlayProgress, TtsServcie.PLAY_MODE_MANUAL);
					}
				}
			}
		});

	}

	
	/**
	 * One shared Runnable instance, so posts from different places all target the same polling
	 * task.
	 */
	protected final Runnable mUpdateSeekBar = new Runnable() {
		@Override
		public void run() {
			updateSeekBar();
		}
	};

	/**
	 * Reschedules itself every 100 ms while RingPlayer is playing this spot's path. The loop ends
	 * once playback pauses, the path changes or the bar is null. A playProgress of 0.42 becomes
	 * bar value 42.
	 */
	protected void updateSeekBar() {
		if (progress_horizontal != null
				&& RingPlayer.getShareRingPlayer().currentPlayPath
						.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())
				&& RingPlayer.getShareRingPlayer().state() == TtsServcie.PLAYING_STATE) {

			progress_horizontal.setProgress((int) (SEEK_BAR_MAX * RingPlayer
					.getShareRingPlayer().playProgress()));
			currentPlayProgress = progress_horizontal.getProgress();
			txt_time.setText(RingPlayer.getShareRingPlayer().getPlayProgress());
			handler.postDelayed(mUpdateSeekBar, 100);
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				initViewData();
				break;
			

			default:
				break;
			}
		}

		
	};

	private void sendMessage(int id) {
		// obtainMessage reuses a pooled Message and sets this handler as its target.
		Message msg = handler.obtainMessage();
		msg.what = id;
		handler.sendMessage(msg);
	}

	private void stopanimation() {
		// Does nothing while animationDrawable is null.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	// 检查Files是否存在
	public static boolean isFilesExist(String strFoldPath, ArrayList<String> list) {
		for (int i = 0; i < list.size(); i++) {
			String strFilePath = strFoldPath + list.get(i);
			if (FileUtil.fileExist(strFilePath) == false)
				return false;
		}

		return true;
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the shared player and speech service from calling back into this
		// destroyed fragment.
		RingPlayer.getShareRingPlayer().removeListener(this);
		MyApp.getInstance().getTtsServcie().removeListener(this);
		// Guide-mode pages do not stop speech when destroyed.
		if(forguid == false)
		{
			MyApp.getInstance().getTtsServcie().stopSpeak();
		}
		super.onDestroy();
	}

	/**
	 * Appends strRepeat (iLenMax − length) times. For example, "Lake" with 10 and " " gets 6
	 * spaces, giving length 10. Longer input comes back unchanged, and a multi-character strRepeat
	 * overshoots iLenMax.
	 */
	public String padding(String strIn, int iLenMax, String strRepeat) {
		String strTmp = strIn;
		int iLen = strIn.length();
		if (iLen < iLenMax) {
			for (int i = 0; i < iLenMax - iLen; i++) {
				strTmp += strRepeat;
			}
		}

		return strTmp;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onPauseEvent(String url, float percentage) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStartOnlinePlay(String url) {
		// Starts polling after 200 ms only when the started playback is this page's audio. It
		// checks RingPlayer's current path rather than the url argument.
		if (curSpotPlace != null && curSpotPlace.isAudio()
				&& RingPlayer.getShareRingPlayer().currentPlayPath
						.equalsIgnoreCase(curSpotPlace.getSpotAudioPath()))
			handler.postDelayed(mUpdateSeekBar, 200);
	}

	@Override
	public void onOnlinePlayStop() {
		// Resets this page to the start: play icon, zero progress, and "00:00/" plus the full
		// duration.
		if (curSpotPlace.isAudio()
				&& RingPlayer.getShareRingPlayer().currentPlayPath
						.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
			btn_play.setBackgroundResource(R.drawable.btn_play);
			progress_horizontal.setProgress(0);
			txt_time.setText("00:00/" + AudioUtil.getDurationFormat(audioDuration));
			stopanimation();
		}
	}

	@Override
	public void onError(int type) {
		// Shows the same toast for every error type and stops the animation.
		Toast.makeText(getActivity(), R.string.playrong, Toast.LENGTH_SHORT)
				.show();
		stopanimation();
	}

	@Override
	public void onSpeakStart() {
		
	}
	
	@Override
	public void onSpeakPause() {
	
	}

	@Override
	public void onSpeakResumed() {
	
	}

	@Override
	public void onSpeakProgress(int percent) {
		// Every page receives this callback, so only the page whose tour id matches the speech
		// service's tour, and which has no audio, updates. Null checks cover callbacks that arrive
		// before the views exist.
		if((curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData()!=null 
				&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()) 
				&& curSpotPlace.isAudio() == false){
			if(progress_horizontal != null)
			{
				progress_horizontal.setVisibility(View.VISIBLE);
				progress_horizontal.setProgress(percent);
				currentPlayProgress = percent;
			}
			
			if(txt_time != null)
			{
				txt_time.setText(MyApp.getInstance().getTtsServcie().getDisplayPlayTimer() + "/" + MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
			}
		}
	}

	@Override
	public void onSpeakStop() {
		// Unlike progress, this has no tour id filter, so every page without audio resets to zero
		// and the play icon.
		if(curSpotPlace.isAudio() == false){
			if(progress_horizontal != null){
				progress_horizontal.setProgress(0);
				currentPlayProgress = 0;
				
				txt_time.setText("00:00/" + MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
			}
			if(btn_play != null){
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
			
		}
		
	}
}
