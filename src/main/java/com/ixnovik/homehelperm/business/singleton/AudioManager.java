/*
 * Records microphone audio to a file through one MediaRecorder held by a single eagerly created
 * shared instance. start() discards any earlier recorder, then sets the source, 3GP container,
 * AMR-NB encoder and output path in that order before prepare() and start(). stop() and release()
 * end the session. The isRecording flag makes a repeated start or stop return early. The optional
 * listener is told about each start and stop once it has succeeded.
 */
package com.ixnovik.homehelperm.business.singleton;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class AudioManager
{


    private MediaRecorder mediaRecorder;

    /**
     * Set only after prepare() and start() both return, so a failed start leaves it false and a
     * later start() may retry.
     */
    boolean isRecording;
    OnAudioListener onAudioListener;
    private static AudioManager instance = new AudioManager();
    private static String TAG = AudioManager.class.getSimpleName();


    private AudioManager(){}
    public static AudioManager getInstance()
    {
        return instance;
    }


    public void start(String path) throws IOException {
        if (isRecording)
            return;
        // Each session gets a new recorder, and any earlier one is released first.
        setUpRecorder();
        //第二步 设置录音的声音来源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //第三步 设置录制的音频的输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //第四步 设置音频的编码格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //保存录音文件
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
        {
            @Override
            public void onError(MediaRecorder mr, int what, int extra)
            {
                Log.e(TAG, "error" + what);
            }
        });
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener()
        {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra)
            {
                Log.e(TAG, "onInfo" + what);
            }
        });

        // prepare() needs the source, format, encoder and file already set; if it or start()
        // throws, the method exits before the flag and the listener are touched.
        mediaRecorder.prepare();
        mediaRecorder.start();
        isRecording = true;
        if (onAudioListener != null)
            onAudioListener.onStart();

    }

    public void setUpRecorder()
    {
        // Null on the very first start, so there is nothing to release yet.
        if (mediaRecorder != null)
            mediaRecorder.release();
        mediaRecorder = new MediaRecorder();
    }

    public boolean isRecording()
    {
        return isRecording;
    }

    public void stop()
    {
        if (!isRecording)
            return;
        if (mediaRecorder == null)
            return;
        // The flag is cleared before stop(), so it is already false if stop() throws; the recorder
        // is released either way.
        isRecording = false;
        try {
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
        }
        if (onAudioListener != null)
            onAudioListener.onStop();

    }

    /**
     * Releases without calling stop() first and clears the flag, but does not call the listener's
     * onStop.
     */
    public void release()
    {
        if (mediaRecorder != null)
            mediaRecorder.release();
        isRecording = false;
    }

    public void setOnAudioListener(OnAudioListener onAudioListener)
    {
        this.onAudioListener = onAudioListener;
    }


    /**
     * Both callbacks run on the thread that called start() or stop(), right after that call
     * succeeds.
     */
    public interface OnAudioListener
    {
        void onStart();

        void onStop();
    }


}
