/*
 * Runs one plug-in call from the command line under Robolectric and prints the single message the
 * call sends to Unity. startActivity must run before any call so that UnityPlayer.currentActivity
 * holds a Robolectric activity. nextMessage then pumps the main looper while it polls the stub's
 * queue, so work posted to that looper can finish. The other tests reuse both helpers.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import norrato.get.thumb.GetThumbnail;
import obvorio.com.addsound.ControlClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays Unity's part for one call.
 * mvn -q test -Dtest=UnityHost -Dcall=merge -Dargs=clip.mp4,song.m4a,out.mp4
 * For -Dcall=doLoad the second arg names the file that receives getThumb()'s bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /** Hands the plug-in an activity, as Unity does. */
    public static void startActivity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits up to a minute for Unity's next message, idling the main looper where GetThumbnail answers. */
    public static String nextMessage() throws InterruptedException {
        // Returns null if a minute passes with no message. Each pass idles the looper and then
        // waits at most 50 ms, so a message from a worker thread is seen within about 50 ms.
        long end = System.currentTimeMillis() + 60000;
        String message = null;
        while (message == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            message = UnityPlayer.messages.poll(50, TimeUnit.MILLISECONDS);
        }
        return message;
    }

    @Test
    public void call() throws Exception {
        startActivity();
        // Arguments are split on commas, so a path that contains a comma cannot be passed.
        String[] args = System.getProperty("args", "").split(",");
        GetThumbnail thumbnail = new GetThumbnail();
        switch (System.getProperty("call", "")) {
            case "split":
                ControlClass.split(args[0], args[1]);
                break;
            case "convertToWAV":
                ControlClass.convertToWAV(args[0], args[1]);
                break;
            case "convertToM4A":
                ControlClass.convertToM4A(args[0], args[1]);
                break;
            case "merge":
                ControlClass.merge(args[0], args[1], args[2]);
                break;
            case "doLoad":
                thumbnail.doLoad(args[0]);
                break;
            default:
                throw new IllegalArgumentException("-Dcall is one of split, convertToWAV, convertToM4A, merge, doLoad");
        }
        System.out.println(nextMessage());
        // Only a call that left a thumbnail writes args[1]. The message is printed first, so it
        // still appears if the write fails.
        if (thumbnail.getThumb() != null) {
            Files.write(Paths.get(args[1]), thumbnail.getThumb());
        }
    }
}
