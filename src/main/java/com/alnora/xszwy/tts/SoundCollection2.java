/*
 * Plays a list of sound resources one after another through a SoundPool, with a delay per entry.
 * Play builds a new pool sized to the list and starts loading every entry. onLoadComplete counts
 * finished loads in iCounter, and once all have reported it resets the counter and posts one
 * delayed message per entry. Each message makes the handler play the next sample in list order,
 * and the pool reference is dropped after the last one. iCounter is shared by both phases, so all
 * loads must finish before playback starts.
 */
package com.alnora.xszwy.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundCollection2 implements SoundPool.OnLoadCompleteListener {

    /**
     * Element 0 of each entry is a raw resource id for SoundPool.load; element 1 is the delay in
     * milliseconds added before the next entry plays.
     */
    private List<int[]> currentPlayList=new ArrayList<int[]>();

    private int index=0;


    public SoundCollection2(Context context) {
        this.context = context;
    }

    private Context context;

    public void Play(final List<int[]> playList)

    {
        Log.e("TtsSound", "Play called");
        currentPlayList = playList;
        // 1  初始化声音池，第一个参数是池子里面总共可以装多少个音频文件,第二个是声音的类型，第三个是音频文件的质量。
        soundPool = new SoundPool(currentPlayList.size(), AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);

        // At this stage iCounter counts completed loads; onLoadComplete resets it before the
        // handler reuses it as the play position.
        iCounter = 0;

        for(int i = 0;i<currentPlayList.size();i++){
            int []currentPlay = currentPlayList.get(i);
            Log.e("TtsSound", "0=" + currentPlay[0] + " " + "1="+currentPlay[1]);
            //load(播放的音乐是在哪，写上下文，播放哪首歌)## 此处进行音频文件的装入
            musicId.put(i, soundPool.load(this.context,currentPlay[0], 1));
        }
    }

    private void startPlayNext()
    {
        Log.e("TtsSound", "startPlayNext called " + "index=" + index + " " + currentPlayList.size());
        if(index<currentPlayList.size())
        {
            int []currentPlay=currentPlayList.get(index);
            PlayMe(currentPlay[0]);
        }
    }
    private void PlayMe(final int iMP3Id) {
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // musicId maps list position to the sample id returned by load, so samples play in
            // list order at full volume on both channels, with no loop and at normal rate.
            soundPool.play(musicId.get(iCounter),
                    1, 1, 0, 0, 1);
            iCounter++;

            if(iCounter>=currentPlayList.size())
            {
                soundPool = null;
            }
        }

    };
    int iCounter = 0;
    SoundPool soundPool = null;
    HashMap<Integer,Integer>musicId = new HashMap<Integer,Integer>();

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.e("TtsSound", "onLoadComplete sampleId="+sampleId+" status="+status);

        // Loads are counted whatever their status, so a failed load still counts toward starting
        // playback.
        iCounter++;

        if(iCounter>=currentPlayList.size())
        {
            Log.e("TtsSound", "需要开始播报了");
            // all samples loaded: schedule each one after the accumulated delays of the previous ones
            int iDelay=0;
            iCounter = 0;
            for(int i = 0;i<currentPlayList.size();i++) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, iDelay);

                // Delays add up: for entries with delays 500 and 300, messages fire at 0, 500 and
                // 800 ms. The last entry's delay is never used.
                iDelay = iDelay + currentPlayList.get(i)[1];
            }
        }

    }
}
