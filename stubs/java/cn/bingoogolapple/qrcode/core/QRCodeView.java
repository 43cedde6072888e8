// Stand-in for bingoogolapple's BGAQRCode scanner view (cn.bingoogolapple.qrcode.core.QRCodeView),
// not the real library. The camera is a device that is not driven here: startCamera/startSpot/
// stopCamera and the flashlight only keep their state and show or hide the scan box. Decoding a
// picture file (decodeQRCode) is real: it runs on a worker thread through the subclass's decoder and
// the result, null included, goes to the Delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    /** Pictures are sampled down until their longer side is at most this many pixels. */
    private static final int MAX_PICTURE_SIDE = 1600;

    private final ScanBoxView scanBoxView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOn = false;
    private boolean spotting = false;
    private boolean flashlightOn = false;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * Opens the camera preview (here: marks it open); no decoding yet.
     */
    public void startCamera() {
        cameraOn = true;
    }

    /**
     * Starts decoding camera frames, opening the camera first if needed.
     */
    public void startSpot() {
        if (!cameraOn) {
            startCamera();
        }
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Stops decoding, hides the scan box and closes the camera (and with it the flashlight).
     */
    public void stopCamera() {
        spotting = false;
        scanBoxView.setVisibility(GONE);
        flashlightOn = false;
        cameraOn = false;
    }

    public void openFlashlight() {
        flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Decodes the code in a picture file on a worker thread; the text, or null when the file holds
     * no readable code, goes to Delegate.onScanQRCodeSuccess on the main thread.
     */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = decodePicture(picturePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }, "QRCodeView-decode").start();
    }

    private String decodePicture(String picturePath) {
        if (picturePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        if (bitmap == null) {
            return null;
        }
        return processBitmapData(bitmap);
    }

    /**
     * Reads the code in a picture; null when there is none.
     */
    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
