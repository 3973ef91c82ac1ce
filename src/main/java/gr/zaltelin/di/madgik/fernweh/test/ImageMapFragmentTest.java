/*
 * Builds a demo image-map screen. It copies one bundled image into the app folder's assets
 * directory, gives the copied file's path to an ImageMapView, and overlays two hard-coded polygon
 * regions. Tapping a region shows a short toast with that region's title. The copy runs before
 * setImage because the view is handed a path on disk, not the bundled asset.
 */
package gr.zaltelin.di.madgik.fernweh.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import flipagram.assetcopylib.AssetCopier;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.model.common.Point;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.model.common.Polygon;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageMapFragmentTest extends Fragment {

    /**
     * Takes no arguments. The fragment builds all of its data itself in onCreateView, so there is
     * nothing to pass in a Bundle.
     */
    public static ImageMapFragmentTest newInstance() {
        return new ImageMapFragmentTest();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_map, container, false);

        // The trailing slash lets file names be appended directly, e.g. APP_FOLDER_PATH +
        // "/assets/" + "melesso.jpg".
        String assetInternalLocationAbsolutePath = ServerAndFilesConfig.APP_FOLDER_PATH + "/assets/";
        File assetFolderFile = new File(assetInternalLocationAbsolutePath);
        // The result of mkdirs is ignored; it also returns false when the folder already exists,
        // which is the normal case on later runs.
        assetFolderFile.mkdirs();

        AssetCopier assetCopier = new AssetCopier(getContext());
        try {
            // A failed copy is only printed. The view is still pointed at the path below, which
            // may then not exist.
            assetCopier.withFileScanning().copy("melesso.jpg", assetFolderFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageMapView imageMapView = view.findViewById(R.id.view_imagemap);
        imageMapView.setImage(assetInternalLocationAbsolutePath + "melesso.jpg");
        imageMapView.setPointOfInterestList(new ArrayList<PointOfInterest>() {{
            add(new PointOfInterest.Builder()
                    .setTitle("1st")
                    .setText("This is the first POI")
                    .setPolygon(new Polygon(new ArrayList<Point>() {{
                        // Corners are listed in order and trace a 50 by 50 rectangle from
                        // (100,200) to (150,250).
                        add(new Point(100, 200));
                        add(new Point(100, 250));
                        add(new Point(150, 250));
                        add(new Point(150, 200));
                    }}))
                    .setAudio(null).build());
            add(new PointOfInterest.Builder()
                    .setTitle("2nd")
                    .setText("This is the second POI")
                    .setPolygon(new Polygon(new ArrayList<Point>() {{
                        // The second region is an irregular four-sided shape spanning x 260 to 350
                        // and y 360 to 400, not a rectangle.
                        add(new Point(260, 360));
                        add(new Point(270, 380));
                        add(new Point(270, 400));
                        add(new Point(350, 400));
                    }}))
                    .setAudio(null).build());
        }});
        // The listener receives the tapped PointOfInterest, so the toast can read its title, e.g.
        // "Tapped POI: 1st".
        imageMapView.setOnPoiSelectedListener((PointOfInterest pointOfInterest) -> Toast.makeText(getContext(), "Tapped POI: " + pointOfInterest.getTitle(), Toast.LENGTH_SHORT).show());

        return view;
    }
}
