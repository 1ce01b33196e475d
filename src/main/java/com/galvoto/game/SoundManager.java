/*
 * Wraps a SoundPool keyed by raw resource id. initSounds must run before addSound, and addSound
 * must run before that id is played, because play looks up the pool's sample id in the map.
 */
package com.galvoto.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

class SoundManager 
{
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager  mAudioManager;
    private Context mContext;
    
    public SoundManager()
    {
    }
    public void release() 
    {
            mSoundPool.release();
    }
    
    public void initSounds(Context theContext) 
    {
            mContext = theContext;
            // At most five streams play at once on the music stream. The last argument is the
            // sample-rate conversion quality.
            mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            mSoundPoolMap = new HashMap<Integer, Integer>();
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }
 
    
    public void addSound(int SoundID)
    {
            // load returns the pool's own sample id, which is stored under the resource id.
            // Loading is asynchronous, so a sound played right after adding may not be heard yet.
            mSoundPoolMap.put(SoundID, mSoundPool.load(mContext, SoundID, 1));
    }
    public void playSound(int index) 
    {
        // Fixed 0.7 volume on both channels, priority 1, no loop and normal rate.
        mSoundPool.play(mSoundPoolMap.get(index), 0.7f, 0.7f,1, 0, 1.0f);
    }
    
    public void playSound(int index, int priority, int loop) 
    {
        mSoundPool.play(mSoundPoolMap.get(index), 0.7f, 0.7f,priority, loop, 1.0f);
    }
    
    public void playLoopedSound(int index) 
    {
        // Uses the current music stream volume for both channels. A loop of -1 repeats until the
        // stream is stopped.
        float streamVolumeCurrent = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        mSoundPool.play(mSoundPoolMap.get(index), streamVolumeCurrent,
                streamVolumeCurrent, 1, -1, 1f);
    }
}
