/*
 * Full-screen activity that shows a live camera preview, takes one JPEG when the capture button is
 * tapped and writes it to a timestamped file under the public Pictures/Log4AS folder. It then
 * finishes, returning the file path in the "data" extra with RESULT_OK. onResume opens the camera
 * and adds a fresh CameraPreview to the FrameLayout, and onPause stops the preview, releases the
 * camera and removes that view, so the camera is held only while the activity is in the
 * foreground. A tap calls takePicture, mPicture hands the bytes to SavePhotoTask, and its
 * onPostExecute sets the result and finishes.
 */
package tk.lanvavo.log4asfull.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tk.lanvavo.log4asfull.R;

public class CameraView extends Activity {
    private static final String TAG = "CameraView";
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Chosen once in onCreate, so the name carries the activity's start time, not the moment of
     * capture; SavePhotoTask writes to it.
     */
    private File pictureFile;
    private String file_picture;

    private FrameLayout preview;
    /**
     * Set only in onResume after a camera was opened, so onPause calls stopPreview only on a live
     * camera.
     */
    private boolean inPreview;//相机是否处于预览

    /**
     * Returns null when the camera is busy or missing; the activity then shows no preview and the
     * capture button does nothing.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open();
        }
        catch (Exception e){
        }
        return c;
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(TAG, "Start the call back");
            if (pictureFile == null){
                Log.d(TAG, "Error creating media file, check storage permissions: ");
                return;
            }

            new SavePhotoTask().execute(data);
        }
    };

    private File getOutputMediaFile(int type){
        // Returns null when the folder cannot be created or the type is anything but
        // MEDIA_TYPE_IMAGE.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Log4AS");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            Log.d(TAG, "Create File="+mediaFile.getPath());
        } else {
            return null;
        }

        return mediaFile;
    }

    public static final int MEDIA_TYPE_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        this.setContentView(R.layout.view_camera);

        // Looked up before the early return below, because onPause and onResume use it even when
        // no file could be named.
        preview = findViewById(R.id.camera_preview);
        pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        // Returning here leaves the capture button without listeners, while onResume still opens
        // the camera and shows the preview.
        if (pictureFile == null){
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        ImageButton captureButton = findViewById(R.id.button_capture);
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // get an image from the camera
                        Log.d(TAG, "start capture");
                        if (mCamera != null)
                            mCamera.takePicture(null, null, mPicture);
                    }
                }
        );

        // A long press only triggers autofocus, with an empty callback. Returning true consumes
        // the press so the click listener does not also take a picture.
        captureButton.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v){
                if (mCamera != null)
                    mCamera.autoFocus(new Camera.AutoFocusCallback(){
                        @Override
                        public void onAutoFocus(boolean b, Camera camera){}
                    });
                return true;
            }
        });
    }

    @Override
    public void onPause(){
        // stopPreview must come before release, and release frees the camera for other apps while
        // paused.
        if (inPreview){
            mCamera.stopPreview();
        }

        if (mCamera != null)
            mCamera.release();
        mCamera = null;
        inPreview = false;
        mPreview = null;
        // Removing the old CameraPreview keeps onResume from stacking a second surface over it.
        preview.removeAllViews();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mCamera == null)
            mCamera = getCameraInstance();
        // With no camera nothing is added, inPreview stays false and onPause only clears state.
        if (mCamera == null)
            return;

        mPreview = new CameraPreview(this, mCamera);
        preview.addView(mPreview);
        inPreview = true;
    }

    /**
     * SurfaceView bound to the camera given in the constructor; the preview starts only once the
     * surface exists, in surfaceCreated.
     */
    private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder mHolder;
        private Camera mCamera;

        public CameraPreview(Context context, Camera camera){
            super(context);
            mCamera = camera;

            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder holder){
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e){
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }

        /**
         * Nothing to do here, since onPause stops and releases the camera.
         */
        public void surfaceDestroyed(SurfaceHolder holder){}

        /**
         * Restarts the preview after a size or format change. Stopping first may fail when no
         * preview is running, and that failure is ignored; the display is then re-attached and
         * started.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h){
            if (mHolder.getSurface() == null){
                return;
            }

            try {
                mCamera.stopPreview();
            } catch (Exception e){

            }

            try{
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e){
                Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    /**
     * Writes the JPEG bytes off the UI thread and returns the file path, or null when opening or
     * writing fails; only jpeg[0] is used.
     */
    class SavePhotoTask extends AsyncTask<byte[], String, String> {
        @Override
        protected String doInBackground(byte[]... jpeg) {
            Log.d(TAG, "AsyncTask start");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);
                fos.write(jpeg[0]);
                fos.close();
                Log.d(TAG, "End asyncTask");
            } catch (IOException e) {
                Log.e("SaveTask", "Exception in photoCallback", e);
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                return (null);
            }
            return pictureFile.getPath();
        }

        @Override
        protected void onPostExecute(String result) {
            // Called on the UI thread; result is null when the write failed, and the activity
            // then finishes without RESULT_OK.
            if (result != null) {
                file_picture = pictureFile.getPath();
                Intent intent = new Intent();
                intent.putExtra("data", file_picture);
                Log.d(TAG, "Return="+file_picture);
                CameraView.this.setResult(RESULT_OK, intent);
            }
            CameraView.this.finish();
        }
    }
}
