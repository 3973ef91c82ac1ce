/*
 * Scans a QR code with the camera and returns its text to the caller as the data Uri of the result
 * intent. The preview lives on a SurfaceView, and two surface callbacks drive the camera. When the
 * surface appears, the activity starts the camera if it has the CAMERA permission and asks for it
 * if not. When the surface goes away, the camera source is released. onRequestPermissionsResult
 * and onResume switch between the preview and the no-permission layout and start the camera once
 * permission arrives. They use comingBackFromSettings to tell that the user was sent to the system
 * settings screen. The first frame with a detected code ends the activity.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;

import java.io.IOException;

public class BarcodeScannerActivity extends BaseActivity {
    /**
     * This request code lets onRequestPermissionsResult pick out the answer to this activity's
     * camera request.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;

    /**
     * The flag is set when the settings button sends the user out of the app, and is read and
     * cleared on the next onResume.
     */
    private boolean comingBackFromSettings = false;
    private SurfaceView cameraView;
    private View noPermissionLayout;
    /**
     * This is the current camera source, replaced each time createCameraSource runs and released
     * in surfaceDestroyed.
     */
    private CameraSource cameraSource;
    private TextView noPermissionText;
    private Button givePermissionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }


        cameraView = findViewById(R.id.barcode_scanner_camera_view);
        noPermissionLayout = findViewById(R.id.barcode_scanner_no_permission_layout);
        noPermissionText = findViewById(R.id.barcode_scanner_no_permission_text);
        givePermissionButton = findViewById(R.id.barcode_scanner_give_permission_button);

        // Surface creation happens after the view is laid out, so starting the camera from this
        // callback ensures there is a surface to draw the preview on.
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Without permission this only sends the request; the answer arrives in
                    // onRequestPermissionsResult, which starts the camera itself once permission
                    // is granted.
                    if (ActivityCompat.checkSelfPermission(BarcodeScannerActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        askForCameraPermission();
                    } else {
                        createCameraSource();
                    }
                } catch (IOException e) {
                    // A failure to start the camera is only printed, and the activity stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Releases the camera and its detector with the surface, since surfaceCreated
                // builds new ones; cameraSource stays null until a source was created, for
                // example while the permission is missing.
                if (cameraSource != null) {
                    cameraSource.release();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag limits this check to the return from the settings screen, so ordinary resumes
        // leave the views alone.
        if (comingBackFromSettings) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraView.setVisibility(View.VISIBLE);
                noPermissionLayout.setVisibility(View.GONE);

                // A surface that is made anew starts the camera in surfaceCreated; only one that
                // is still there is started here, so the camera is not opened twice.
                if (cameraView.getHolder().getSurface().isValid()) {
                    try {
                        createCameraSource();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The flag is cleared whether or not permission was granted, so later resumes do
            // nothing until the settings button is pressed again.
            comingBackFromSettings = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow acts like Back and finishes without setting a result, so the caller
        // receives the default canceled result.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // After a denial, the rationale check is true when the system can still show the
            // permission dialog. When it is false, the permission is either granted or refused for
            // good, and the permission check below tells the two apart.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                cameraView.setVisibility(View.GONE);
                noPermissionLayout.setVisibility(View.VISIBLE);

                // The user denied the permission, but we can still ask for it
                noPermissionText.setText(R.string.barcode_scanner_camera_permission_denied);
                givePermissionButton.setText(
                        R.string.barcode_scanner_camera_permission_give_permission_button);

                // Asking again uses the same request code, so the new answer comes back into this
                // method.
                givePermissionButton.setOnClickListener(view -> askForCameraPermission());
            } else {
                // Check if we have the permission or not.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraView.setVisibility(View.VISIBLE);
                    noPermissionLayout.setVisibility(View.GONE);

                    // A view that was gone gets a new surface, whose surfaceCreated starts the
                    // camera.
                    if (cameraView.getHolder().getSurface().isValid()) {
                        try {
                            createCameraSource();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    cameraView.setVisibility(View.GONE);
                    noPermissionLayout.setVisibility(View.VISIBLE);

                    // The user denied the permission forever
                    noPermissionText.setText(
                            R.string.barcode_scanner_camera_permission_denied_forever);
                    givePermissionButton.setText(
                            R.string.barcode_scanner_camera_permission_open_permission_settings_button);

                    // Opens this app's page in the system settings; the flag tells onResume to
                    // check the permission when the user returns.
                    givePermissionButton.setOnClickListener(view -> {
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        comingBackFromSettings = true;
                    });
                }
            }
        }
    }

    private void askForCameraPermission() {
        ActivityCompat.requestPermissions(BarcodeScannerActivity.this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Builds a detector that only looks for QR codes and a 640x480 autofocus camera source over
     * it. It then starts the preview on the surface and attaches the processor that handles
     * detections. Starting needs the camera permission, which every caller checks first, and it
     * throws IOException when the camera cannot be opened.
     */
    private void createCameraSource() throws SecurityException, IOException {
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(this)
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(640, 480)
                .setAutoFocusEnabled(true)
                .build();

        cameraSource.start(cameraView.getHolder());

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {}

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Frames without a code are ignored; when several codes are seen, only the first
                // in the array is used.
                if (barcodes.size() != 0) {
                    Intent barcodeData = new Intent();
                    String barcodeText = barcodes.valueAt(0).displayValue;
                    // The code's display text is parsed as a Uri and set as the intent data, so
                    // the caller reads it with getData.
                    barcodeData.setData(Uri.parse(barcodeText));
                    setResult(Activity.RESULT_OK,barcodeData);
                    // Finishing tears down the surface, whose destroy callback then releases the
                    // camera source.
                    finish();
                }
            }
        });
    }
}
