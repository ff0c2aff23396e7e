/*
 * Narrates tour items with the iFlytek SpeechSynthesizer, or with recorded audio through
 * RingPlayer, and keeps the shared GlobalParam.playLock in step with playback. chooseStartPlay
 * picks a path in startTrueVoicePlay, which leads to startXFofflinePlay or startXFonlinePlay, then
 * setParam and startSpeak. startSpeak stores playText and plays a TtsSound notification first.
 * When that sound ends, onTtsSoundPlayStop calls startSpeakEvent, which hands playText to the
 * synthesizer with mTtsListener. The listener feeds progress into setPercent and reports start and
 * stop, and onSpeakStopEvent notifies the registered listeners and calls delayedPlay to release
 * the lock. The lock is held at value 4 while narration is being prepared or running.
 */
package com.alnora.xszwy.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.alnora.xszwy.ApkXFInstaller;
import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.NewGuidMapActivity_SdkMapNew;
import com.alnora.xszwy.PreferencesUtils;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SceneObject;
import com.alnora.xszwy.data.SceneTipObject;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.utils.AudioUtil;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.OtherUtil;
import com.alnora.xszwy.happytour.utils.RingPlayer;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.trace.TracePointFilter;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the TtsSound callback so that the end of the notification sound starts synthesis.
 */
public class TtsServcie implements TtsSound.OnTtsSoundChangedListener {

	public static final String TTSErrorAction = "TTSErrorAction";
	/**
	 * Broadcast action sent by speakPlayError after synthesis fails to start.
	 */
	public static final String TTSErrorQuitAction = "TTSErrorQuitAction";
	// 本地合成
	private static String mEngineType = "local";

	// TTS 是否正常
	public static boolean ttsStatus = true;
	// 播放模式，指手动和自由轮播
	private static int playMode = 0;
	/**
	 * Only logged and reset to 0 in speakPlayError.
	 */
	static int errorNum = 0;

	/**
	 * Chinese voice name; startXFonlinePlay picks it for Chinese text, and setParam picks it
	 * unless the app version code is 1.
	 */
	public static String voicer = "xiaoyan";
	public static String enVoicer = "henry";

	/**
	 * These values are used for mState and also passed to RingPlayer and playLock; playLock is
	 * additionally set to 4, which has no named constant here.
	 */
	public static final int IDLE_STATE = 0; // 断开
	public static final int PLAYING_STATE = 1; // 播报状态
	public static final int PLAYING_PAUSED_STATE = 2; // 暂停状态
	public static final int PLAYING_STOP_STATE = 3; // 播放停止状态（也有可能是发生了错误）
	/**
	 * Set to true only when onInit reports a non-zero code, and otherwise only logged.
	 */
	private boolean bInitReady = false;
	private int mState = IDLE_STATE;
	// 语音合成对象
	private SpeechSynthesizer mSpeechSynthesizer = null;

	/**
	 * Reports whether a synthesizer exists without creating one.
	 */
	public synchronized boolean speechIsInit(){
		if (mSpeechSynthesizer == null){
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Creates the synthesizer on first use through init(); callers such as stopSpeak still check
	 * the result for null.
	 */
	public synchronized SpeechSynthesizer getSpeechSynthesizer(){
		if (mSpeechSynthesizer == null){
			init();
		}
		return mSpeechSynthesizer;
	}


	// 声音控制对象
	private TtsSound mTtsSound = null;
	// 播放类型，根据播放的对象不同，有不同的播放类型
	private int currentPlayType = 3; // 播放类型为普通在线播报的时候
	
	/**
	 * Puts this service, RingPlayer and the shared lock back to idle together, so a restart does
	 * not leave the lock held.
	 */
	public void appRestartConfig(){
		mState = IDLE_STATE;
		RingPlayer.getShareRingPlayer().setState(IDLE_STATE);
		MyApp.saveLog(MyApp.getTimeShort()+"  appRestartConfig  AutoPlayLock.IDLE_STATE"+GlobalParam.playLock.getState(), "Logzzy1.txt");
		GlobalParam.playLock.setState(IDLE_STATE);
	}
	
	/**
	 * Stops only while playing; stopSpeak then sends the stop event, which schedules the lock
	 * release.
	 */
	public void changePlayMode(){
		if(getState() == PLAYING_STATE){
			stopSpeak();
		}
	}
	
	
	/**
	 * TtsSound gets this instance as its listener, so onTtsSoundPlayStop fires when the
	 * notification sound ends.
	 */
	public TtsServcie() {
			changePlayMode();
			mTtsSound = new TtsSound(this);
	}

	// 创建语音合成对象
	public void init() {
		// Does nothing when a synthesizer already exists; it always uses the application context.
		if (mSpeechSynthesizer == null){
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(MyApp.getInstance().getApplicationContext(),mTtsInitListener);
		}
	}


	/**
	 * A creation exception is logged and the field stays null, so a later getSpeechSynthesizer
	 * tries init() again.
	 */
	public void init(Context mContext){
		if (mSpeechSynthesizer == null && mContext!= null){

			try{
				mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext,mTtsInitListener);
			}catch(Exception ex){
				ex.printStackTrace();
				MyApp.appendLogContext("TTS初始化错误："+ex.getMessage());
			}
		}
	}

	/**
	 * Speaking is stopped before destroy, and the field is nulled so the next getSpeechSynthesizer
	 * builds a fresh object.
	 */
	public void SpeechDestroy(){
		if (mSpeechSynthesizer != null){

			mSpeechSynthesizer.stopSpeaking();
			mSpeechSynthesizer.destroy();
			mSpeechSynthesizer = null;
		}

	}


	/*
	 * 讯飞初始化监听。
	 */
	public InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			MyApp.saveLog("mTtsInitListener 初始化："+code+" bInitReady="+bInitReady,"logtts.txt");
			// A code of 0 means initialisation succeeded; any other code is logged and sets
			// bInitReady.
			if (code != 0) {
				Log.e("test","mTtsInitListener 初始化错误："+code);
				bInitReady = true;
				MyApp.saveLog("mTtsInitListener 初始化：bInitReady ="+bInitReady,"logtts.txt");
			}
		}
	};
	
	// 当前播报的景点或者路线对象
	private ITourData mTourData = null;


	public ITourData getTourData(){
		return mTourData;
	}

	// 根据ID查找对象并播放
	public void chooseStartPlay(int Id, float percentage, int playMode){
		// Looks the id up in allSpotCacheList; when no item matches, nothing is stopped or started
		// and no stop event is sent.
		ITourData data = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, Id);
		if (data != null){
			chooseStartPlay(data, percentage,playMode);
		}
	}

	/**
	 * Requests the local engine with play type 1; setParam may still switch to cloud if the engine
	 * service is not installed.
	 */
	public void startXFofflinePlay(ITourData iTData){
		if (iTData != null) {
			getSpeechSynthesizer().setParameter("voice_name", "");
			GlobalParam.playLock.setState(4);
			mEngineType = "local";
			setCurrentPlayType(1);
			setParam();
			startSpeak(iTData);
		}
	}

	/**
	 * Cloud synthesis needs a network; without one the lock goes idle and the stop event is sent
	 * straight away.
	 */
	public void startXFonlinePlay(ITourData iTData){

		Log.e("test","开始迅飞在线播报...");
		if (MyApp.getInstance().getNetworkStatus() == true){


			GlobalParam.playLock.setState(4);
			mEngineType = "cloud";
			setCurrentPlayType(3);
			setParam();
			String strTextBody = TtsServcie.getSpeakText(iTData);
			// The voice follows the language of the text; blank text keeps the voice chosen by
			// setParam, and startSpeak then rejects it as too short.
			if (!strTextBody.trim().equals("")) {
				if (OtherUtil.isChinese2(strTextBody)) {
					getSpeechSynthesizer().setParameter("voice_name",voicer);
					MyApp.saveLog("TTS startSpeak 发音人设为 "+voicer , "logtts.txt");
				}
				else {
					getSpeechSynthesizer().setParameter("voice_name",enVoicer);
					MyApp.saveLog("TTS startSpeak 发音人设为 "+enVoicer ,"logtts.txt");
				}
			}
			startSpeak(iTData);
		}else{
			GlobalParam.playLock.setState(IDLE_STATE);
			onSpeakStopEvent();
		}
	}

	/**
	 * Items with recorded audio get an optional spoken direction followed by the recording; other
	 * items are synthesised, offline or online.
	 */
	public void startTrueVoicePlay(ITourData iTData){

		if (iTData.isAudio()){

			GlobalParam.playLock.setState(4);
			MyApp.saveLog("onlinePlay called and setted play status to action = 4","autoTourControl.log");

			DefinitionAdv.setSpeakHead("");

			if (mTourData != null) {
				MyApp.appendLogContext("startSpeak called  mTourData != null");
				// Reads mTourData, which chooseStartPlay assigns before calling here, rather than
				// the iTData argument.
				playText = TracePointFilter.getDirection(mTourData, NewGuidMapActivity_SdkMapNew.bIsAutoPlay, OtherUtil.getLangType(iTData.getTtsBrief()));
			}


			// Types 0 and 1, and type 2 in walk mode, drop the direction text so the recording
			// plays at once; for example, type 2 outside walk mode keeps it.
			if (mTourData.getTourType() == 2 && GlobalParam.isWalkMode()){
				playText = "";
			}

			if (mTourData.getTourType() == 0){
				playText = "";
			}

			if (mTourData.getTourType() == 1){
				playText = "";
			}

			setCurrentPlayType(2);

			// In this branch the item has audio, so ThreeNetWorkCondition returns false. Any
			// direction text is therefore spoken first, and onCompleted then starts the recording
			// because mTourData.isAudio() is true.
			if (playText.length() >= 1 && !ThreeNetWorkCondition(iTData)){
				initPlayTimer();
				mTtsSound.startTtsSound();// 开始播放真人请讲解通知音

			}else{
				MyApp.saveLog("playText is empty or ThreeNetWorkCondition is true ","autoTourControl.log");
				String strAudioPath = mTourData.getAudioPath();
				if (mTourData instanceof SceneObject) {
					SceneObject os = (SceneObject) mTourData;
					// In walk mode a scene uses its scene-specific recording instead of the
					// general one.
					if (GlobalParam.isWalkMode() == true) {
						strAudioPath = os.getAudioPath_Scene();
					}
				}
				RingPlayer.getShareRingPlayer().onlinePlay(strAudioPath, mTourData.getTourName(),playMode);

			}

		}else{


			// Offline is used only when the text language matches the installed engine's selected
			// accent. Chinese text with a "mandarin" accent goes offline, while English text with
			// "mandarin" goes online. An empty accent counts as non-mandarin, so non-Chinese text
			// then goes offline.
			boolean isChinese = OtherUtil.isChinese2(getSpeakText(iTData));
			String strLanguage = getTTSLanguageName();
			if ( SpeechUtility.getUtility() != null && SpeechUtility.getUtility().checkServiceInstalled()){
				Log.e("test","-------------> 检查到迅飞已安装");
				if (isChinese && strLanguage.equalsIgnoreCase("mandarin")){
					startXFofflinePlay(iTData);
				}else if(!isChinese && !strLanguage.equalsIgnoreCase("mandarin")){
					startXFofflinePlay(iTData);
				}else{
					startXFonlinePlay(iTData);
				}
			}else {
				Log.e("test", "============> 检查到迅飞没有安装");
				startXFonlinePlay(iTData);
			}
		}

	}

	public void startTrueVoicePlayMing(ITourData iTData) {
		// SceneTipObject items are ignored entirely. Audio items always get the announcement with
		// no type filtering, and this method does not assign mTourData.
		if (!(iTData instanceof SceneTipObject)) {
			if (iTData.isAudio()) {

				DefinitionAdv.setSpeakHead("");

				if (iTData != null) {
					MyApp.appendLogContext("startSpeak called  mTourData != null");
					playText = TracePointFilter.getDirection(iTData, NewGuidMapActivity_SdkMapNew.bIsAutoPlay, OtherUtil.getLangType(iTData.getTtsBrief()));
				}

				GlobalParam.playLock.setState(4);
				setCurrentPlayType(2);
				initPlayTimer();
				mTtsSound.startTtsSound();// 开始播放真人请讲解通知音
			} else {
				// Unlike startTrueVoicePlay, there is no language check here; an installed engine
				// always means offline.
				if (SpeechUtility.getUtility() != null && SpeechUtility.getUtility().checkServiceInstalled()) {

					Log.e("test", "-------------> 检查到迅飞已安装");
					startXFofflinePlay(iTData);

				} else {
					Log.e("test", "============> 检查到迅飞没有安装");
					startXFonlinePlay(iTData);
				}
			}
		}
	}


	// 播放自定义文案
	public void startTrueVoicePlayByText(String strText){
		// Forces manual mode, so any later getSpeakText call returns the brief unchanged.
		MyApp.saveLog("startTrueVoicePlayByText strText="+strText,"autoWorldPlayMode.log");
		setPlayMode(PLAY_MODE_MANUAL);
		if (MyApp.getInstance().getNetworkStatus() == true){
			callSpeak(strText);
		}else {
			// Without a network the text is spoken only if the offline engine is installed;
			// otherwise only the lock is released, and no stop event or listener callback follows.
			if (SpeechUtility.getUtility() != null && SpeechUtility.getUtility().checkServiceInstalled()) {
				callSpeak(strText);
			}else{
				MyApp.saveLog(MyApp.getTimeShort()+" startTrueVoicePlayByText 设置为0","2015-10-19.log");
				GlobalParam.playLock.setState(IDLE_STATE);
				MyApp.saveLog(MyApp.getTimeShort()+"  讯飞在线播报，但没有网络，不会播报  AutoPlayLock.IDLE_STATE"+GlobalParam.playLock.getState(), "Logzzy1.txt");
			}
		}
		// Clearing the item makes onCompleted treat this speech as text-only, ending with
		// onSpeakStopEvent instead of starting a recording.
		mTourData = null;
	}

	private void callSpeak(String strText) {
		// Always asks for the local engine first; setParam falls back to cloud when the engine
		// service is missing.
		GlobalParam.playLock.setState(4);
		mEngineType = "local";
		setParam();
		startSpeak(strText);
	}


	
	public void 	chooseStartPlay(ITourData iTData, float percentage, int playMode){


	
		// Cancels a pending delayed release, so an old timer cannot unlock the lock in the middle
		// of the new item.
		removeDelayedTask();
		if(mState == PLAYING_STATE){
			this.pauseSpeak();
		}
			
		// Stops synthesis and the notification sound without a stop callback, so no delayedPlay is
		// queued for the item being replaced.
		this.stopSpeak_TTS();
		mTourData = iTData;
		if(mTourData == null){

			// A null item ends as an ordinary stop: idle lock, then the stop event and listener
			// callbacks.
			GlobalParam.playLock.setState(IDLE_STATE);
			onSpeakStopEvent();
		}else{
			this.setPlayMode(playMode);
			GlobalParam.playLock.setState(4);

			startTrueVoicePlay(mTourData);


		}
		
	}


	// 根据在线Url播放
	public void 	StartOnlinePlay(ITourData iTData, float percentage, int playMode){
		
		// Streams the item's audio URL through RingPlayer with no synthesis; unlike
		// chooseStartPlay, it does not stop a running synthesis first.
		removeDelayedTask();
		if(mState == PLAYING_STATE){
			this.pauseSpeak();
		}

		if (iTData == null){

			GlobalParam.playLock.setState(IDLE_STATE);
			onSpeakStopEvent();
			return;
		}
		
		mTourData = iTData;
		String url = iTData.getAudioUrl();
		// An item without a URL is treated like a null item and ends with the stop event.
		if(url == null){

			GlobalParam.playLock.setState(IDLE_STATE);
			onSpeakStopEvent();
		}else{
			this.setPlayMode(playMode);
			GlobalParam.playLock.setState(4);
			RingPlayer.getShareRingPlayer().onlinePlay(url, mTourData.getTourName(),playMode);
		}
		
	}
	
	public float playProgress(){

		// Reads the stored mode on every call; only value 2 returns RingPlayer's progress, and
		// every other value returns the last synthesis percent.
		int iVoiceMode = PreferencesUtils.getInt(
				MyApp.getInstance().getApplicationContext(),
				ApkXFInstaller.PlayModeKey);
		if (iVoiceMode == 2) {

			// 播报真人语音的情况
			return RingPlayer.getShareRingPlayer().playProgress();
		}else{
			// 播报TTS语音的情况
			return percent;
		}

		
	}
	
	// 终止停止
	public void stopSpeak() {

		// RingPlayer is stopped only when it reports PLAYING_STATE; a paused recording is left as
		// is.
		if (RingPlayer
				.getShareRingPlayer().state() == PLAYING_STATE) {
			RingPlayer.getShareRingPlayer().stopPlayback();
		}		
		// This may create a synthesizer just to stop it, because getSpeechSynthesizer initialises
		// lazily.
		if (getSpeechSynthesizer() != null) {
			getSpeechSynthesizer().stopSpeaking();
			// 停止播报真人语音提示声音
			mTtsSound.stopTtsSound();

		}
		// The stop callback is sent only when something was playing or paused, so a stop while idle
		// does not schedule a lock release.
		if (mState == PLAYING_STATE || mState == PLAYING_PAUSED_STATE) {
			onSpeakStopEvent();
		}
	}
	
	
	// 只终止，不做停止回调
	public void stopSpeak_TTS() {

		// Leaves RingPlayer, mState and the lock untouched; callers that need a state change make
		// it themselves.
		if (getSpeechSynthesizer() != null) {
			getSpeechSynthesizer().stopSpeaking();
			// 停止播报真人语音提示声音
			mTtsSound.stopTtsSound();

		}
	}
	
	// 暂停合成
	public void pauseSpeak() {

		// Always ends in onSpeakPauseEvent, even when nothing was playing, so mState and the lock
		// both become PLAYING_PAUSED_STATE.
		Log.e("test","TTS pauseSpeak");
		MyApp.saveLog(MyApp.getTimeShort()+" 暂停播放：","2015-10-19.log");

		
		if (RingPlayer
				.getShareRingPlayer().state() == PLAYING_STATE) {
			RingPlayer.getShareRingPlayer().pausePlayback();
		}
		
		if (null != getSpeechSynthesizer()) {
			getSpeechSynthesizer().pauseSpeaking();
		}
		onSpeakPauseEvent();
	}

	/*
	 * percentage 为真人语音继续播放时的进度
	 */
	public void resumeSpeak(float percentage) {
		// 继续播放
		onSpeakStartEvent();
		// A recording resumes at the given percentage; synthesised speech ignores it and continues
		// from its own position.
		if (mTourData != null && mTourData.isAudio()) {
			RingPlayer.getShareRingPlayer().startPlayback(percentage);
		} else {
			// Shifts the start time back by the elapsed seconds; for example, currentPlayTimer 30
			// gives startPlayTimer = now - 30000 ms, so timing continues from 0:30.
			resetStartTime();
			if (getSpeechSynthesizer() != null) {
				Boolean bgAudioStatus = MyApp.getInstance()
						.getSharedPreferences("ifremind", Context.MODE_PRIVATE)
						.getBoolean("BG_AUDIO_STATUS_TAG", false);
				Log.e("newTest1","resumeSpeak 背景音乐 "+bgAudioStatus +"  getSpeechSynthesizer().isSpeaking()"+getSpeechSynthesizer().isSpeaking());
				// A live synthesis session is resumed, with the notification sound restarted only
				// when background audio is enabled. Without a session the item is restarted from
				// the beginning in manual mode, and a null item becomes a plain stop.
				if (getSpeechSynthesizer().isSpeaking()) {
					if (bgAudioStatus){
						mTtsSound.restartTtsSound();// 开始播放真人请讲解通知音
					}
					getSpeechSynthesizer().resumeSpeaking();
				} else {
					chooseStartPlay(mTourData, 0, PLAY_MODE_MANUAL);
				}
			}
		}

	}

	// 播放字符串
	public void startSpeak(String text) {

		Log.e("test","-----> startSpeak "+text);

		DefinitionAdv.setSpeakHead("");
		playText = text;
		
		MyApp.appendLogContext("startSpeak " + playText);
		
		// Empty text returns before any sound is played or any timer is reset.
		if(playText.length() < 1){
			MyApp.appendLogContext("startSpeak tts 文本为空返回  ");
			return;
		}

		// Timers are cleared, and synthesis itself waits until the notification sound finishes and
		// onTtsSoundPlayStop runs.
		initPlayTimer();
		mTtsSound.startTtsSound();// 开始播放真人请讲解通知音

	}

	/**
	 * Text handed to the synthesizer by startSpeakEvent; startSpeak, startTrueVoicePlay and
	 * startTrueVoicePlayMing overwrite it.
	 */
	private String playText = "";
	
	// 开始播报内容
	public void startSpeak(ITourData iTData) {

		DefinitionAdv.setSpeakHead("");
		playText = getSpeakText(iTData);
		MyApp.saveLog("-----> finally 开始播报  playText= "+playText,"logtts.txt");
		// Fewer than 10 non-blank-edged characters counts as nothing to say. For example, "Hello"
		// (5) releases the lock and sends the stop event instead of speaking.
		if (playText.trim().length() < 10) {

			GlobalParam.playLock.setState(IDLE_STATE);
			onSpeakStopEvent();
			return;
		}
		
		
		initPlayTimer();
		mTtsSound.startTtsSound();// 开始播放真人请讲解通知音


	}

	/**
	 * Uses the static playMode. Manual mode returns the brief as is. In auto mode, tips and types
	 * 0 and 1 return the brief, and type 2 in walk mode returns the scene text. Every other case
	 * prefixes a direction line and CRLF to the brief.
	 */
	public static String getSpeakText(ITourData iTData){

		String playText = "";
		String strTextBody = iTData.getTtsBrief();
		MyApp.saveLog("-----> startSpeak "+iTData.getTourName()+" "+strTextBody,"logtts.txt");
		if (iTData != null) {
			if (playMode == PLAY_MODE_MANUAL) {
				MyApp.saveLog("-----> playMode == TtsServcie.PLAY_MODE_MANUAL called ","logtts.txt");
				playText = strTextBody;
			} else {

				if (iTData instanceof SceneTipObject) {
					MyApp.saveLog("iTData instanceof SceneTipObject called ","logtts.txt");
					playText = strTextBody;
				} else {

					MyApp.saveLog(" else called " + " iTData.getTourType()="
							+ iTData.getTourType() + " GlobalParam.isWalkMode()="
							+ GlobalParam.isWalkMode(),"logtts.txt");
					if (iTData.getTourType() == 2
							&& GlobalParam.isWalkMode()) {
						MyApp.saveLog("iTData.getTourType() == ObjectTypeIdList.Scene && GlobalParam.isWalkMode() called ","logtts.txt");
						// The cast assumes that a type-2 item is a SceneObject.
						playText = ((SceneObject) iTData).getScene_tts();
					} else {
						if (iTData.getTourType() == 0) {
							MyApp.saveLog("iTData.getTourType() == ObjectTypeIdList.City called ","logtts.txt");

							playText = strTextBody;
						} else {
							if (iTData.getTourType() == 1) {
								MyApp.saveLog("iTData.getTourType() == ObjectTypeIdList.COUNTRY called ","logtts.txt");
								playText = strTextBody;
							} else {
								MyApp.saveLog("else 1 called ","logtts.txt");
								playText = TracePointFilter.getDirection(iTData,
										NewGuidMapActivity_SdkMapNew.bIsAutoPlay,
										OtherUtil.getLangType(strTextBody))
										+ " \r\n" + strTextBody;

							}

						}
					}
				}
			}
		}

		return playText;
	}

	public void speakPlayError() {
		// Handles a failed start: stops everything, drops the failed item from GlobalParam,
		// broadcasts the quit action, and marks TTS as not working.
		MyApp.getInstance().clearAllNotify();
		MyApp.getInstance().mStopUiUpdate = true;
		// onSpeakStopEvent clears mTourData outside border play, so the failed item is kept here.
		ITourData errorData = mTourData;
		onSpeakStopEvent();
		// 停止播报真人语音提示声音
		mTtsSound.stopTtsSound();
		if (MyApp.getInstance().getApplicationContext() == null) {
			MyApp.appendLogContext("MyApp.getInstance().getApplicationContext() is null ");
		}
		MyApp.appendLogContext("sendBroadcast called " + errorNum);
		if (errorData != null) {
			// Removes the item by its tour id, so the failed item is not queued again.
			GlobalParam.getInstance().removeForId(errorData.getTourId());
		}
		MyApp.getInstance().sendBroadcast(new Intent(TtsServcie.TTSErrorQuitAction));
		errorNum = 0;
		String ttsErrorAudioPath = DefinitionAdv.getTtsErrorAudioPath();
		// Plays the error recording if that file exists; otherwise the whole app is restarted.
		if (new File(ttsErrorAudioPath).exists()) {
			RingPlayer.getShareRingPlayer().onlinePlay(
					ttsErrorAudioPath, "", PLAY_MODE_MANUAL);
		} else {
			MyApp.getInstance().restartApp();
		}
		ttsStatus = false;
	}


	// 开始播报
	public void startSpeakEvent(){


		// The lock is taken again here, because the notification sound may have played while other
		// code changed it.
		GlobalParam.playLock.setState(4);
		MyApp.saveLog(MyApp.getTimeShort()+" 叮咚完成 先锁定  "+GlobalParam.playLock.getState(), "logtts.txt");

		int code = getSpeechSynthesizer().startSpeaking(playText, mTtsListener);

		MyApp.saveLog("TTS startSpeak:" + playText+" code "+code,"logtts.txt");
		// Code 0 means the session started; the start event and listener callbacks come later from
		// onSpeakBegin.
		if (code == 0) {
			mState = PLAYING_STATE;
		} else {
			this.speakPlayError();
			MyApp.appendLogContext("TTS speakPlayError  code "+code);
		}
	
	}

	/**
	 * startPlayTimer is a millisecond timestamp, playSumTimer the estimated total length in
	 * seconds, currentPlayTimer the elapsed seconds, and analysisNum the count of total-length
	 * re-estimates.
	 */
	long startPlayTimer = 0;
	public int playSumTimer = 0;
	public int currentPlayTimer = 0;
	public int analysisNum = 0;
	public int getPercent() {
		return percent;
	}


	public void resetStartTime(){

		// With no elapsed seconds, timing starts fresh from now.
		if (currentPlayTimer > 0) {
			startPlayTimer = (System.currentTimeMillis() - currentPlayTimer * 1000);
		}  else {
			startPlayTimer = System.currentTimeMillis();
		}
	}
	
	public void setStartTime(long t){
		startPlayTimer = t;
	}

	/**
	 * Called before each start and again in onSpeakBegin, so progress and times never carry over
	 * between items.
	 */
	private void initPlayTimer(){
		playSumTimer = 0;
		currentPlayTimer = 0;
		analysisNum = 0;
		percent = 0;
	}

	public int getPlaySumTimer(){
		return playSumTimer;
	}

	public int getCurrentPlayTimer(){
		return currentPlayTimer;
	}

	public String getDisplayPlayTimer(){

		// Zero or negative values show as "00:00" instead of being formatted.
		if (currentPlayTimer > 0){
			return AudioUtil.getDurationFormat(currentPlayTimer);
		}else{
			return "00:00";
		}
	}

	public String getDisplaySumPlayTimer(){
		if (playSumTimer > 0){
			return AudioUtil.getDurationFormat(playSumTimer);
		}else{
			return "00:00";
		}
	}
	
	public void setPercent(int p){

		// Progress below 1 is ignored, so the time estimates never divide by zero.
		if (p >= 1) {
				percent = p;
			// 播放进度回调
			onSpeakProgressEvent(p);
			long num = System.currentTimeMillis() - startPlayTimer;
			if (p > 0) {
				// Elapsed milliseconds divided by percent, times 0.1, gives the total seconds; for
				// example, 10000 ms at 20 gives 500 * 0.1 = 50 s. The long division truncates
				// before scaling.
				int sumTimer = (int)(num / p * 0.1f);
				if (playSumTimer < 1){
					playSumTimer = sumTimer;
				}
				// p % 20 is at most 19, so after the first estimate there are at most 19
				// refinements per item, each made when the remainder passes the count.
				if (p%20 > analysisNum){
					playSumTimer = sumTimer;
					analysisNum++;
				}

				// Truncated to whole seconds, so 1999 ms shows as 1.
				currentPlayTimer = (int)(num / (1000));
			}
		}
	}



	public void onSpeakProgressEvent(int p) {

		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null) {
				listenList.get(i).onSpeakProgress(p);
			}

		}
	}

	public synchronized void onSpeakPauseEvent() {

		// Also pauses the notification sound, so a pause during the announcement holds synthesis
		// back as well.
		mTtsSound.pauseTtsSound();
		mState = PLAYING_PAUSED_STATE;
		GlobalParam.playLock.setState(PLAYING_PAUSED_STATE);
		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null) {
				listenList.get(i).onSpeakPause();
				MyApp.saveLog(" listenList：onSpeakPauseEvent called i"+i, "tttstoptest.log");

			}
			
		}
	}
	
	//获取播放模式
	public static final int PLAY_MODE_MANUAL = 0;//手动
	public static final int PLAY_MODE_AUTO = 1;//自由轮询


	
	/**
	 * Cancels a pending lock release; a failure is only logged.
	 */
	private void removeDelayedTask(){
		try{
			handler.removeCallbacks(runnableRef);
			MyApp.saveLog("removeDelayedTask() @@@删除延时任务成功：","Logzzy1.log");
		}catch(Exception ex){
			MyApp.saveLog("removeDelayedTask() @@@删除延时任务错误："+ex.getMessage(),"Logzzy1.log");
		}
		
	}
	
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this service,
	 * and that thread needs a Looper.
	 */
	final Handler handler  = new Handler();
	/**
	 * Runs when the delay expires: marks playback stopped and releases the lock for the next item.
	 */
	private Runnable runnableRef  = new Runnable(){
			@Override
			public void run() {
		 	mState = PLAYING_STOP_STATE;
			
			GlobalParam.playLock.setState(IDLE_STATE);
			MyApp.saveLog(MyApp.getTimeShort()+"  delayedPlay  AutoPlayLock.IDLE_STATE"+GlobalParam.playLock.getState(), "Logzzy1.txt");
		}
	};
	
	// 延时2秒后解除播报锁
	public synchronized void delayedPlay(){

		// In border play the lock is released at once and the border-play receiver is told.
		// Otherwise the lock stays at 4 through the delay, the notification sound stops, and
		// mTourData is cleared.
		if (MyApp.getBorderPlayTts() == true) { // 如果是两点之间播报的景点，则通知两点之间播报已经结束

			mState = PLAYING_STOP_STATE;

			GlobalParam.playLock.setState(IDLE_STATE);
			MyApp.saveLog("播报结束的5秒lock揭开了", "autoTourControl.log");
			MyApp.getInstance().sendBroadcast(new Intent(MyApp.strBorderPlayCast));
			MyApp.saveLog("strBorderPlayCast 发出去了", "autoTourControl.log");
			MyApp.setBorderPlayTts(false);
		}else {
			MyApp.saveLog("调用TTSService delayedPlay 延时播报", "Logzzy1.txt");
			GlobalParam.playLock.setState(4);
			mTtsSound.stopTtsSound();// 停止播报真人请讲解通知音
			mTourData = null;
			handler.postDelayed(runnableRef, 2000);
		}
	}
	
	public synchronized void  onSpeakStopEvent(){

		// 停止播报真人请讲解通知音
		mTtsSound.stopTtsSound();
		mState = PLAYING_STOP_STATE;

		// Marks a finished tip as already played so that it is not picked again.
		if (mTourData!=null) {

			if (mTourData instanceof SceneTipObject) {
				SceneTipObject sto = (SceneTipObject) mTourData;
				if (sto != null) {
					sto.setPlayStatus(SceneTipObject.Already_Play);
				}

			}
		}
		MyApp.saveLog(MyApp.getTimeShort()+" onSpeakStopEvent delayedPlay：","2015-10-19.log");
		
		// delayedPlay runs before the listeners, so outside border play they already see
		// getTourData() return null.
		this.delayedPlay();
	

		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null) {
				listenList.get(i).onSpeakStop();
				MyApp.saveLog(" listenList：onSpeakStop called i"+i, "tttstoptest.log");

			}

		}
	}
	
	// 开始播报第一个发音的时候发起通知开始播报
	public synchronized void onSpeakStartEvent(){


		mState = PLAYING_STATE;
		
		// Stores the start time in GlobalParam, and the lock moves from 4 to PLAYING_STATE.
		GlobalParam.lastTtsPlayTimer = System.currentTimeMillis();
		
		GlobalParam.playLock.setState(PLAYING_STATE);
		
		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null) {
				listenList.get(i).onSpeakStart();
				MyApp.saveLog(" onSpeakStart called i"+i, "tttstoptest.log");

			}

		}
	}

	

	/**
	 * Duplicates are rejected using equals via contains, and null entries are skipped during
	 * notification.
	 */
	private List<OnTtsStateChangedListener> listenList = new ArrayList<OnTtsStateChangedListener>();
	public synchronized void addListener(OnTtsStateChangedListener listen) {
		if (!listenList.contains(listen)) {
			listenList.add(listen);
		}
	}

	public synchronized void removeListener(OnTtsStateChangedListener listen) {
		if (listenList.contains(listen)) {
			listenList.remove(listen);
		}
	}
	
	/**
	 * 播报状态接口
	 * 
	 */
	public  interface OnTtsStateChangedListener {

		//当开始播放第一个字的时候回调
		 void onSpeakStart();

		// 暂停播报时回调
		 void onSpeakPause();

		// 继续播报时回调
		 void onSpeakResumed();

		// 播报进度回调
		 void onSpeakProgress(int percent);

		// 播报停止时回调
		void onSpeakStop();

	};

	/**
	 * Last progress value accepted by setPercent; initPlayTimer resets it to 0.
	 */
	int percent = 0;
	// 讯飞参数设置
	public void setParam() {
		// 清空参数
		getSpeechSynthesizer().setParameter("params", null);
		// 根据合成引擎设置相应参数
		if (mEngineType == "local" && SpeechUtility.getUtility() != null && !SpeechUtility.getUtility().checkServiceInstalled() ) {
			mEngineType = "cloud";
			PreferencesUtils.putInt(ApkXFInstaller.PlayModeKey,3);
		}

		if (mEngineType.equals("cloud")) {
			getSpeechSynthesizer().setParameter("engine_type", "cloud");
			// 设置发音人
			if(GlobalParam.getAppVersionCode() == 1 ){
				getSpeechSynthesizer().setParameter("voice_name",enVoicer);
			}else{
				getSpeechSynthesizer().setParameter("voice_name",voicer);
			}
			

			// 设置合成语速
			getSpeechSynthesizer().setParameter("speed", "50");
			// 设置合成音调
			getSpeechSynthesizer().setParameter("pitch", "50");
			// 设置合成音量
			getSpeechSynthesizer().setParameter("volume", "50");
			// 设置播放器音频流类型
			getSpeechSynthesizer().setParameter("stream_type", "3");

		} else {
			// Only the engine type and an empty voice are set for local synthesis.
			getSpeechSynthesizer().setParameter("engine_type", "local");
			// 设置本地合成发音人 voice_name。
			getSpeechSynthesizer().setParameter("voice_name", "");
			// 本地合成不设置语速、音调、音量
		}
	}

	/**
	 * 合成回调监听。
	 */
	public SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {

			// Timing starts when audio actually begins, not when startSpeaking is called.
			setStartTime(System.currentTimeMillis());
			initPlayTimer();
			// 播放开始回调
			onSpeakStartEvent();

		}

		// Pause and resume are tracked by pauseSpeak and resumeSpeak rather than here.
		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

			setPercent(percent);
			
		}

		@Override
		public void onCompleted(SpeechError error) {
			MyApp.getInstance().clearAllNotify();
			MyApp.getInstance().mStopUiUpdate = true;
			if (error == null) {
				MyApp.saveLog(MyApp.getTimeShort() + " onCompleted ", "2015-10-19.log");

				// For an audio item the spoken direction is followed by the recording: the lock is
				// kept at 4, and the return skips the border-flag reset.
				if (mTourData != null && mTourData.isAudio()) {
					Log.e("test","如果真人语音文件存在，则继续播报真人语音\t");

					MyApp.saveLog("如果真人语音文件存在，则继续播报真人语音\t"+mTourData.getTourName(), "Logzzy.txt");
					MyApp.saveLog("如果真人语音文件存在，则继续播报真人语音\t"+mTourData.getTourName(), "radiusnew.log");
					MyApp.saveLog(MyApp.getTimeShort()+"如果真人语音文件存在，则继续播报真人语音\t"+mTourData.getTourName(), "2015-10-19.log");
					GlobalParam.playLock.setState(4);
					// 如果真人语音文件存在，则继续播报真人语音
					String strAudioPath = mTourData.getAudioPath();
					if (mTourData instanceof SceneObject) {
						SceneObject os = (SceneObject) mTourData;
						MyApp.saveLog("真人：是景区 模式="+GlobalParam.isWalkMode(), "logtts.txt");
						if (GlobalParam.isWalkMode() == true) {
							MyApp.saveLog("真人：进入了景区里面， 用景区的导游词", "logtts.txt");
							strAudioPath = os.getAudioPath_Scene();
						}
					}
					RingPlayer.getShareRingPlayer().onlinePlay(strAudioPath, mTourData.getTourName(),playMode);
					return;
				} else {


						
					// Text-only items end here through the normal stop path.
					onSpeakStopEvent();
					// 停止播报真人语音提示声音
					mTtsSound.stopTtsSound();
					
					MyApp.saveLog("playText=" + playText,
							"autoTourControl.log");

					Log.v("ttsfinish", "playText=" + playText);

				}

			} else {
				// A synthesis error ends the same way as a normal finish, with no error handling.
				onSpeakStopEvent();
			}

			MyApp.setBorderPlayTts(false);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 事件 21001 时重新创建合成对象
			if (eventType == 21001){
				// init() creates an object only when the field is null, so the field is cleared
				// first.
				mSpeechSynthesizer = null;
				init();
			}
		}
	};

	/**
	 * @return the mState
	 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * Called by TtsSound when the notification sound ends; this is the only shown call to
	 * startSpeakEvent.
	 */
	@Override
	public void onTtsSoundPlayStop() {
		// 在通知音播报结束之后，开始讯飞播报
		startSpeakEvent();
	}

	// 手动模式下停止播报
	public void clearManualPlay() {
		// Only manual playback is stopped; auto playback keeps running.
		if (this.getPlayMode() == TtsServcie.PLAY_MODE_MANUAL) {
			stopSpeak();
		}
	}

	/**
	 * 获取当前播放的模式、指手动和循环轮询
	 */
	public int getPlayMode() {
		// playMode is static, so every instance and the static getSpeakText share one value.
		return playMode;
	}

	/**
	 * 设置当前的播放模式,指手动和循环轮询
	 */
	public void setPlayMode(int _playMode) {
		playMode = _playMode;
	}

	/**
	 * 1 means offline synthesis, 3 online synthesis, and 2 the recorded-audio path.
	 */
	public int getCurrentPlayType() {
		return currentPlayType;
	}

	public void setCurrentPlayType(int currentPlayType) {
		this.currentPlayType = currentPlayType;
	}

	
	
	public boolean IsTTSMode(){
		// Reads the play type from the app's service instance rather than from this object.
		return MyApp.getInstance().getTtsServcie().getCurrentPlayType() != 2;
	}


	/**
	 * True only when checkNetworkStatus returns 0, the offline engine is absent or the utility is
	 * null, and the item has no recording. For example, an offline device without the engine and a
	 * text-only item gives true.
	 */
	public static boolean  ThreeNetWorkCondition(ITourData td){

		int iNetwork = MyApp.checkNetworkStatus();
		Log.e("testclick","-------------> a iNetwork = " + iNetwork);
		boolean bTTSOnline = false;
		if (SpeechUtility.getUtility() != null && SpeechUtility.getUtility().checkServiceInstalled() ){
			Log.e("testclick","-------------> 检查到迅飞已安装");
		}else{
			Log.e("testclick","============> 检查到迅飞没有安装");
			bTTSOnline = true;
		}
		Log.e("testclick","-------------> bTTSOnline = " + bTTSOnline);

		boolean bTrueVoice = td.isAudio();
		Log.e("testclick","-------------> 1 bTrueVoice = " + bTrueVoice);

		Log.e("testclick","-------------> bTrueVoice = " + bTrueVoice);

		return (iNetwork == 0) && bTTSOnline && !bTrueVoice;
	}



	public static String getTTSLanguageName(){

		// Parses the engine's "tts" resource report and returns the accent of the first entry
		// whose "selected" is "1".
		String resource = SpeechUtility.getUtility().getParameter("tts");


		Log.e("yuji","checkLocalResourceTTS resource="+resource);

		try{
			JSONObject object = new JSONObject(resource);
			int ret = object.getInt("ret");

			switch (ret){
				case 0:
					JSONObject data = object.getJSONObject("result");
					JSONArray ttsArray = data.optJSONArray("tts");
					// A missing tts array, like a parse error below, opens the engine settings and
					// returns "".
					if(ttsArray == null){
						SpeechUtility.getUtility().openEngineSettings("asr");
					}else{

						Log.e("yuji","checkLocalResourceTTS resource=  ttsArray.length() " + ttsArray.length());
						for(int i = 0; i< ttsArray.length();i++){
							String select = (String) ttsArray.getJSONObject(i).get("selected");
							Log.e("yuji","checkLocalResourceTTS resource= "+ i+" select="+select);

							String accent = (String) ttsArray.getJSONObject(i).get("accent");

							if(select.equals("1")){

								return accent;
							}
						}
					}
					break;
				default:
					break;
			}

		}catch (Exception e){
			SpeechUtility.getUtility().openEngineSettings("asr");
		}

	return "";

	}

}
