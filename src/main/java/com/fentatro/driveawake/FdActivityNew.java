/*
 * Watches the driver's face through the front camera and plays a looping alarm when the eyes look
 * closed. Each frame is rotated, equalised and shrunk for face detection. For every face found, a
 * band of the full-size rotated frame around the eyes goes to updateSleep, which counts raw
 * eye-cascade hits. For the first ten seconds of face time those counts are only collected; after
 * that they set a minimum and a running average that decide whether each frame counts as open, and
 * each two-second window ends with a vote of open against closed frames. Lifecycle callbacks load
 * the cascades, start and stop the camera, and pause or release the sounds.
 */
package com.fentatro.driveawake;

import android.app.Activity;
import android.content.Context;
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
 * Receives each camera frame through CvCameraViewListener2 on the camera thread and returns the
 * annotated colour frame for display.
 */
public class FdActivityNew extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String TAG = "DriveAwake"; // get tag log cat
    private static final Scalar FACE_RECT_COLOR = new Scalar(0, 255, 0, 255); // face rectangle color is RGBA

    private static final Scalar EYE_RECT_COLOR = new Scalar(255, 0, 0, 255); // eyes rectangle color is RGBA

    private CameraBridgeViewBase mCameraBridgeViewBase;            // opencv library camera
    private Mat mMatRgba;                                                       // mat for color frame
    private Mat mMatGray;                                                       // mat for gray frame
    /**
     * Downscaled copy of the rotated gray frame that the face cascade searches; released at the
     * end of each frame.
     */
    private Mat mMatTemp;
    /**
     * Full-size gray frame after rotation and histogram equalisation; face rectangles are scaled
     * back into its coordinates and updateSleep cuts the eye band from it.
     */
    private Mat mMatFullTemp;                                               // mat for gray scale frame
    private Mat mMatTemplateEyeRight;                  // mat for gray scale frame
    private Mat mMatTemplateEyeLeft;                   // mat for gray scale frame
    /**
     * With the relative size at 0 the absolute size never leaves 0, so the face search gets a 0x0
     * minimum size and no lower limit.
     */
    private float mFloatRelativeFaceSize = 0;                                 // relative face size (x and y)
    private int mIntAbsoluteFaceSize = 0;                                   // default face size (x and y)
    private CascadeClassifier mCascadeClassifierFace;                               // cascade classifier to detect face
    private CascadeClassifier mCascadeClassifierEyeRight;               // cascade classifier to detect eyes
    private CascadeClassifier mCascadeClassifierEyeLeft;               // cascade classifier to detect eyes
    /**
     * Passed to updateSleep for every detected face.
     */
    private CascadeClassifier mCascadeClassifierEye;               // cascade classifier to detect eyes
    /**
     * One-shot sound started when calibration succeeds.
     */
    private MediaPlayer mMediaPlayerEyeDetect;
    /**
     * Looping alarm, started while mIsSleep holds and paused otherwise.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Set by updateSleep when a vote window ends, cleared by any open-eye frame and by onResume.
     */
    private boolean mIsSleep = false;
    private Button mButtonCalibrate;
    /**
     * Face detection runs on a frame shrunk by this factor in each dimension, and found rectangles
     * are multiplied by it again; it must stay above 0, since the frame size is divided by it.
     */
    private int mIntScale = 10;

    private int mIntStatus = 0; // 0 while calibrating the eye detection frequency, 1 once detecting
    private int mIntOpen = 0; // count of frames with open eyes
    private int mIntClose = 0; // count of frames with closed eyes

    /**
     * Frames seen during calibration, counted whether or not they had hits; neither a retry nor
     * success resets it, only the calibrate button.
     */
    private int mIntCountDetect = 0;
    /**
     * Nonzero eye-hit counts gathered during calibration; once calibrated, counts below a quarter
     * of the largest are pruned from it on every frame.
     */
    private ArrayList<Double> mArrayListFrequency = new ArrayList<>();

    private double mDoubleAVGFrequency = 0; // average number of eyes detected
    /**
     * After the first open frame, a frame counts as open only with at least this share of the
     * running average.
     */
    private double mDoubleAVGRate = 0.5;

    private double mDoubleMAXFrequency = 0; // find max frequency break
    private double mDoubleMINFrequency = 0; // find min frequency break
    /**
     * Calibration counts below this share of the largest count are dropped before the minimum is
     * taken.
     */
    private double mDoubleMINRate = 0.25;

    /**
     * All these clocks hold whole seconds taken from System.nanoTime, not nanoseconds; the two
     * limits below mean 10 s of calibration and a 2 s vote window.
     */
    private long mLongCurrentNanoCalibrateTime;
    /**
     * Start of the current vote window, or 0 while none is open.
     */
    private long mLongCurrentNanoDetectTime;
    /**
     * Time of the previous frame; a no-face frame shifts the other clocks forward by the time
     * since this mark.
     */
    private long mLongCurrentNanoOverlapTime;
    private long mLongNanoCalibrateTime = 10;
    private long mLongNanoDetectTime = 2;

    public FdActivityNew() {                                                                    // constructor
        Log.i(TAG, "Instantiated new " + this.getClass());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads the OpenCV native libraries bundled with the app before any Mat or classifier is
        // built.
        OpenCVLoader.initStatic(true);
        Log.i(TAG, "OpenCV loaded successfully");

        try {

            //cascade for face
            InputStream inputStream = getResources().openRawResource(R.raw.lbpcascade_frontalface);

            // The classifier reads from a file path, so each raw resource is first copied into an
            // app-private directory.
            File fileCascadeDir = getDir("cascade", Context.MODE_PRIVATE);
            File fileCascade = new File(fileCascadeDir, "lbpcascade_frontalface.xml");

            FileOutputStream fileOutputStream = new FileOutputStream(fileCascade);

            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }

            // The classifier loads the file here, which is why the file and its directory can be
            // deleted right after.
            mCascadeClassifierFace = new CascadeClassifier(fileCascade.getAbsolutePath());

            fileCascade.delete();
            fileCascadeDir.delete();
            inputStream.close();
            fileOutputStream.close();


            //cascade for eye open
            inputStream = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);

            fileCascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            fileCascade = new File(fileCascadeDir, "haarcascade_eye.xml");

            fileOutputStream = new FileOutputStream(fileCascade);

            buffer = new byte[4096];
            int byteRead;

            while ((byteRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }

            mCascadeClassifierEye = new CascadeClassifier(fileCascade.getAbsolutePath());

            fileCascade.delete();
            fileCascadeDir.delete();
            inputStream.close();
            fileOutputStream.close();

            // The right and left classifiers are built the same way, from the same raw resource as
            // the one above.
            inputStream = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);

            fileCascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            fileCascade = new File(fileCascadeDir, "haarcascade_eye_right.xml");

            fileOutputStream = new FileOutputStream(fileCascade);

            buffer = new byte[4096];

            while ((byteRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }

            mCascadeClassifierEyeRight = new CascadeClassifier(fileCascade.getAbsolutePath());

            fileCascade.delete();
            fileCascadeDir.delete();
            inputStream.close();
            fileOutputStream.close();

            inputStream = getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);

            fileCascadeDir = getDir("cascadeER", Context.MODE_PRIVATE);
            fileCascade = new File(fileCascadeDir, "haarcascade_eye_right.xml");

            fileOutputStream = new FileOutputStream(fileCascade);

            buffer = new byte[4096];

            while ((byteRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }

            mCascadeClassifierEyeLeft = new CascadeClassifier(fileCascade.getAbsolutePath());

            fileCascade.delete();
            fileCascadeDir.delete();
            inputStream.close();
            fileOutputStream.close();

            // mCascadeClassifierEye is not part of this check, and it is the classifier
            // onCameraFrame passes to updateSleep.
            if (mCascadeClassifierFace.empty() || mCascadeClassifierEyeRight.empty() || mCascadeClassifierEyeLeft.empty()) {
                // A null face classifier makes onCameraFrame skip the face search, so every frame
                // is then handled as a no-face frame.
                mCascadeClassifierFace = null;
                mCascadeClassifierEyeRight = null;
                mCascadeClassifierEyeLeft = null;

                Log.e(TAG, "Failed to load cascade classifier");
            } else
                Log.i(TAG, "Loaded cascade classifier");
        } catch (IOException e) {
            // The camera is still enabled below after an I/O failure.
            e.printStackTrace();
            Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
        }

        // Re-enabled on each resume, since onPause disables the view.
        mCameraBridgeViewBase.enableView();
        mIsSleep = false;
        // Resetting the previous-frame mark keeps the time spent paused out of any clock when the
        // next no-face frame shifts it.
        mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
        // Calibration restarts from zero on resume only while still under way; a finished
        // calibration keeps its old start, which stays more than ten seconds back.
        if (mIntStatus == 0) mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "called onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.face_detect_surface_view);
        mCameraBridgeViewBase = (CameraBridgeViewBase) findViewById(R.id.fd_activity_surface_view);
        mCameraBridgeViewBase.setCvCameraViewListener(this);
        mCameraBridgeViewBase.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
        mCameraBridgeViewBase.enableFpsMeter();

        mButtonCalibrate = (Button) findViewById(R.id.btnCalibrate);
        mButtonCalibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the sample count and discards the gathered eye counts; mIntStatus and
                // the timers keep their values. It holds the same lock as updateSleep on the
                // camera thread.
                synchronized (FdActivityNew.this) {
                    mIntCountDetect = 0;
                    mArrayListFrequency.clear();
                }
            }
        });
        // Sounds are created once here and released in onDestroy, so they stay usable across pause
        // and resume.
        mMediaPlayer = MediaPlayer.create(this, R.raw.alertsound);
        mMediaPlayer.setLooping(true);
        mMediaPlayerEyeDetect = MediaPlayer.create(this, R.raw.eyedetected);
        mMediaPlayerEyeDetect.setLooping(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCameraBridgeViewBase != null) {
            mCameraBridgeViewBase.disableView();
            // Stops the alarm so it does not keep sounding while the camera is off.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCameraBridgeViewBase.disableView();
        mMediaPlayer.release();
        mMediaPlayerEyeDetect.release();
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Empty placeholders; onCameraFrame replaces or releases most of them every frame.
        mMatGray = new Mat();
        mMatRgba = new Mat();
        mMatTemp = new Mat();
        mMatFullTemp = new Mat();
        mMatTemplateEyeRight = new Mat();
        mMatTemplateEyeLeft = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        mMatGray.release();
        mMatRgba.release();
        mMatTemp.release();
        mMatFullTemp.release();
        mMatTemplateEyeRight.release();
        mMatTemplateEyeLeft.release();
    }

    /**
     * Runs once per camera frame; the returned colour frame is what the view draws.
     */
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        //get color frame
        mMatRgba = inputFrame.rgba();
        //get gray (black + white frame)
        mMatGray = inputFrame.gray();
        try {
            // Frees the previous frame's buffers before they are replaced.
            if (!mMatTemp.empty()) mMatTemp.release();
            if (!mMatFullTemp.empty()) mMatFullTemp.release();
            //transpose gray frame
            mMatFullTemp = mMatGray.t();
            // Transposing and then flipping around the x axis turns the gray frame 90 degrees
            // counter-clockwise; detection and eye cropping both work on this rotated copy.
            Core.flip(mMatFullTemp, mMatFullTemp, 0);

            // Mirrors the gray and colour frames left to right; after this, a point (x, y) of the
            // rotated copy lies at (y, x) in the colour frame, which is why every rectangle is
            // drawn with x and y swapped.
            Core.flip(mMatGray, mMatGray, 1);
            Core.flip(mMatRgba, mMatRgba, 1);
            // set temp to 1/mIntScale of the resolution of the transposed gray frame
            Imgproc.equalizeHist(mMatFullTemp, mMatFullTemp);
            // Example: a 640x480 camera frame rotates to 480 wide by 640 high, and the face search
            // runs on 48x64.
            Imgproc.resize(mMatFullTemp, mMatTemp, new Size(mMatFullTemp.width() / mIntScale, mMatFullTemp.height() / mIntScale));

            // Computed only once, from the first frame whose rows times the relative size rounds
            // above 0.
            if (mIntAbsoluteFaceSize == 0) {
                int intHeightGray = mMatGray.rows();
                if (Math.round(intHeightGray * mFloatRelativeFaceSize) > 0) {
                    mIntAbsoluteFaceSize = Math.round(intHeightGray * mFloatRelativeFaceSize);
                }
            }
            MatOfRect matOfRectFace = new MatOfRect();
            // Scale step 1.1, one neighbour and rough search; the empty maximum size sets no upper
            // limit.
            if (mCascadeClassifierFace != null) {
                //detect face
                mCascadeClassifierFace.detectMultiScale(mMatTemp, matOfRectFace, 1.1, 1, Objdetect.CASCADE_DO_ROUGH_SEARCH, new Size(mIntAbsoluteFaceSize, mIntAbsoluteFaceSize), new Size());
            }

            Rect[] arrFacesArray = matOfRectFace.toArray();
            matOfRectFace.release();
            // Face frames run the vote; no-face frames push the open calibration or vote clock
            // forward by the time since the previous frame, so seconds without a face do not
            // count: a face lost for 3 s moves the calibration start 3 s later.
            if (arrFacesArray.length > 0) {
                // at least one face
                for (int i = 0;i < arrFacesArray.length;i++) {
                    //resize face and eyes position
                    arrFacesArray[i].height *= mIntScale;
                    // Scaling back by mIntScale maps each face into the full-size rotated frame,
                    // so its coordinates land on multiples of the factor.
                    arrFacesArray[i].width *= mIntScale;

                    arrFacesArray[i].x *= mIntScale;
                    // The eye band trims a sixteenth of the width from each side and spans a third
                    // of the height starting a quarter down: a 200x200 face at (100, 50) gives x
                    // 112, y 100, width 176, height 66.
                    arrFacesArray[i].y *= mIntScale;

                    //creat region of interest (ROI) for eye
                    Rect rectEye = new Rect(arrFacesArray[i].x + arrFacesArray[i].width / 16, (int) (arrFacesArray[i].y + (arrFacesArray[i].height / 4.0)), arrFacesArray[i].width - 2 * arrFacesArray[i].width / 16, (int) (arrFacesArray[i].height / 3.0));
                    //rectangle /square face
                    Imgproc.rectangle(mMatRgba, new Point(arrFacesArray[i].tl().y, arrFacesArray[i].tl().x), new Point(arrFacesArray[i].br().y, arrFacesArray[i].br().x), FACE_RECT_COLOR, 3);

                    // updateSleep cuts this band from mMatFullTemp, so it must run before that Mat
                    // is released below; with several faces each runs the vote in turn and the
                    // state after the last one wins.
                    updateSleep(mCascadeClassifierEye, rectEye);
                    // The alarm state changes only on frames with a face; a no-face frame leaves
                    // it playing or paused as it was.
                    if (mIsSleep) {
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                        }
                        Log.i(TAG, "U Sleep !");
                    }
                    else {
                        Log.i(TAG, "U OK !");
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    }
                }

                // Marks this frame's time so the next no-face frame measures the gap from here.
                mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            }
            else {
                // A zero detect clock means no vote window is open yet; the next face frame starts one.
                if (mIntStatus == 1 && mLongCurrentNanoDetectTime != 0) mLongCurrentNanoDetectTime += TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoOverlapTime;
                else if (mIntStatus == 0) mLongCurrentNanoCalibrateTime += TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoOverlapTime;
                mLongCurrentNanoOverlapTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            }

            mMatTemp.release();
            mMatFullTemp.release();
        } catch (Exception e) {
            // A failing frame is only logged; the colour frame is still returned and shown.
            e.printStackTrace();
        }
        return mMatRgba;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "called onCreateOptionsMenu");
        // Adds no items; returning true only lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "called onOptionsItemSelected; selected item: " + item);
        // Reports every selection as handled without acting on it.
        return true;
    }

    /**
     * Sorts one face's eye band into open or closed and updates calibration, the running average
     * and the vote; synchronized with the calibrate button so the sample list is not cleared
     * mid-use.
     */
    private synchronized void updateSleep(CascadeClassifier classifier, Rect rectCrop) {
        // rectCrop is in mMatFullTemp coordinates; a band running past the frame edge makes submat
        // throw, which onCameraFrame catches.
        Mat mROI = mMatFullTemp.submat(rectCrop);
        // Show ROI
        Imgproc.rectangle(mMatRgba, new Point(rectCrop.tl().y, rectCrop.tl().x), new Point(rectCrop.br().y, rectCrop.br().x), new Scalar(255, 255, 0, 255), 2);
        MatOfRect matOfRectEyes = new MatOfRect();
        // With an empty classifier nothing is counted and no clock moves.
        if(classifier.empty()) return;
        // With zero neighbours OpenCV skips grouping and returns every raw candidate window, so
        // the length is a hit count, not a number of eyes, and can run well above two.
        classifier.detectMultiScale(mROI, matOfRectEyes, 1.15, 0, Objdetect.CASCADE_DO_ROUGH_SEARCH, new Size(30.0,30.0), new Size());
        Rect[] arrEyesArray = matOfRectEyes.toArray();
        Log.i(TAG, "arrEye.length : " + arrEyesArray.length);
        matOfRectEyes.release();
        mROI.release();

        boolean isOpenEye = false;
        double doubleEye = arrEyesArray.length;
        // Seconds since calibration started; success never restarts that clock, so after the first
        // ten seconds every later frame takes the voting branch.
        long totalTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoCalibrateTime;
        if (totalTime >= mLongNanoCalibrateTime) {
            // Retries when fewer than half of the calibration frames had any hits, for example 4
            // nonzero counts out of 10 frames. The share is checked only while calibrating: once
            // calibrated, the filter below may leave fewer counts. An emptied list (calibrate
            // button) always retries.
            if (mArrayListFrequency.isEmpty() || (mIntStatus == 0 && mArrayListFrequency.size() < (mIntCountDetect / 2))) {
                // A retry keeps mIntCountDetect and the samples, so the next ten seconds add to
                // them.
                mIntStatus = 0;
                mLongCurrentNanoCalibrateTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
                Log.i(TAG, "---------------------------------------- RETRY ----------------------------------------");
                return;
            }

            // The calibration-done sound plays once, when calibration succeeds.
            if (mIntStatus == 0) mMediaPlayerEyeDetect.start();
            mIntStatus = 1;
            // The maximum is taken before pruning and always survives it, since a nonzero maximum
            // is never below a quarter of itself; the list therefore never empties here and the
            // min below has a value.
            mDoubleMAXFrequency = Collections.max(mArrayListFrequency);
            for (int i = 0;i < mArrayListFrequency.size();i++) {
                // remove(i--) steps back so the element shifted into slot i is checked next.
                // Example: samples 1, 5, 8 give a cutoff of 2, so 1 is dropped and the minimum
                // becomes 5.
                if (mArrayListFrequency.get(i) < (mDoubleMAXFrequency * mDoubleMINRate) || mArrayListFrequency.get(i) == 0) mArrayListFrequency.remove(i--);
            }
            mDoubleMINFrequency = Collections.min(mArrayListFrequency);

            // A count below the smallest kept sample is closed at once.
            if(doubleEye >= mDoubleMINFrequency) {
                // The first open frame after calibration seeds the average with the mean of the
                // kept samples.
                if(mDoubleAVGFrequency == 0) {
                    isOpenEye = true;
                    double tempSum = 0;
                    for (int i = 0;i < mArrayListFrequency.size();i++) tempSum += mArrayListFrequency.get(i);
                    // The mean of the kept counts, so samples 4, 6, 8 give 18/3 = 6.
                    mDoubleAVGFrequency += (tempSum / mArrayListFrequency.size());
                }
                else {
                    // Example: with an average of 6 the cutoff is 3; a count of 4 is open and
                    // moves the average to 5, while a count of 2 is closed and leaves it.
                    if(doubleEye >= mDoubleAVGFrequency * mDoubleAVGRate) {
                        isOpenEye = true;
                        mDoubleAVGFrequency = (mDoubleAVGFrequency + doubleEye) / 2.0;
                    }
                }
                // The average is capped at the largest calibration count.
                if(mDoubleAVGFrequency > mDoubleMAXFrequency) mDoubleAVGFrequency = mDoubleMAXFrequency;
            }

            // count open and closed frames
            if(isOpenEye) {
                // An open frame clears the alarm at once, without waiting for the window to end.
                mIsSleep = false;
                // When closed frames lead, one open frame wipes both tallies instead of adding to
                // them, and is itself not counted.
                if(mIntOpen < mIntClose) {
                    mIntOpen = 0;
                    mIntClose = 0;
                }
                else {
                    mIntOpen ++;
                }
            }
            else {
                mIntClose ++;
            }

            // The vote window opens on the first counted frame after the previous window closed.
            if (mLongCurrentNanoDetectTime == 0) mLongCurrentNanoDetectTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
            totalTime = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime()) - mLongCurrentNanoDetectTime;
            // Example: 3 open against 5 closed frames in two seconds sets mIsSleep; a tie or an
            // open lead clears it.
            if (totalTime >= mLongNanoDetectTime) {
                if(mIntOpen < mIntClose) {
                    mIsSleep = true;
                }
                else {
                    mIsSleep = false;
                }
                mIntOpen = 0;
                mIntClose = 0;
                // Zero closes the window; the next frame opens a fresh one, and onCameraFrame does
                // not shift the clock meanwhile.
                mLongCurrentNanoDetectTime = 0;
            }
        }
        else {
            // Every calibration frame is counted but only nonzero hit counts are kept, so the
            // retry check compares frames with hits against all frames.
            mIntCountDetect ++;
            if (doubleEye != 0) mArrayListFrequency.add(doubleEye);
        }
    }
}
