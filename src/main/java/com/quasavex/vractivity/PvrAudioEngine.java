/*
 * Plays audio files found under the device's external storage directory, using one MediaPlayer
 * track and a pool of short clips. playSound, replaySound, pauseSound, resumeSound and stopSound
 * act on the player made by the last PreloadSoundFile. stopSound releases that player, so a new
 * preload is needed after it. PreloadShortSound creates the SoundPool on first use and returns an
 * id for playShortSound. Both preload methods block the calling thread for a fixed time.
 */
package com.quasavex.vractivity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * Holds one MediaPlayer for long sounds and one SoundPool for short sounds. Each long-sound preload
 * releases and replaces the earlier player; short sounds are all loaded into the one SoundPool.
 */
public class PvrAudioEngine {
    private SoundPool sp;
    //声音id
    private int soundID;
    private String path;
    HashMap sounddata;
    /**
     * Set by pauseSound and reset by resumeSound, but it is only logged, since start() itself
     * carries on from the paused point.
     */
    private int position;
    /**
     * Only the latest stream is kept, so an earlier stream that is still playing can no longer be
     * paused, resumed or stopped.
     */
    private int currentStreamID;
    MediaPlayer mediaPlayer;
    //加载长音效
    protected boolean PreloadSoundFile(String filePath){
        Log.v("Jasper", "\ufffd\ufffd\ufffd\ubeaf\ufffd\ufffd");
        boolean ret = true;
        String sdcard = Environment.getExternalStorageDirectory().toString();
        Log.v("Jasper", "\ufffd\ufffd\ufffd\ufffd");
        // No separator is added, so filePath needs a leading slash: "/audio/bgm.mp3" gives
        // "<storage>/audio/bgm.mp3".
        String fullPath = sdcard + filePath;
        Log.v("Jasper", "path" + fullPath);
        File file = new File(fullPath);
        if (!file.exists() || file.length() == 0) {
            Log.v("Jasper", "\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            return false;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fullPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs in the background, so a true result only means the file exists and
            // setup threw nothing, not that the player is ready.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.v("Jasper","\ufffd\ufffd\ufffd\u0633\u0279\ufffd");
                    try{
                        mediaPlayer.setOnErrorListener(new OnErrorListener() {
                            //当前出现了异常应该进行处理
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.v("Jasper", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                                // Returning false leaves the error unhandled, so MediaPlayer goes
                                // on to its completion callback.
                                return false;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.v("Jasper","\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
                    }

                }
            });
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.v("Jasper","\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
            ret = false;
        }


        return ret;
    }
    //播放慢音效
    protected void playSound(){

        try{
            Log.v("Jasper","\ufffd\ufffd\ufffd\u017f\ufffd\u02bc");
            // With no player, after stopSound or before any preload, this throws and the exception
            // is only logged.
            mediaPlayer.start();

        }catch (Exception e){
            e.printStackTrace();
            Log.v("Jasper","\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
        }
    }
    protected void replaySound(){
        // A playing track restarts from zero. Otherwise start() continues from where the track
        // stopped, which after a pause is the paused point, not the beginning.
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.seekTo(0);
        }
        else {
            playSound();
        }

    }
    protected void stopSound(){
        if(mediaPlayer != null){
            // A paused or finished player is not stopped or released, so playSound can still start
            // it.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;


                Log.v("Jasper","\u0363\u05b9\ufffd\ufffd\ufffd\ufffd");
            }

        }


    }
    protected void pauseSound(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            position = mediaPlayer.getCurrentPosition();
            Log.v("Jasper","pause_position"+position);
            mediaPlayer.pause();

        }

    }
    //恢复
    protected void resumeSound(){
        if (mediaPlayer != null){
            try{
                mediaPlayer.start();
                Log.v("Jasper","resume_position"+position);
                position = 0;
            }catch(Exception e){
                Log.v("Jasper","\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
            }
        }

    }
    //加载短音效文件函数
    public int PreloadShortSound(String filePath){
        String sdcard = Environment.getExternalStorageDirectory().toString();
        String fullPath = sdcard + filePath;
        Log.v("Jasper", "path" + fullPath);
        File file = new File(fullPath);
        if (!file.exists() || file.length() == 0) {
            return 0;
        }
        if (sp == null) {
            // At most five short-sound streams can play at once, all on the music stream.
            sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
            sounddata = new HashMap();
        }
        soundID = sp.load(fullPath,1);
        sounddata.put(soundID, soundID);
        // Each call replaces the pool's load listener, so only the most recent one stays
        // registered.
        sp.setOnLoadCompleteListener(new OnLoadCompleteListener()
        {
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status)
            {
                Log.v("Jasper", "\ufffd\ufffd\u0427\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdsounddata"+sounddata.size());
                Log.v("Jasper", "\ufffd\ufffd\u0427\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdsampleId"+sampleId);
            }
        });
        try {
            // The caller is blocked for one second, and the id is returned whether or not loading
            // has finished by then.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.v("Jasper","soundID"+soundID);
        return soundID;

    }
    //播放短音效
    public void playShortSound(int playSoundID,int playTime){
        Log.v("Jasper","\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\u0176\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Full volume on both channels, with priority 1 and rate 1.0. playTime is the loop count:
        // 0 plays once and -1 loops forever.
        currentStreamID = sp.play(playSoundID, 1, 1, 1, playTime, 1);
    }
    //暂停
    public void pauseShortSound(){
        // The short-sound pause, resume and stop calls need a prior PreloadShortSound that found
        // its file, since sp stays null until then.
        sp.pause(currentStreamID);
    }
    //恢复
    public void resumeShortSound(){
        sp.resume(currentStreamID);
    }

    public void stopShortSound(){
        sp.stop(currentStreamID);
    }
}
