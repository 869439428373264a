/*
 * Watches a driver's eyes through the front camera and raises an alarm sound. Each frame is
 * rotated, equalized and shrunk so faces can be found, then an eye cascade counts its hits in a
 * band across each face. During a first calibration window those hit counts are sampled to set
 * thresholds and an expected frame count. After that, each face frame is scored open or closed,
 * and every few seconds the tallies decide whether mIsSleep is set, which loops a sound until the
 * eyes are seen open again. The camera thread runs onCameraFrame and process, and the calibrate
 * button on the UI thread resets the same state; the button and process lock on the activity.
 */
package com.fentatro.driveawake;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
 * OpenCV's camera bridge calls the three listener methods: onCameraViewStarted once, onCameraFrame
 * for every frame, and onCameraViewStopped when the view is disabled.
 */
public class FdActivityN extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String TAG = "DriveAwake";

    /* Static */
    private static final Scalar FACE_RECT_COLOR = new Scalar(0, 255, 0, 255);
    private static final Scalar EYE_RECT_COLOR = new Scalar(255, 0, 0, 255);

    /* Mat */
    private Mat mMatGray;
    /**
     * Each of these is replaced by the camera's own Mat for the current frame, so the Mat
     * allocated at start only fills the slot until the first frame.
     */
    private Mat mMatRgba;
    /**
     * Downscaled copy of mMatFullTemp, used only for face detection.
     */
    private Mat mMatTemp;
    /**
     * Transposed, flipped and equalized gray frame at full size. Face rects are scaled back into
     * its coordinates, and process cuts the eye region from it.
     */
    private Mat mMatFullTemp;

    /* FaceCascadeClassifier */
    private float mFloatRelativeFaceSize = 0.0f;
    /**
     * Stays 0 while the relative size is 0.0, since round(height * 0) is never above 0. Face
     * detection then gets no minimum size.
     */
    private int mIntAbsoluteFaceSize = 0;

    private CascadeClassifier mCascadeClassifierFace;
    private CascadeClassifier mCascadeClassifierEyeRight;
    private CascadeClassifier mCascadeClassifierEyeLeft;
    private CascadeClassifier mCascadeClassifierEye;

    /**
     * Set by process when a detection window ends with mostly closed frames. Cleared by any
     * open-eye frame or a window whose newest history entries are all open.
     */
    private boolean mIsSleep = false;
    /**
     * Divisor used to shrink frames for face detection and factor used to grow the found rects
     * back.
     */
    private int mIntScale = 10;
    /**
     * 0 while calibrating and 1 while detecting. The button sets it back to 0.
     */
    private int mIntStatus = 0;
    /**
     * Open and closed frame counts of the current run. When closes lead and an open frame comes,
     * both are added to the Temp totals and reset.
     */
    private int mIntOpen = 0;
    private int mIntClose = 0;
    private int mIntTempOpen = 0;
    private int mIntTempClose = 0;
    /**
     * Face frames seen during calibration, with or without an eye hit. Half of it is the number of
     * samples needed to pass.
     */
    private int mIntCountDetect = 0;
    private int mIntCountFrameRate = 0;
    /**
     * Number of newest history entries that must all be open to clear mIsSleep.
     */
    private int mIntCountOpenFrameRate = 5;

    /**
     * Eye-hit counts above zero, sampled during calibration. After calibration it holds only the
     * values kept by the pruning step.
     */
    private ArrayList<Double> mArrayListFrequency = new ArrayList<>();
    /**
     * Per-frame history during detection, newest first: 1 for open, 0 for closed.
     */
    private List<Integer> mArrayListTemp = new ArrayList<>();

    private double mDoubleAVGFrequency = 0;
    /**
     * An open frame after the first must reach this fraction of the running average.
     */
    private double mDoubleAVGRate = 0.5;
    private double mDoubleMAXFrequency = 0;
    private double mDoubleMINFrequency = 0;
    /**
     * Calibration samples below this fraction of the maximum are dropped.
     */
    private double mDoubleMINRate = 0.25;
    private double mDoubleAvgFrameRate = 0;

    /**
     * Window lengths in whole seconds, compared against System.nanoTime converted to seconds.
     */
    private long mLongNanoCalibrateTime = 10;
    private long mLongNanoDetectTime = 3;
    /**
     * Start times in whole seconds. When no face is seen, the two start times are pushed forward
     * by the faceless seconds measured from mLongCurrentNanoOverlapTime, the time of the last
     * processed frame.
     */
    private long mLongCurrentNanoCalibrateTime;
    private long mLongCurrentNanoDetectTime;
    private long mLongCurrentNanoOverlapTime;

    private CameraBridgeViewBase mCameraBridgeViewBase;
    
    private MediaPlayer mMediaPlayer;
    private AssetFileDescriptor mAssetFileDescriptorAlert;
    private AssetFileDescriptor mAssetFileDescriptorEyeDetect;

    private Button mButtonCalibrate;


    public void onResume() {
        super.onResume();
        OpenCVLoader.initStatic(true);
        Log.i(TAG, "OpenCV loaded successfully");
        try {
            // load cascade file from application resources
            InputStream is = getResources().openRawResource(R.raw.lbpcascade_frontalface);
            // Each cascade is copied from a raw resource into a private app directory, since
            // CascadeClassifier loads from a file path. The file is read when the classifier is
            // constructed, so it and its directory can be deleted right after.
            File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
            File mCascadeFile = new File(cascadeDir, "lbpcascade_frontalface.xml");
            FileOutputStream os = new FileOutputStream(mCascadeFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // A 4096-byte buffer copies the stream, and the loop ends when read returns -1.
            mCascadeClassifierFace = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            mCascadeFile.delete();
            cascadeDir.delete();

            is.close();
            os.close();


            is = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_eye.xml");
            os = new FileOutputStream(mCascadeFile);

            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            mCascadeClassifierEye = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            mCascadeFile.delete();
            cascadeDir.delete();

            is.close();
            os.close();

            is = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_eye_right.xml");
            os = new FileOutputStream(mCascadeFile);

            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            mCascadeClassifierEyeRight = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            mCascadeFile.delete();
            cascadeDir.delete();

            is.close();
            os.close();

            is = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_eye_right.xml");
            os = new FileOutputStream(mCascadeFile);

            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            mCascadeClassifierEyeLeft = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            mCascadeFile.delete();
            cascadeDir.delete();

            is.close();
            os.close();


            // If the face or either side-eye classifier is empty, all three are set to null. With
            // no face classifier, every frame then finds no faces.
            if (mCascadeClassifierFace.empty() || mCascadeClassifierEyeRight.empty() || mCascadeClassifierEyeLeft.empty()) {
                Log.e(TAG, "Failed to load cascade classifier");
                mCascadeClassifierFace = null;
                mCascadeClassifierEyeRight = null;
                mCascadeClassifierEyeLeft = null;
            } else {
                Log.i(TAG, "Loaded cascade classifier");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
        }
        mCameraBridgeViewBase.enableView();
        mIsSleep = false;
        // Re-stamping the last-frame time keeps the time spent paused from being added to the
        // calibration or detection clocks on the next faceless frame.
        mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
        // The calibration clock restarts only when calibration is still running. A finished
        // calibration is kept across pause and resume.
        if (mIntStatus == 0) {
            mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
        }

    }

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "called onCreate");
        super.onCreate(savedInstanceState);

        // The screen is kept on because the check must keep running while the phone sits
        // untouched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.face_detect_surface_view);
        mCameraBridgeViewBase = (CameraBridgeViewBase) findViewById(R.id.fd_activity_surface_view);
        mCameraBridgeViewBase.setCvCameraViewListener(this);
        mCameraBridgeViewBase.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);

        mButtonCalibrate = (Button) findViewById(R.id.btnCalibrate);
        mButtonCalibrate.setRotation(90.0f);
        mButtonCalibrate.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts calibration from scratch: status 0, empty counters and samples, and a
                // fresh clock. It holds the same lock as process() on the camera thread.
                synchronized (FdActivityN.this) {
                    mIntStatus = 0;
                    mIntCountDetect = 0;
                    mIntCountFrameRate = 0;
                    mArrayListFrequency.clear();
                    mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                }
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        });

        // Both sound descriptors stay open for the life of the activity and are handed to the
        // single MediaPlayer whenever a sound starts. They are closed in onDestroy.
        mAssetFileDescriptorAlert = getResources().openRawResourceFd(R.raw.alertsound);
        mAssetFileDescriptorEyeDetect = getResources().openRawResourceFd(R.raw.eyedetected);
        mMediaPlayer = new MediaPlayer();
    }

    public void onPause() {
        super.onPause();
        if (mCameraBridgeViewBase != null) {
            mCameraBridgeViewBase.disableView();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        mCameraBridgeViewBase.disableView();
        mMediaPlayer.release();
        try {
            mAssetFileDescriptorAlert.close();
            mAssetFileDescriptorEyeDetect.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Placeholder Mats, so that the release and empty calls in the frame and stop callbacks do
        // not see null.
        mMatGray = new Mat();
        mMatRgba = new Mat();
        mMatTemp = new Mat();
        mMatFullTemp = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
      
        mMatGray.release();
        mMatRgba.release();
        mMatTemp.release();
        mMatFullTemp.release();

    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {

        mMatRgba = inputFrame.rgba();
        mMatGray = inputFrame.gray();

        try {
            // The previous frame's working Mats are released before new ones are made.
            if (!mMatTemp.empty()) {
                mMatTemp.release();
            }
            if (!mMatFullTemp.empty()) {
                mMatFullTemp.release();
            }
            // t() returns a new transposed Mat. Flipping it around the x-axis gives a 90-degree
            // rotation of the gray frame, while the gray and colour frames shown on screen are
            // only mirrored.
            mMatFullTemp = mMatGray.t();

            //Flip
            Core.flip(mMatFullTemp, mMatFullTemp, 0);
            Core.flip(mMatGray, mMatGray, 1);
            Core.flip(mMatRgba, mMatRgba, 1);

            Imgproc.equalizeHist(mMatFullTemp, mMatFullTemp);

            //Resize
            Imgproc.resize(mMatFullTemp, mMatTemp, new Size(mMatFullTemp.width() / mIntScale, mMatFullTemp.height() / mIntScale));


            if (mIntAbsoluteFaceSize == 0) {
                int height = mMatGray.rows();
                if (Math.round(height * mFloatRelativeFaceSize) > 0) {
                    mIntAbsoluteFaceSize = Math.round(height * mFloatRelativeFaceSize);
                }
            }
            MatOfRect mMatOfRectFaces = new MatOfRect();

            if (mCascadeClassifierFace != null) {
                // Scale step 1.1 with at least 2 neighbours, on the shrunk image.
                mCascadeClassifierFace.detectMultiScale(mMatTemp, mMatOfRectFaces, 1.1, 2, Objdetect.CASCADE_SCALE_IMAGE,
                        new Size(mIntAbsoluteFaceSize, mIntAbsoluteFaceSize), new Size());
            }
            Rect[] arrRectFaces = mMatOfRectFaces.toArray();
            mMatOfRectFaces.release();

            if (arrRectFaces.length > 0) {
                for (int i = 0; i < arrRectFaces.length; i++) {
                    Rect rect = arrRectFaces[i];

                    // Scaling by mIntScale maps the rect back into mMatFullTemp.
                    rect.height *= mIntScale;
                    rect.width *= mIntScale;
                    rect.x *= mIntScale;
                    rect.y *= mIntScale;

                    // Band from a quarter to about seven-twelfths of the face height, trimmed by a
                    // sixteenth at each side. Example: a 200x200 face at (50,80) gives x 62, y
                    // 130, width 200 minus 400/16, which is 175, and height 66.
                    Rect mRectRegionEye = new Rect(rect.x + rect.width / 16, (int) (rect.y + (rect.height / 4.0)), rect.width - 2 * rect.width / 16, (int) (rect.height / 3.0));

                    // The corners are passed with x and y swapped, following the transpose applied
                    // to mMatFullTemp.
                    Imgproc.rectangle(mMatRgba, new Point(rect.tl().y, rect.tl().x), new Point(rect.br().y, rect.br().x), FACE_RECT_COLOR, 3);

                    // The first face whose eye band gets a positive result from process decides
                    // the sound, and the break skips the other faces.
                    if (process(mCascadeClassifierEye, mRectRegionEye) > 0.0) {
                        if (mIsSleep) {
                            // The eye-detected sound is started and looped only if nothing is
                            // already playing, so repeated sleep frames do not restart it.
                            if (!mMediaPlayer.isPlaying()) {
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(mAssetFileDescriptorEyeDetect.getFileDescriptor(), mAssetFileDescriptorEyeDetect.getStartOffset(), mAssetFileDescriptorEyeDetect.getLength());
                                mMediaPlayer.prepare();
                                mMediaPlayer.setLooping(true);
                                mMediaPlayer.start();
                            }
                            Log.i(TAG, "U Sleep !");
                        } else {
                            Log.i(TAG, "U OK !");
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                            }
                        }
                        break;
                    }
                }
                // Any frame with a face re-stamps the last-frame time, so the clocks are not
                // shifted.
                mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            } else {
                if (mIntStatus == 1) {
                    // Faceless seconds push the window start forward, so time without a face does
                    // not count toward the window length.
                    mLongCurrentNanoDetectTime += TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoOverlapTime;
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                } else if (mIntStatus == 0) {
                    mLongCurrentNanoCalibrateTime += TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoOverlapTime;
                }
                mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            }

            mMatTemp.release();
            mMatFullTemp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mMatRgba;
    }


    public void overlayImage(Mat background, Mat foreground, Mat output) {
        // Output starts as a copy of the background. Foreground pixels are then written over it.
        background.copyTo(output);


        Mat dst = new Mat();

        // The foreground is stretched to the background's size, and channel 3 of each of its
        // pixels is read as alpha. This needs a four-channel foreground.
        Imgproc.resize(foreground, dst, background.size());

        // copy every pixel of the resized foreground whose alpha is non-zero
        for (int y = 0; y < background.rows(); y++) {

            for (int x = 0; x < background.cols(); x++) {
                if (dst.get(y, x)[3] > 0.0) {

                    double get[] = dst.get(y, x);
                    output.put(y, x, get);
                }

            }
        }
    }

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
     * Returns the number of raw eye hits in rect, cut from mMatFullTemp, and updates the
     * calibration or detection state. It is synchronized on the activity, the same lock the
     * calibrate button takes.
     */
    private synchronized double process(CascadeClassifier cascadeClassifier, Rect rect) {
        Mat mRoi = mMatFullTemp.submat(rect);

        MatOfRect eyes = new MatOfRect();
        double retVal = 0;

        if (!cascadeClassifier.empty()) {
            // With zero neighbours and a rough search, every candidate window counts. The total
            // hit count is the score that the calibrated thresholds are compared against.
            cascadeClassifier.detectMultiScale(mRoi, eyes, 1.15, 0, Objdetect.CASCADE_DO_ROUGH_SEARCH, new Size(30, 30), new Size());

            Rect[] eyesArray = eyes.toArray();
            Log.i(TAG, "arrEye.length : " + eyesArray.length);
            eyes.release();
            // The ROI is released only when the classifier is not empty.
            mRoi.release();

            retVal = eyesArray.length;

            boolean isOpenEye = false;

            // While calibrating, every face frame enters this block. While detecting, a frame with
            // no eye hit skips it and changes no counter.
            if (retVal > 0 || mIntStatus == 0) {

                if (mIntStatus == 0) {
                	Log.i(TAG, "---------------------------------------- (TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoCalibrateTime) ----------------------------------------");

                    // Samples are only collected during the first mLongNanoCalibrateTime seconds;
                    // the first face frame after that decides the outcome. Frames without an eye
                    // hit are counted but store no sample.
                    if ((TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoCalibrateTime) >= mLongNanoCalibrateTime) {

                        // The check uses integer division. Example: 95 face frames in the window
                        // need at least 47 stored samples.
                        if(!mArrayListFrequency.isEmpty() && mArrayListFrequency.size() >= (mIntCountDetect/2)) {
                            // SUCCESS CALIBRATE
                            Log.i(TAG, "---------------------------------------- SUCCESS ----------------------------------------");
                            mIntStatus = 1;
                            mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());

                            // The maximum always survives pruning, because it is neither zero nor
                            // below a quarter of itself. So min then gets a non-empty list.
                            mDoubleMAXFrequency = Collections.max(mArrayListFrequency);
                            for (int i = 0; i < mArrayListFrequency.size(); i++) {
                                if (mArrayListFrequency.get(i) < mDoubleMAXFrequency * mDoubleMINRate || mArrayListFrequency.get(i) == 0.0) {
                                    // Stepping back one index after remove keeps the element that
                                    // shifted into this slot from being skipped.
                                    mArrayListFrequency.remove(i);
                                    i--;
                                }
                            }
                            mDoubleMINFrequency = Collections.min(mArrayListFrequency);

                            // All operands are long. Example: 95 frames over 10 s gives 9, times 3
                            // is 27, halved to 13, the frame count a closed-leaning window must
                            // reach.
                            mDoubleAvgFrameRate = (mIntCountFrameRate / mLongNanoCalibrateTime) * mLongNanoDetectTime / 2;

                            // The alert plays once, not looped, to mark the end of calibration.
                            // Returning 0.0 keeps the caller from changing the sound on this
                            // frame.
                            if (!mMediaPlayer.isPlaying()) {
                                try {
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(mAssetFileDescriptorAlert.getFileDescriptor(), mAssetFileDescriptorAlert.getStartOffset(), mAssetFileDescriptorAlert.getLength());
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return 0.0;
                            }
                        } else {
                            // Re-Calibrate
                        	 Log.i(TAG, "---------------------------------------- RETRY ----------------------------------------");
                            mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                            if (mMediaPlayer.isPlaying()) {
                        		mMediaPlayer.pause();
                        	}
                        }
                    } else {
                        mIntCountFrameRate++;
                        mIntCountDetect++;

                        if (retVal != 0.0) {
                            mArrayListFrequency.add(retVal);
                        }
                    }

                } else if (mIntStatus == 1) {
                    // Counts below the calibrated minimum are never open, whatever the average.
                    if (retVal >= mDoubleMINFrequency) {

                        // The first open-eye frame after calibration seeds the average from the
                        // kept samples.
                        if (mDoubleAVGFrequency == 0) {
                            isOpenEye = true;
                            double tmp = 0;

                            for (int i = 0; i < mArrayListFrequency.size(); i++) {
                                tmp += mArrayListFrequency.get(i);
                            }

                            // The average is still 0 here, so this sets it to the mean of the kept
                            // samples.
                            mDoubleAVGFrequency += tmp / mArrayListFrequency.size();
                        } else if (retVal >= mDoubleAVGFrequency * mDoubleAVGRate) {
                            isOpenEye = true;
                            // Example: average 6 and a hit count of 4. Since 4 is at least 3, the
                            // frame is open and the average becomes 5.
                            mDoubleAVGFrequency = (mDoubleAVGFrequency + retVal) / 2.0;
                        }

                        // The running average is capped at the calibration maximum, so one
                        // unusually high frame cannot push later thresholds above it.
                        if (mDoubleAVGFrequency > mDoubleMAXFrequency) {
                            mDoubleAVGFrequency = mDoubleMAXFrequency;
                        }
                    }


                    // The history holds the newest entry first: removing index 10, the oldest, when
                    // there are 11 entries keeps it at 11 entries at most after the add below.
                    if (mArrayListTemp.size() > 10) {
                        mArrayListTemp.remove(10);
                    }

                    if (isOpenEye) {
                        mIsSleep = false;

                        // When the closes in the current run lead, an open frame adds both counts
                        // to the Temp totals and starts a new run, without counting itself as
                        // open.
                        if (mIntOpen < mIntClose) {
                            mIntTempOpen += mIntOpen;
                            mIntTempClose += mIntClose;
                            mIntOpen = 0;
                            mIntClose = 0;
                        } else {
                            mIntOpen++;
                        }

                        mArrayListTemp.add(0, 1);
                    } else {
                        mIntClose++;
                        mArrayListTemp.add(0, 0);
                    }

                    Log.i(TAG, "(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime) : " +( TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime  ) );
                    // Runs once per mLongNanoDetectTime seconds of face time, then resets the
                    // counters and restarts the window.
                    if ((TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime) >= mLongNanoDetectTime) {
                        Log.i(TAG, "mIntOpen : " + mIntOpen + " / mIntClose : " + mIntClose);

                        if (mIntOpen >= mIntClose) {
                            int tempCount = 0;

                            // This reads the newest mIntCountOpenFrameRate entries of the history,
                            // which needs at least 5 entries; fewer throw and the throw is caught
                            // in onCameraFrame. Sleep clears only if all of them are open.
                            for (int i = 0; i < mIntCountOpenFrameRate; i++) {
                                tempCount += mArrayListTemp.get(i);
                            }

                            if (tempCount >= mIntCountOpenFrameRate) {
                                mIsSleep = false;
                            }
                        } else {
                            Log.i(TAG, "mDoubleAvgFrameRate : " + mDoubleAvgFrameRate + " / (mIntOpen + mIntClose) + (mIntTempOpen + mIntTempClose) : " + (mIntOpen + mIntClose + (mIntTempOpen + mIntTempClose)));
                            // Sleep needs more closed than open frames in the current run and a
                            // total frame count, banked totals included, that reaches the
                            // calibrated expectation. Example: 20 frames against 13 sets it.
                            if ((mIntOpen + mIntClose + (mIntTempOpen + mIntTempClose)) >= mDoubleAvgFrameRate) {
                                mIsSleep = true;
                            }
                        }
                        mIntOpen = 0;
                        mIntClose = 0;
                        mIntTempOpen = 0;
                        mIntTempClose = 0;

                        mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                    }

                }
            }


        }

        return retVal;
    }

}
