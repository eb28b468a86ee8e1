/*
 * Builds a PoiMapView in a bare Robolectric activity, gives it to a PoiMapController whose
 * StageLoader holds two POIs, and counts the pins the view draws. makeVisible fits the view to the
 * POIs and shows both markers, and a refresh after the loader is emptied leaves none. Graphics run
 * in LEGACY mode.
 */
package ds.framework.v3.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import belveza.OR2013.screen.stages.map.StageLoader;
import ds.offlinemap.OMapViewTest;

/**
 * The online map as PoiMapBaseFragment drives it: the controller fits the loader's POIs and shows
 * their markers. The view is handed over directly, since show hosts it through a
 * LocalActivityManager, which Robolectric cannot start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PoiMapTest {

	@Test
	public void fitsPoisEitherSideOfTheEquatorAndDropsTheirMarkersOnceTheListIsEmpty() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PoiMapView view = new PoiMapView(activity, "key");
		activity.setContentView(view);
		StageLoader loader = new StageLoader();
		// GeoPoint takes microdegrees, so ±10000 is ±0.01° at one longitude: the fitted centre is
		// latitude 0 and the span must exceed their 20000 distance.
		loader.pois = new ArrayList<>(List.of(new PoiItem(new GeoPoint(10000, 19050000), "North"),
				new PoiItem(new GeoPoint(-10000, 19050000), "South")));
		PoiMapController controller = new PoiMapController();
		// The view is set directly on the controller's field.
		controller.mapView = view;
		controller.setLoader(loader);
		controller.makeVisible();
		assertEquals(2, markers(view));
		assertEquals(0, view.getMapCenter().getLatitudeE6());
		assertTrue(view.getLatitudeSpan() > 20000);

		// A reload empties the list before the next refresh.
		loader.reset(false);
		// refresh redraws from the now empty list, so both markers go.
		controller.refresh();
		assertEquals(0, markers(view));
	}

	/** Lets posted work run, draws the view (which may recluster) and counts the pins drawn. */
	private static int markers(PoiMapView view) {
		String drawn = null;
		// Two rounds of idling and drawing, since a draw may post work whose result shows only on
		// the next draw.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			drawn = OMapViewTest.drawn(view);
		}
		// A limit of -1 keeps trailing empty pieces, so pieces minus one equals the number of pin
		// names even when the text ends with one: "a pin b pin" splits into 3 pieces, giving 2.
		return drawn.split("drawable/map_default_pin", -1).length - 1;
	}
}
