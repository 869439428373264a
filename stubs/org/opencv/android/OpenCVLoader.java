// Stand-in for OpenCV's Android loader (org.opencv.android, not served for the JVM): loads the
// natives that the served org.openpnp:opencv package ships for this machine.
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initStatic(boolean initCuda) {
        nu.pattern.OpenCV.loadLocally();
        return true;
    }
}
