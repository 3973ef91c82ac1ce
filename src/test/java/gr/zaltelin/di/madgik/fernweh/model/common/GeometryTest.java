/*
 * Checks three geometry rules under Robolectric: a segment lying within a collinear one counts as
 * intersecting it, a translated polygon tests containment at its new place, and a polygon area
 * read from JSON through its registered Gson type adapter answers containment for a lat/lng point.
 */
package gr.zaltelin.di.madgik.fernweh.model.common;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import gr.zaltelin.di.madgik.fernweh.model.screen.GuideMeScreen;

@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    @Test
    public void aSegmentInsideACollinearOneIntersectsIt() {
        LineSegment inner = new LineSegment(new Point(1, 0), new Point(2, 0));
        assertTrue(inner.intersects(new LineSegment(new Point(0, 0), new Point(3, 0))));
    }

    @Test
    public void aMovedPolygonContainsThePointsOfItsNewPlace() {
        Polygon square = new Polygon(Arrays.asList(new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10)));
        // Shifting the 10x10 square by 100 in x makes it cover x 100..110 and y 0..10, so (105, 5)
        // lies inside.
        square.translate(100, 0);
        assertTrue(square.contains(new Point(105, 5)));
    }

    @Test
    public void aPolygonalAreaReadByGsonTellsWhatItContains() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GuideMeScreen.Area.class, new GuideMeScreen.Area.TypeAdapter())
                .create();
        // The triangle's corners are (0,0), (0,10) and (10,10) as (lat, lng); lat 1, lng 5 lies
        // between the edge lat = 0 and the diagonal lat = lng.
        GuideMeScreen.Area area = gson.fromJson("{\"type\": \"polygon\", \"latlngs\": "
                + "[{\"lat\": 0, \"lng\": 0}, {\"lat\": 0, \"lng\": 10}, {\"lat\": 10, \"lng\": 10}]}", GuideMeScreen.Area.class);
        assertTrue(area.contains(gson.fromJson("{\"lat\": 1, \"lng\": 5}", LatLng.class)));
    }
}
