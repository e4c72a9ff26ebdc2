/*
 * Turns a file path into PNG bytes off the main thread and tells Unity whether it worked. doLoad
 * starts an AsyncTask whose background step grabs a video frame or decodes an image and stores the
 * PNG bytes in the shared field arrayResult. onPostExecute then sends "1" or "0" to pickMethod on
 * the Unity object pickObj, and getThumb returns whatever the last finished task stored.
 */
package norrato.get.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;

public class GetThumbnail {
    /**
     * Written on the background thread and read on the main thread; null before any load finishes
     * and after a failed one.
     */
    private byte[] arrayResult;

    private Bitmap getThumbInBitmap(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    public void doLoad(String path) {
        // Each call starts a new task, and all tasks share arrayResult, so the last one to finish
        // wins.
        new GetThumb().execute(path);
    }

    public byte[] getThumb(){
        return arrayResult;
    }

    // Loads a thumbnail (video frame or image) as PNG bytes and notifies Unity of the result.
    private class GetThumb extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... paths) {
            String path = paths[0];
            Bitmap thumbnail;
            // Matches anywhere in the path and is case-sensitive, so a path ending in ".MP4" goes
            // to decodeFile instead.
            if (path.contains(".mp4")) {
                thumbnail = getThumbInBitmap(path);
            }else{
                thumbnail = BitmapFactory.decodeFile(path);
            }
            if (thumbnail == null){
                arrayResult = null;
            }else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                arrayResult = bytes.toByteArray();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (arrayResult != null) {
                UnityPlayer.UnitySendMessage("pickObj", "pickMethod", "1");
            } else {
                UnityPlayer.UnitySendMessage("pickObj", "pickMethod", "0");
            }
        }

    }

}
