/*
 * Tracks a driver's eyes through the front camera: it finds a face in each frame, counts eye
 * detections in a band of that face, and uses those counts first to calibrate and then to decide
 * whether the driver is drowsy. onResume copies cascade XML resources to private files to build
 * OpenCV classifiers. onCameraFrame runs on the camera thread, rotates and shrinks the gray frame,
 * detects faces and passes an eye band to process. In process, mIntStatus 0 collects eye counts
 * for mLongNanoCalibrateTime seconds, then sets thresholds and saves them through SharedPrefs;
 * mIntStatus 1 marks each frame open or closed and sets mIsSleep every mLongNanoDetectTime
 * seconds. The show methods post overlays and chained sounds to the UI thread, gated by
 * currentState, isPlayAnimate and isSleepAlready.
 */
package com.fentatro.driveawake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.fentatro.driveawake.utils.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

/**
 * Frames arrive through CvCameraViewListener2 callbacks, so most fields below are written from the
 * camera thread and read inside Runnables posted with runOnUiThread, with no locking between them.
 */
public class FdActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String    TAG                 = "DriveAwake";
    /**
     * Channel order follows the RGBA preview mat this is drawn on, so this is opaque green.
     */
    private static final Scalar    FACE_RECT_COLOR     = new Scalar(0, 255, 0, 255);
    private static final Scalar    EYE_RECT_COLOR      = new Scalar(255, 0, 0, 255);

    /**
     * mMatRgba and mMatGray are replaced by the camera bridge's mats on every frame; the empty
     * mats made in onCameraViewStarted only fill them until the first frame.
     */
    private Mat                    mMatRgba;
    private Mat                    mMatGray;
    /**
     * mMatTemp is the downscaled image used for face search. It is released and rebuilt every
     * frame.
     */
    private Mat                    mMatTemp;
    /**
     * mMatFullTemp is the full-size, rotated, equalized gray image. process crops eye bands from
     * it, so it must stay valid until process returns within the same frame.
     */
    private Mat                    mMatFullTemp;

    private CascadeClassifier      mCascadeClassifierEyeLeft;
    private CascadeClassifier      mCascadeClassifierEyeRight;
    /**
     * process is only ever given this classifier. The empty check in onResume does not test it;
     * process calls empty() on it itself.
     */
    private CascadeClassifier      mCascadeClassifierEye;
    private CascadeClassifier      mCascadeClassifierFace;

    /**
     * With the relative size at 0, the product in onCameraFrame is never positive.
     * mIntAbsoluteFaceSize then stays 0 and the face search has a 0x0 minimum size.
     */
    private float                  mFloatRelativeFaceSize = 0;
    private int                    mIntAbsoluteFaceSize   = 0;

    private CameraBridgeViewBase   mCameraBridgeViewBase;

    /**
     * Set and cleared by process at the end of each detect window. onCameraFrame reads it to pick
     * showSleeping or showDetecting. onResume clears it.
     */
    private boolean                mIsSleep = false;
    /**
     * Divisor for the face-search image and multiplier for the rectangles found in it. A 1280x720
     * frame becomes 720x1280 after rotation and 72x128 for the search.
     */
    private int                    mIntScale = 10;

    // Self Calibration
    private int                    mIntStatus            = 0;
    /**
     * mIntOpen and mIntClose count open and closed frames in the current run of the detect window.
     * When an open frame follows a run with more closed than open frames, both are added into
     * mIntTempOpen and mIntTempClose and then zeroed.
     */
    private int                    mIntOpen              = 0;
    private int                    mIntClose             = 0;
    private int                    mIntTempOpen          = 0;
    private int                    mIntTempClose         = 0;
    /**
     * mIntCountDetect and mIntCountFrameRate both grow once per calibration frame with eyes. The
     * first is saved and used for the retry test; the second gives the frame-rate threshold.
     */
    private int                    mIntCountDetect       = 0;
    private int                    mIntCountFrameRate    = 0;
    /**
     * Number of newest history entries that must all be open before mIsSleep is cleared at the end
     * of a window.
     */
    private int                    mIntCountOpenFrameRate = 5;

    /**
     * Eye counts from calibration frames, trimmed once calibration succeeds. It is saved as a
     * string set, so equal values collapse: counts 3, 3 and 4 are stored as "3.0" and "4.0".
     */
    private ArrayList<Double>      mArrayListFrequency   = new ArrayList<>();
    /**
     * Open (1) / closed (0) history of detect frames, newest first, trimmed to at most 11 entries
     * before each insert.
     */
    private List<Integer>          mArrayListTemp        = new ArrayList<>();

    /**
     * Running estimate of an open-eye count. It is seeded from the calibration samples, moved
     * halfway toward each open count, and capped at mDoubleMAXFrequency.
     */
    private double                 mDoubleAVGFrequency   = 0;
    /**
     * A frame counts as open when its eye count is at least this share of the running average.
     * With an average of 6, that needs a count of 3.
     */
    private double                 mDoubleAVGRate        = 0.5;
    private double                 mDoubleMAXFrequency   = 0;
    private double                 mDoubleMINFrequency   = 0;
    /**
     * Calibration samples below this share of the largest sample are dropped. With a maximum of 8,
     * samples under 2.0 go.
     */
    private double                 mDoubleMINRate        = 0.25;
    /**
     * Minimum number of frames a detect window must contain before a closed-dominant window can
     * set mIsSleep.
     */
    private double                 mDoubleAvgFrameRate   = 0;

    /**
     * All three times are whole seconds from System.nanoTime. When no face is seen, the overlap
     * time measures the gap that gets added to the detect or calibrate start.
     */
    private long                   mLongCurrentNanoOverlapTime;
    private long                   mLongCurrentNanoDetectTime;
    private long                   mLongCurrentNanoCalibrateTime;
    /**
     * Calibration lasts 10 seconds and each detect window lasts 3. Both also feed the frame-rate
     * threshold formula in process.
     */
    private long                   mLongNanoCalibrateTime = 10;
    private long                   mLongNanoDetectTime = 3;

    /**
     * One player is shared by every clip. Each show method loads a new clip only when the player
     * is idle, so a looping alert blocks all other sounds.
     */
    private MediaPlayer            mMediaPlayer;
    /**
     * Shared by all overlays. Each overlay's toggle button flips it, and the next overlay opens in
     * the same mode.
     */
    private boolean                isNightMode = false;

    /**
     * Values for currentState, which records which overlay was last requested. It keeps each
     * overlay from being shown twice in a row.
     */
    private int                    STATE_SHOW_CAMERA = 0;
    private int                    STATE_DETECTING = 1;
    private int                    STATE_NOT_DETECT = 2;
    private int                    STATE_SLEEPING = 3;

    /**
     * These descriptors stay open for the activity's lifetime so clips can be reloaded by file
     * descriptor; onDestroy closes them.
     */
    private AssetFileDescriptor    mAssetFileDescriptorAlert;
    private AssetFileDescriptor    mAssetFileDescriptorEyeDetect;
    private AssetFileDescriptor    mAssetFileDescriptorNotEyeDetect;
    private AssetFileDescriptor    mAssetFileDescriptorSpeakCanDetect;
    private AssetFileDescriptor    mAssetFileDescriptorSpeakNotDetect;

    /**
     * Set once a sleep overlay is shown and never cleared in this class. After that it blocks the
     * not-detect and detecting overlays, and the next open-eyes frame opens the map activity
     * instead.
     */
    private boolean                isSleepAlready = false;
    private int                    currentState = STATE_SHOW_CAMERA;

    /**
     * Set before the map activity starts so frames handled before finish() takes effect do not
     * launch it again.
     */
    boolean                        isGotoMap = false;

    private ImageView              imgTop;
    /**
     * Comes from the "is_activate" extra. It becomes true after a successful calibration started
     * from the preset page.
     */
    private boolean                isDetectPage;
    private FrameLayout            content;
    private ImageButton            btnBack;

    private ImageView              imgNumber;
    private ImageView              imgStatus;
    /**
     * Last countdown value handed to the UI. The initial -1 differs from every elapsed time, so
     * the first call always posts.
     */
    private int                    currentStatus = -1;

    /**
     * successAlready stops the success image from being shown twice. mustCalibrate is false when a
     * saved calibration was loaded.
     */
    private boolean                successAlready = false;
    private boolean                mustCalibrate = true;
    /**
     * True while an overlay's animation or sound chain is running. Each show method returns at
     * once while it is set.
     */
    private boolean                isPlayAnimate;

    @Override
    public void onResume() {
        super.onResume();
        // Loads the OpenCV native library in-process. This must come before any Mat or
        // CascadeClassifier is created here or in the camera callbacks.
        OpenCVLoader.initStatic(true);
        Log.i(TAG, "OpenCV loaded successfully");
        try {
            InputStream is;
            FileOutputStream os;
            File cascadeDir, cascadeFile;
            byte[] buffer;
            int bytesRead;

            is = getResources().openRawResource(R.raw.lbpcascade_frontalface);
            cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, "lbpcascade_frontalface.xml");
            os = new FileOutputStream(cascadeFile);

            buffer = new byte[4096];
            bytesRead = 0;
            // read returns -1 at end of stream; each chunk writes only the bytesRead bytes it
            // filled.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // The classifier reads the XML while it is constructed, so the copy can be deleted
            // right after. Deleting the directory succeeds only when it is empty.
            mCascadeClassifierFace = new CascadeClassifier(cascadeFile.getAbsolutePath());
            cascadeFile.delete();
            cascadeDir.delete();
            is.close();
            os.close();

            is = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, "haarcascade_eye.xml");
            os = new FileOutputStream(cascadeFile);

            buffer = new byte[4096];
            bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            mCascadeClassifierEye = new CascadeClassifier(cascadeFile.getAbsolutePath());
            cascadeFile.delete();
            cascadeDir.delete();
            is.close();
            os.close();

            is = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, "haarcascade_eye_right.xml");
            os = new FileOutputStream(cascadeFile);

            buffer = new byte[4096];
            bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            mCascadeClassifierEyeRight = new CascadeClassifier(cascadeFile.getAbsolutePath());
            cascadeFile.delete();
            cascadeDir.delete();
            is.close();
            os.close();

            is = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, "haarcascade_eye_right.xml");
            os = new FileOutputStream(cascadeFile);

            buffer = new byte[4096];
            bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            mCascadeClassifierEyeLeft = new CascadeClassifier(cascadeFile.getAbsolutePath());
            cascadeFile.delete();
            cascadeDir.delete();
            is.close();
            os.close();

            // If any of the face, right or left classifiers failed to parse, all three are set to
            // null. onCameraFrame then skips face search, and every frame counts as having no
            // face.
            if (mCascadeClassifierFace.empty() || mCascadeClassifierEyeRight.empty() || mCascadeClassifierEyeLeft.empty()) {
                mCascadeClassifierFace = null;
                mCascadeClassifierEyeRight = null;
                mCascadeClassifierEyeLeft = null;
                Log.e(TAG, "Failed to load cascade classifier");
            } else {
                Log.i(TAG, "Loaded cascade classifier");
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
        }

        // Starts the camera. The bridge then calls onCameraViewStarted and begins delivering
        // frames to onCameraFrame.
        mCameraBridgeViewBase.enableView();
        mIsSleep = false;

        // Resetting the overlap time keeps the paused period from being counted as a no-face gap
        // on the first frame after resume.
        mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
        // The calibration countdown restarts on every resume while still uncalibrated. Once
        // calibrated, it is left alone, and a saved calibration starts its first detect window.
        if (mIntStatus == 0) mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
        else if (mLongCurrentNanoDetectTime == 0) mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "called onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display on while monitoring, since a timed-out screen would stop the camera
        // preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.face_detect_surface_view);

        content = (FrameLayout)findViewById(R.id.content);
        btnBack = (ImageButton)findViewById(R.id.btn_back);
        imgTop = (ImageView)findViewById(R.id.img_top);
        imgNumber = (ImageView)findViewById(R.id.img_no);
        imgStatus = (ImageView)findViewById(R.id.status);
        imgNumber.setVisibility(View.GONE);
        imgStatus.setVisibility(View.GONE);

        Intent intent = this.getIntent();
        // getExtras() returns null for an intent with no extras, so the starting intent must carry
        // "is_activate" or this line throws.
        isDetectPage = intent.getExtras().getBoolean("is_activate");
        if(isDetectPage) {
            imgTop.setImageResource(R.drawable.top_detecting);
        }else{
            imgTop.setImageResource(R.drawable.top_preset);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The overlay container stays hidden until one of the show methods fills it.
        content.setVisibility(View.GONE);

        mCameraBridgeViewBase = (CameraBridgeViewBase) findViewById(R.id.fd_activity_surface_view);
        mCameraBridgeViewBase.setCvCameraViewListener(this);
        // Uses the front camera so the driver's face is in view. The mirroring in onCameraFrame
        // depends on this choice.
        mCameraBridgeViewBase.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);

        // The raw sounds are opened once here. The show methods reuse these descriptors with
        // setDataSource on each play.
        mAssetFileDescriptorAlert = getResources().openRawResourceFd(R.raw.alertsound);
        mAssetFileDescriptorEyeDetect = getResources().openRawResourceFd(R.raw.eyedetected);
        mAssetFileDescriptorNotEyeDetect = getResources().openRawResourceFd(R.raw.eye_not_detect);
        mAssetFileDescriptorSpeakCanDetect = getResources().openRawResourceFd(R.raw.speak_detect);
        mAssetFileDescriptorSpeakNotDetect = getResources().openRawResourceFd(R.raw.speak_not_detect);

        mMediaPlayer = new MediaPlayer();

        // Saved calibration is restored only on the detect page. The preset page always calibrates
        // from scratch, with mIntStatus starting at 0.
        if(isDetectPage) {
            mIntStatus = SharedPrefs.getPreferenceInt(this, "mIntStatus", 0);
            if(mIntStatus == 0) mustCalibrate = true;else mustCalibrate = false;
            mIntCountDetect = SharedPrefs.getPreferenceInt(this, "mIntCountDetect", 0);
            mDoubleAVGFrequency = SharedPrefs.getPreferenceFloat(this, "mDoubleAVGFrequency", 0f);
            mDoubleMAXFrequency = SharedPrefs.getPreferenceFloat(this, "mDoubleMAXFrequency", 0f);
            mDoubleMINFrequency = SharedPrefs.getPreferenceFloat(this, "mDoubleMINFrequency", 0f);
            mDoubleAvgFrameRate = SharedPrefs.getPreferenceFloat(this, "mDoubleAvgFrameRate", 0f);

            // HashSet order is undefined, but the restored list is only used for its max, min and
            // mean, so order does not matter.
            Set<String> set = SharedPrefs.getPreferenceStringSet(this, "mArrayListFrequency", null);
            if (set != null) {
                List<String> mapValueList = new ArrayList<>(set);
                if(mapValueList == null) return;
                for (int i = 0; i < mapValueList.size(); i++) mArrayListFrequency.add(Double.parseDouble(mapValueList.get(i)));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCameraBridgeViewBase != null) {
            mCameraBridgeViewBase.disableView();
            // Pausing stops a looping sleep alert when the activity leaves the foreground. The
            // player itself is kept for onResume.
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reset is called only on a playing player. release below frees the player whatever its
        // state.
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            mMediaPlayer.reset();
        }
        mCameraBridgeViewBase.disableView();
        mMediaPlayer.release();
        // The five closes run in order. An IOException from one skips the closes after it.
        try {
            mAssetFileDescriptorAlert.close();
            mAssetFileDescriptorEyeDetect.close();
            mAssetFileDescriptorNotEyeDetect.close();
            mAssetFileDescriptorSpeakCanDetect.close();
            mAssetFileDescriptorSpeakNotDetect.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Placeholders so the empty() and release() calls in onCameraFrame have real objects
        // before the first frame arrives.
        mMatGray = new Mat();
        mMatRgba = new Mat();
        mMatTemp = new Mat();
        mMatFullTemp = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        // Frees native memory for the mats these fields hold at the moment the camera stops.
        mMatGray.release();
        mMatRgba.release();
        mMatTemp.release();
        mMatFullTemp.release();
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // These mats belong to the camera bridge and are overwritten on the next frame; the
        // returned mMatRgba is what the view draws.
        mMatRgba = inputFrame.rgba();
        mMatGray = inputFrame.gray();

        try{
            // Frees the buffers from the previous frame before they are replaced.
            if (!mMatTemp.empty()) mMatTemp.release();
            if (!mMatFullTemp.empty()) mMatFullTemp.release();

            // Transposing and then flipping around the x-axis rotates the landscape frame 90
            // degrees counterclockwise. A point (x, y) in a frame W wide moves to (y, W-1-x),
            // which turns the face upright for the cascades.
            mMatFullTemp = mMatGray.t();
            Core.flip(mMatFullTemp, mMatFullTemp, 0);
            // Mirrors the preview horizontally. mMatFullTemp was taken before this flip, so
            // detection still runs on the unmirrored image.
            Core.flip(mMatGray, mMatGray, 1);
            Core.flip(mMatRgba, mMatRgba, 1);

            // Histogram equalization spreads the gray levels, so the cascades respond the same way
            // in dim and bright cabins.
            Imgproc.equalizeHist(mMatFullTemp, mMatFullTemp);
            // Integer division truncates. A 720x1280 rotated frame is searched at 72x128.
            Imgproc.resize(mMatFullTemp, mMatTemp, new Size(mMatFullTemp.width() / mIntScale, mMatFullTemp.height() / mIntScale));

            // Runs only while the size is still 0. A positive result is kept for the rest of the
            // activity.
            if (mIntAbsoluteFaceSize == 0) {
                int height = mMatGray.rows();
                if (Math.round(height * mFloatRelativeFaceSize) > 0) mIntAbsoluteFaceSize = Math.round(height * mFloatRelativeFaceSize);
            }

            MatOfRect face = new MatOfRect();
            // Arguments are scale step 1.1, minNeighbors 2, scaled-image search and no maximum
            // size. When the face classifier failed to load it is null, no detection runs and the
            // frame counts as having no face.
            if (mCascadeClassifierFace != null) mCascadeClassifierFace.detectMultiScale(mMatTemp, face, 1.1, 2, Objdetect.CASCADE_SCALE_IMAGE,new Size(mIntAbsoluteFaceSize, mIntAbsoluteFaceSize), new Size());
            // Stays empty when the classifier is null. An empty result takes the no-face branch
            // below.
            Rect[] facesArray = face.toArray();
            face.release();

            // Faces are tried in detection order, and the first one whose eye band yields eyes
            // ends the loop.
            if (facesArray.length > 0) {
                for (int i = 0; i < facesArray.length; i++) {
                    Rect r = facesArray[i];
                    // Scales the rectangle back to mMatFullTemp coordinates in steps of mIntScale.
                    // A hit at (7, 30) sized 20x20 becomes (70, 300) sized 200x200.
                    r.height = r.height * mIntScale;
                    r.width = r.width * mIntScale;
                    r.x = r.x * mIntScale;
                    r.y = r.y * mIntScale;
                    // The eye band trims width/16 from each side, starts a quarter of the way down
                    // and is a third of the face tall. For the 200x200 face at (70, 300) it is
                    // (82, 350), 175 wide and 66 tall.
                    Rect eyearea = new Rect(r.x + r.width / 16, (int) (r.y + (r.height / 4.0)), r.width - 2 * r.width / 16, (int) (r.height / 3.0));
                    // Swapping x and y maps the rotated-frame box onto the mirrored preview. A
                    // rotated point (x', y') came from source (W-1-y', x'), and mirroring puts
                    // that pixel at (y', x').
                    Imgproc.rectangle(mMatRgba, new Point(r.tl().y, r.tl().x), new Point(r.br().y, r.br().x), FACE_RECT_COLOR, 3);
                    // process returns the eye count, or 0 on the frame where calibration succeeds,
                    // and updates the calibration or detection state as it goes.
                    double double_return = process(mCascadeClassifierEye, eyearea);
                    if (double_return > 0) {
                        // Overlays are only requested once detection is active. During calibration
                        // the countdown and status images in process give the feedback instead.
                        if (mIsSleep) {
                            if(mIntStatus == 1) {
                                showSleeping();
                                Log.i(TAG, "U Sleep !");
                            }
                        }else{
                            if(mIntStatus == 1) {
                                Log.i(TAG, "U OK !");
                                showDetecting();
                            }
                        }
                        // Stops at the first face that produced eyes, so each frame feeds process
                        // one result that changes state.
                        break;
                    }
                }

                // Marks the last time a face was seen. The no-face branch measures its gap from
                // this moment.
                mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            } else {
                // The not-detect overlay only replaces the detecting overlay, so losing the face
                // during calibration or sleep shows nothing.
                if(mIntStatus == 1 && currentState == STATE_DETECTING){
                    showNotDetect();
                    Log.i(TAG, "NO FACE!");
                }

                if(mIntStatus == 1){
                    // Pushing the window start forward by the no-face gap keeps faceless time out
                    // of the 3-second window. A 2-second loss moves the start 2 seconds later.
                    // Since times are whole seconds, short gaps add 0 or 1.
                    mLongCurrentNanoDetectTime += TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoOverlapTime;
                }else if(mIntStatus == 0){
                    // Likewise extends calibration by time spent without a face, so the 10 seconds
                    // count only face time.
                    mLongCurrentNanoCalibrateTime += TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoOverlapTime;
                }

                mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            }

            // Released only after process has finished cropping from mMatFullTemp.
            mMatTemp.release();
            mMatFullTemp.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        return mMatRgba;
    }

    /**
     * Copies background into output, resizes foreground to the background size, then copies every
     * pixel whose fourth channel is above 0. The foreground must have at least four channels or
     * the [3] index fails.
     */
    public void overlayImage(Mat background, Mat foreground, Mat output) {
        background.copyTo( output );
        Mat dst = new Mat();
        Imgproc.resize(foreground, dst, background.size());
        for(int y = 0; y < background.rows(); y++) {
            for(int x = 0; x < background.cols(); x++) {
                if(dst.get(y, x)[3]> 0) {
                    double[] infof = dst.get(y, x);
                    output.put(y,x,infof);
                }
            }
        }
    }

    /**
     * Returns true without inflating anything, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "called onCreateOptionsMenu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "called onOptionsItemSelected; selected item: " + item);
        return true;
    }

    /**
     * submat shares memory with mMatFullTemp, and r must lie inside it; otherwise submat throws
     * and onCameraFrame's catch drops the frame.
     */
    private double process(CascadeClassifier cascadeClassifierEye, Rect r){
        Mat mROI = mMatFullTemp.submat(r);
        MatOfRect eyes = new MatOfRect();
        double double_return = 0;

        if (!cascadeClassifierEye.empty()) {
            // Scale step 1.15 and a 30x30 minimum. With minNeighbors 0, raw candidate windows are
            // returned without grouping, so the count rises with how strongly the eyes respond.
            // That is why it is treated as a frequency rather than a yes/no.
            cascadeClassifierEye.detectMultiScale(mROI, eyes, 1.15, 0, Objdetect.CASCADE_DO_ROUGH_SEARCH ,new Size( 30, 30), new Size());
            Rect[] eyesArray = eyes.toArray();
            Log.i(TAG, "arrEye.length : " + eyesArray.length);

            eyes.release();
            mROI.release();

            // The eye count becomes the return value. With an empty classifier it stays 0, and the
            // frame adds nothing to calibration or detection.
            double_return = eyesArray.length;
            if (double_return > 0) {
                boolean isOpenEye = false;

                if(mIntStatus == 0){
                    Log.i(TAG, "---------------------------------------- (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoCalibrateTime) ----------------------------------------");
                    // Seconds since calibration started, or since the last retry, after any
                    // no-face time was added to the start.
                    long time = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoCalibrateTime;
                    Log.d("time", "sec :"+(time));
                    // The countdown shows on the preset page, and on the detect page only when no
                    // saved calibration was loaded.
                    if (isDetectPage) {
                        if (mustCalibrate) setNumber((int) time);
                    } else {
                        setNumber((int) time);
                    }

                    // After mLongNanoCalibrateTime seconds of face time, calibration either
                    // retries or succeeds. Frames before that only add samples.
                    if( (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoCalibrateTime) >= mLongNanoCalibrateTime){
                        // Each counted frame adds one to both the list and mIntCountDetect. From a
                        // fresh start their sizes match, so only an empty list leads to a retry.
                        if(mArrayListFrequency.isEmpty() || mArrayListFrequency.size() < mIntCountDetect / 2) {
                            Log.i(TAG, "---------------------------------------- RETRY ----------------------------------------");
                            // Restarts the timer but keeps the samples collected so far, so the
                            // next attempt builds on them.
                            mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                            setStatusRetry();
                        }else{
                            Log.i(TAG, "---------------------------------------- SUCCESS ----------------------------------------");
                            // Switching to 1 routes the next frames into the detection branch, and
                            // the first detect window starts now.
                            mIntStatus = 1;
                            mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                            mDoubleMAXFrequency = Collections.max(mArrayListFrequency);

                            // Drops samples below a quarter of the maximum. index-- re-checks the
                            // element that shifted into the removed slot. With a maximum of 8, a 1
                            // is removed and a 2 kept.
                            for(int index = 0; index < mArrayListFrequency.size(); index++){
                                if(mArrayListFrequency.get(index) < mDoubleMAXFrequency * mDoubleMINRate || mArrayListFrequency.get(index) == 0){
                                    mArrayListFrequency.remove(index);
                                    index--;
                                }
                            }

                            // The list cannot be empty here: the maximum itself is positive and
                            // passes the quarter test.
                            mDoubleMINFrequency = Collections.min(mArrayListFrequency);
                            // Long arithmetic truncates at each step. 150 calibration frames give
                            // 150/10 = 15 per second, times 3 = 45, halved to 22, so a window
                            // needs 22 frames before it can signal sleep.
                            mDoubleAvgFrameRate = (mIntCountFrameRate / mLongNanoCalibrateTime) * mLongNanoDetectTime / 2;

                            // These values are restored by onCreate the next time the detect page
                            // opens, which skips calibration.
                            SharedPrefs.setPreference(this, "mIntStatus", mIntStatus);
                            SharedPrefs.setPreference(this, "mIntCountDetect", mIntCountDetect);
                            SharedPrefs.setPreference(this, "mDoubleAVGFrequency", (float) mDoubleAVGFrequency);
                            SharedPrefs.setPreference(this, "mDoubleMAXFrequency", (float) mDoubleMAXFrequency);
                            SharedPrefs.setPreference(this, "mDoubleMINFrequency", (float) mDoubleMINFrequency);
                            SharedPrefs.setPreference(this, "mDoubleAvgFrameRate", (float) mDoubleAvgFrameRate);

                            ArrayList<String> temp = new ArrayList<>();
                            for(int index = 0; index < mArrayListFrequency.size(); index++) temp.add(String.valueOf(mArrayListFrequency.get(index)));

                            // The HashSet drops repeated counts, so the restored list can be
                            // shorter than the one just trimmed.
                            Set<String> set = new HashSet<>();
                            set.addAll(temp);

                            SharedPrefs.setPreference(this, "mArrayListFrequency", set);

                            // A preset-page calibration moves straight into detection: the header
                            // switches to detecting, and overlays are allowed from here on.
                            if (!isDetectPage){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgTop.setImageResource(R.drawable.top_detecting);
                                    }
                                });

                                isDetectPage = true;
                            }
                            // Returning 0 makes onCameraFrame treat this frame as eyeless, so no
                            // overlay is requested on the frame where calibration succeeds.
                            return 0;
                        }
                    }else{
                        // Counts this sample toward the frame-rate estimate and the retry test.
                        // The sample itself is stored only when nonzero.
                        mIntCountFrameRate++;
                        mIntCountDetect++;
                        if (double_return != 0) mArrayListFrequency.add(double_return);
                    }
                }else if(mIntStatus == 1) {

                    // The success image is shown only once, and it is suppressed when a saved
                    // calibration was loaded (mustCalibrate false).
                    if (isDetectPage) {
                        if (mustCalibrate) {
                            mustCalibrate = false;
                            if (!successAlready) setStatusSuccess();
                        }
                    } else {
                        if (!successAlready) setStatusSuccess();
                    }

                    // Counts below the smallest kept calibration sample leave isOpenEye false, so
                    // the frame is recorded as closed.
                    if (double_return >= mDoubleMINFrequency) {
                        // On the first detect frame, the average is seeded with the mean of the
                        // kept calibration samples, and that frame counts as open.
                        if (mDoubleAVGFrequency == 0) {
                            isOpenEye = true;
                            double sum = 0;
                            for (int index = 0; index < mArrayListFrequency.size(); index++) {
                                sum += mArrayListFrequency.get(index);
                            }
                            mDoubleAVGFrequency += (sum / mArrayListFrequency.size());
                        } else if (double_return >= ( mDoubleAVGFrequency * mDoubleAVGRate)) {
                            isOpenEye = true;
                            mDoubleAVGFrequency = (mDoubleAVGFrequency + double_return) / 2;
                        }

                        // The cap keeps one strong frame from lifting the average, and with it the
                        // open threshold, above anything seen during calibration.
                        if (mDoubleAVGFrequency > mDoubleMAXFrequency) mDoubleAVGFrequency = mDoubleMAXFrequency;
                    }

                    // The history holds the newest entry first; index 10 is the oldest of 11.
                    if (mArrayListTemp.size() > 10) mArrayListTemp.remove(10);
                    // An open frame after a run with more closed than open frames moves the counts
                    // into the temp totals and starts a new run. Open 2 and closed 3 become temp 2
                    // and 3 with both counts at 0, and this open frame itself is not counted.
                    if (isOpenEye) {
                        mIsSleep = false;
                        if (mIntOpen < mIntClose) {
                            mIntTempOpen += mIntOpen;
                            mIntTempClose += mIntClose;
                            mIntOpen = 0;
                            mIntClose = 0;
                        } else {
                            mIntOpen++;
                        }
                        // History is prepended, which keeps the newest frame at index 0.
                        mArrayListTemp.add(0, 1);
                    } else {
                        mIntClose++;
                        mArrayListTemp.add(0, 0);
                    }

                    Log.i(TAG, "(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime) : " + (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime));
                    // Once per detect window, the counts decide mIsSleep and then reset.
                    if ((TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime) >= mLongNanoDetectTime) {
                        Log.i(TAG, "mIntOpen : " + mIntOpen + " / mIntClose : " + mIntClose);
                        // If open frames win, sleep is cleared only when the newest
                        // mIntCountOpenFrameRate (5) entries of mArrayListTemp are all 1.
                        // mArrayListTemp must hold at least 5 entries by this point.
                        if (mIntOpen >= mIntClose) {
                            // Sums the newest five history entries; five 1s give 5 and clear the
                            // sleep flag.
                            int it = 0;
                            for (int index = 0; index < mIntCountOpenFrameRate; index++) it += mArrayListTemp.get(index);
                            if (it >= mIntCountOpenFrameRate) mIsSleep = false;
                        } else {
                            Log.i(TAG, "mDoubleAvgFrameRate : " + mDoubleAvgFrameRate + " / (mIntOpen + mIntClose) + (mIntTempOpen + mIntTempClose) : " + (mIntOpen + mIntClose + (mIntTempOpen + mIntTempClose)));
                            // When closed frames dominate, sleep is flagged only if the window
                            // held enough frames. With a threshold of 22, open 5, closed 10, temp
                            // open 4 and temp closed 6 add to 25, which flags sleep.
                            if (mIntOpen + mIntClose + (mIntTempOpen + mIntTempClose) >= mDoubleAvgFrameRate)mIsSleep = true;
                        }
                        // All counters reset so each window is judged on its own frames.
                        mIntOpen = 0;
                        mIntClose = 0;
                        mIntTempOpen = 0;
                        mIntTempClose = 0;

                        // The next window starts now. Any no-face gaps will push this start
                        // forward.
                        mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                    }
                }
            }
        }

        return double_return;
    }

    private void showNotDetect(){
        // Runs only on the detect page, only when no overlay is animating, and never after a sleep
        // alert. The state check prevents a repeat.
        if(isDetectPage && !isPlayAnimate) {
            if (currentState != STATE_NOT_DETECT && !isSleepAlready) {
                // Set on the camera thread before posting, so the next frames skip this overlay.
                // Only the completion listener of the second clip clears it.
                isPlayAnimate = true;
                currentState = STATE_NOT_DETECT;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the previous overlay before inflating this one.
                        if (content.getChildCount() > 0) content.removeAllViews();
                        try {
                            // If a clip is already playing, the sounds are skipped, but the
                            // overlay is still shown.
                            if (!mMediaPlayer.isPlaying()) {
                                // reset returns the player to the idle state, which setDataSource
                                // requires after an earlier clip.
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(mAssetFileDescriptorNotEyeDetect.getFileDescriptor(), mAssetFileDescriptorNotEyeDetect.getStartOffset(), mAssetFileDescriptorNotEyeDetect.getLength());
                                // Plays the not-detected tone, then the spoken clip, and after
                                // that hides the overlay and allows new overlays.
                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        try {
                                            mMediaPlayer.reset();
                                            mMediaPlayer.setDataSource(mAssetFileDescriptorSpeakNotDetect.getFileDescriptor(), mAssetFileDescriptorSpeakNotDetect.getStartOffset(), mAssetFileDescriptorSpeakNotDetect.getLength());
                                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    if (content.getChildCount() > 0) content.removeAllViews();
                                                    content.setVisibility(View.GONE);
                                                    isPlayAnimate = false;
                                                    // Clearing the listener keeps a later clip from
                                                    // running this hide-and-unlock step again.
                                                    mMediaPlayer.setOnCompletionListener(null);
                                                }
                                            });

                                            mMediaPlayer.prepare();
                                            mMediaPlayer.start();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        final View v = inflater.inflate(R.layout.not_detect_layout, null);

                        final ImageView imgResult = (ImageView) v.findViewById(R.id.img_result);
                        final ImageButton btnClose = (ImageButton) v.findViewById(R.id.btn_close);
                        final ImageButton btnMode = (ImageButton) v.findViewById(R.id.btn_swap);

                        // The overlay opens in the shared night or day style; the toggle below
                        // flips the style and the shared flag.
                        if (isNightMode) {
                            btnMode.setImageResource(R.drawable.btn_night_mode_on);
                            v.setBackgroundColor(Color.WHITE);
                        } else {
                            btnMode.setImageResource(R.drawable.btn_night_mode_off);
                            v.setBackgroundResource(R.drawable.night_off_bg);
                        }

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                        btnMode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click already runs on the UI thread, so runOnUiThread runs
                                // this Runnable immediately.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isNightMode) {
                                            btnMode.setImageResource(R.drawable.btn_night_mode_off);
                                            v.setBackgroundResource(R.drawable.night_off_bg);

                                            isNightMode = false;
                                        } else {
                                            btnMode.setImageResource(R.drawable.btn_night_mode_on);
                                            v.setBackgroundColor(Color.WHITE);

                                            isNightMode = true;
                                        }
                                    }
                                });
                            }
                        });

                        content.addView(v);
                        content.setVisibility(View.VISIBLE);
                        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaledown_notdetect);
                        // Plays the scale-down animation on the overlay's result image.
                        imgResult.startAnimation(animation2);
                    }
                });
            }
        }
    }

    private void showDetecting(){
        // After a sleep alert, the next open-eyes frame leaves for NearestMapActivity once instead
        // of showing the detecting overlay.
        if(isSleepAlready && !isGotoMap){
            gotoNearAmazonShop();
        }else{
            if(isDetectPage && !isPlayAnimate) {
                if (currentState != STATE_DETECTING && !isSleepAlready) {
                    // Coming back from a lost face restarts the window and clears the run counts,
                    // so frames from before the loss are not judged with the new ones.
                    if(currentState == STATE_NOT_DETECT){
                        mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                        mIntOpen = 0;
                        mIntClose = 0;
                    }
                    isPlayAnimate = true;
                    currentState = STATE_DETECTING;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (content.getChildCount() > 0) content.removeAllViews();
                            try {
                                if (!mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(mAssetFileDescriptorEyeDetect.getFileDescriptor(), mAssetFileDescriptorEyeDetect.getStartOffset(), mAssetFileDescriptorEyeDetect.getLength());
                                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            try {
                                                mMediaPlayer.reset();
                                                mMediaPlayer.setDataSource(mAssetFileDescriptorSpeakCanDetect.getFileDescriptor(), mAssetFileDescriptorSpeakCanDetect.getStartOffset(), mAssetFileDescriptorSpeakCanDetect.getLength());
                                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                                        // Unlocks overlays after the spoken clip ends, while
                                                        // the detecting overlay stays on screen.
                                                        isPlayAnimate = false;
                                                        mMediaPlayer.setOnCompletionListener(null);
                                                    }
                                                });

                                                mMediaPlayer.prepare();
                                                mMediaPlayer.start();
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            final View v = inflater.inflate(R.layout.detect_layout, null);

                            final ImageView imgResult = (ImageView) v.findViewById(R.id.img_result);
                            final ImageButton btnClose = (ImageButton) v.findViewById(R.id.btn_close);
                            final ImageButton btnMode = (ImageButton) v.findViewById(R.id.btn_swap);

                            // Night mode uses the light image on a white background; day mode uses
                            // the dark image with the night_off background.
                            if (isNightMode) {
                                imgResult.setImageResource(R.drawable.light_detect_img);
                                btnMode.setImageResource(R.drawable.btn_night_mode_on);
                                v.setBackgroundColor(Color.WHITE);
                            }
                            else {
                                imgResult.setImageResource(R.drawable.detect_img);
                                btnMode.setImageResource(R.drawable.btn_night_mode_off);
                                v.setBackgroundResource(R.drawable.night_off_bg);
                            }

                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });

                            btnMode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isNightMode) {
                                                imgResult.setImageResource(R.drawable.detect_img);
                                                // The background resource must be an animation-list
                                                // so the cast below to AnimationDrawable holds.
                                                imgResult.setBackgroundResource(R.anim.dark_detect);
                                                btnMode.setImageResource(R.drawable.btn_night_mode_off);
                                                v.setBackgroundResource(R.drawable.night_off_bg);

                                                AnimationDrawable anim2 = (AnimationDrawable)imgResult.getBackground();
                                                anim2.start();

                                                isNightMode = false;
                                            } else {
                                                imgResult.setImageResource(R.drawable.light_detect_img);
                                                imgResult.setBackgroundResource(R.anim.light_detect);
                                                btnMode.setImageResource(R.drawable.btn_night_mode_on);
                                                v.setBackgroundColor(Color.WHITE);

                                                AnimationDrawable anim2 = (AnimationDrawable)imgResult.getBackground();
                                                anim2.start();

                                                isNightMode = true;
                                            }
                                        }
                                    });
                                }
                            });

                            content.addView(v);
                            content.setVisibility(View.VISIBLE);
                            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaleup);
                            animation2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {}
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                // When the scale-up ends, the still image is hidden through alpha
                                // 0, and the frame animation on its background plays in the
                                // current mode.
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (isNightMode) imgResult.setBackgroundResource(R.anim.light_detect);
                                    else imgResult.setBackgroundResource(R.anim.dark_detect);
                                    imgResult.setImageAlpha(0);
                                    AnimationDrawable anim2 = (AnimationDrawable)imgResult.getBackground();
                                    anim2.start();
                                }
                            });
                            imgResult.startAnimation(animation2);
                        }
                    });
                }
            }
        }
    }

    private void showSleeping(){
        if(isDetectPage && !isPlayAnimate) {
            // States 0 to 3 exist, so this passes only from STATE_DETECTING. A sleep alert needs
            // the detecting overlay first.
            if (currentState != STATE_SLEEPING && currentState != STATE_NOT_DETECT && currentState != STATE_SHOW_CAMERA && !isSleepAlready) {
                isPlayAnimate = true;
                // Latched before posting, so the frames that follow cannot request this or the
                // other overlays again.
                isSleepAlready = true;
                currentState = STATE_SLEEPING;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (content.getChildCount() > 0) content.removeAllViews();

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        final View v = inflater.inflate(R.layout.sleepy_layout, null);
                        final ImageView imgResult = (ImageView) v.findViewById(R.id.img_result);
                        final ImageButton btnClose = (ImageButton) v.findViewById(R.id.btn_close);
                        final ImageButton btnMode = (ImageButton) v.findViewById(R.id.btn_swap);

                        if (isNightMode) {
                            btnMode.setImageResource(R.drawable.btn_night_mode_on);
                            v.setBackgroundColor(Color.WHITE);
                        } else {
                            btnMode.setImageResource(R.drawable.btn_night_mode_off);
                            v.setBackgroundResource(R.drawable.night_off_bg);
                        }

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                        btnMode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isNightMode) {
                                            btnMode.setImageResource(R.drawable.btn_night_mode_off);
                                            v.setBackgroundResource(R.drawable.night_off_bg);

                                            isNightMode = false;
                                        } else {
                                            btnMode.setImageResource(R.drawable.btn_night_mode_on);
                                            v.setBackgroundColor(Color.WHITE);

                                            isNightMode = true;
                                        }
                                    }
                                });
                            }
                        });

                        content.addView(v);
                        content.setVisibility(View.VISIBLE);
                        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaleup_sleep);
                        imgResult.startAnimation(animation2);
                    }
                });

                // Runs on the camera thread, right after posting the overlay. The alert loops
                // until onPause or onDestroy pauses the player, or until another clip resets it.
                try {
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mAssetFileDescriptorAlert.getFileDescriptor(), mAssetFileDescriptorAlert.getStartOffset(), mAssetFileDescriptorAlert.getLength());
                        mMediaPlayer.prepare();
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.start();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A looping clip never completes, so the lock is released here at once rather than
                // in a listener.
                isPlayAnimate = false;
            }
        }
    }

    /**
     * Builds a LatLng from the location's latitude and longitude.
     */
    private LatLng getMyLatLng(Location loc) {
        double lat = loc.getLatitude();
        double lng = loc.getLongitude();
        return new LatLng(lat, lng);
    }

    private void gotoNearAmazonShop(){
        // The flag is set before startActivity so the check in showDetecting fails on any frame
        // handled before finish() takes effect.
        isGotoMap = true;
        final Intent intent = new Intent(this, NearestMapActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Elapsed calibration seconds 1 to 10 map to images n10 down to n1, so the display counts
     * down. 0 and values above 10 leave the image unchanged.
     */
    private void setNumber(final int time){
        if(currentStatus != time){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (time){
                        case 1 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n10);
                            break;

                        case 2 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n9);
                            break;

                        case 3 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n8);
                            break;

                        case 4 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n7);
                            break;
                        case 5 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n6);
                            break;
                        case 6 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n5);
                            break;
                        case 7 :
                            imgNumber.setImageResource(R.drawable.n4);
                            break;

                        case 8 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n3);
                            break;

                        case 9 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n2);
                            break;

                        case 10 :
                            imgNumber.setVisibility(View.VISIBLE);
                            imgNumber.setImageResource(R.drawable.n1);
                            break;

                        default :
                            break;
                    }
                    // Updated inside the Runnable on the UI thread, so a value can be posted more
                    // than once before this assignment runs.
                    currentStatus = time;
                }
            });
        }
    }

    private void setStatusSuccess(){
        // Set on the calling thread before posting, so later detect frames do not post the success
        // image again.
        successAlready = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.cal_success);

                // Two separate instances, one per view, so each view's end listener hides only its
                // own view.
                Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
                Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);

                anim1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imgStatus.setVisibility(View.GONE);
                    }
                });

                anim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imgNumber.setVisibility(View.GONE);
                    }
                });

                // The success image and the countdown fade out together and are set to GONE when
                // they finish.
                imgStatus.startAnimation(anim1);
                imgNumber.startAnimation(anim2);
            }
        });
    }

    /**
     * The retry image stays visible until setStatusSuccess replaces it and fades it out.
     */
    private void setStatusRetry(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.cal_retry);
            }
        });
    }

    private void clearStatus(){

    }
}
