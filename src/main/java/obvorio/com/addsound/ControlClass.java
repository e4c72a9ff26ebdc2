/*
 * Runs media jobs through FfmpegMgr away from the calling thread, for static calls made from
 * Unity: splitting, converting to WAV or M4A, and merging. Each public method starts a new thread
 * that gets FfmpegMgr from UnityPlayer.currentActivity and hands it a ShellCallback. Every
 * callback logs each output line under TAG. On completion it logs the exit value and sends it as
 * text to the Unity object pickObj, method pickMethod. All four methods report to that same
 * receiver with only the exit value, so Unity cannot tell which job finished, and jobs started
 * back to back run concurrently with no ordering between them.
 */
package obvorio.com.addsound;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ControlClass {

    /**
     * Log tag shared by every callback in this class.
     */
    public static final String TAG = "CONTROL CLASS";

    /**
     * split video and audio to two files
     */
    public static void split(final String video, final String audio)
    {
        // Returns at once; the result arrives later only through the Unity message sent in
        // processComplete.
        Thread thread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // UnityPlayer.currentActivity is read on the worker thread when it runs,
                        // not when split was called.
                        FfmpegMgr cmd = FfmpegMgr.getInstance(UnityPlayer.currentActivity);
                        cmd.split(video, audio, new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String shellLine) {
                                Log.d(TAG, shellLine);
                            }

                            @Override
                            public void processComplete(int exitValue) {
                                Log.d(TAG, String.valueOf(exitValue));
                                // The exit value is sent as its decimal string, so 0 arrives in
                                // Unity as "0".
                                UnityPlayer.UnitySendMessage("pickObj","pickMethod",String.valueOf(exitValue));
                            }
                        });
                    }
                });
        thread.start();
    }



    /**
     * Passes 44100 and 2 to convertToWaveAudio as fixed values, so callers cannot choose them.
     */
    public static void convertToWAV(final String in, final String out)
    {
        Thread thread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {
                            FfmpegMgr cmd = FfmpegMgr.getInstance(UnityPlayer.currentActivity);
                        cmd.convertToWaveAudio(in, out, 44100, 2, new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String shellLine) {
                                Log.d(TAG, shellLine);
                            }

                            @Override
                            public void processComplete(int exitValue) {
                                Log.d(TAG, String.valueOf(exitValue));
                                UnityPlayer.UnitySendMessage("pickObj","pickMethod",String.valueOf(exitValue));
                            }
                        });
                        } catch (Exception e) {
                            // An exception caught here is only printed, and pickMethod receives no
                            // call for this job.
                            e.printStackTrace();
                        }
                    }
                });
        thread.start();
    }

    //convert audio file to m4a audio file
    public static void convertToM4A(final String in , final String out)
    {
        Thread thread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {

                            FfmpegMgr cmd = FfmpegMgr.getInstance(UnityPlayer.currentActivity);

                            cmd.convertToM4AAudio(in, out, new ShellUtils.ShellCallback() {
                                @Override
                                public void shellOut(String shellLine) {
                                    Log.d(TAG, shellLine);
                                }

                                @Override
                                public void processComplete(int exitValue) {
                                    Log.d(TAG, String.valueOf(exitValue));
                                    UnityPlayer.UnitySendMessage("pickObj","pickMethod",String.valueOf(exitValue));
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        thread.start();
    }


    /**
     * Like split, it has no catch, so an exception thrown on the worker thread ends that thread
     * without any Unity message.
     */
    public static void merge(final String video , final String audio, final String out)
    {

        Thread thread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FfmpegMgr cmd = FfmpegMgr.getInstance(UnityPlayer.currentActivity);
                        cmd.merge(video,audio,out, new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String shellLine) {
                                Log.d(TAG, shellLine);
                            }

                            @Override
                            public void processComplete(int exitValue) {
                                Log.d(TAG, String.valueOf(exitValue));
                                UnityPlayer.UnitySendMessage("pickObj","pickMethod",String.valueOf(exitValue));
                            }
                        });
                    }
                });
        thread.start();
    }



}
