/*
 * bindView chooses between the offline tile view and the online map. After that, markers and POIs
 * are kept in step. markStarted posts a refresh once components[0] holds POIs, refreshOffline
 * redraws the markers and repositionMap fits the view. A missing view or onTilesFailed sends
 * control to the reload path through ReloadRunnable. mapView is attached to tiles.db in the files
 * directory on resume and detached on pause, and every step reads offlineMode to pick its path.
 */
package belveza.OR2013.screen.browse;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ds.framework.v3.LayoutIds;
import ds.framework.v3.ResourceIds;
import ds.framework.v3.map.MapRegion;
import ds.framework.v3.map.PoiItem;
import ds.framework.v3.map.PoiLoader;
import ds.framework.v3.map.PoiMapBaseFragment;
import ds.offlinemap.GeoPoint2;
import ds.offlinemap.MapIcons;
import ds.offlinemap.MapListener;
import ds.offlinemap.OMapView;
import ds.offlinemap.OverlayView;
import ds.offlinemap.overlay.ItemizedOverlay2;
import ds.offlinemap.overlay.OverlayItem2;

import java.io.File;
import java.util.ArrayList;

import belveza.OR2013.R;

/**
 * Map of the POIs that components[0] (a PoiLoader) loads. They are shown on the offline tile map,
 * the OMapView with id offline_map in the layout. Without that view, or when its tiles cannot be
 * opened, the online map in container_online_map is used instead.
 */
public abstract class OfflineMapFragment extends PoiMapBaseFragment implements MapListener {

	/**
	 * Floor for both spans when fitting the POIs, in E6 units, as in PoiMapController.
	 */
	private static final int MIN_SPAN = 5000;
	/**
	 * Zoom set on each newly bound offline view, before any fitting to the POIs.
	 */
	private static final int DEFAULT_ZOOM = 15;

	protected boolean offlineMode = true;
	/**
	 * Set when the next refresh should fit the map to the POIs.
	 */
	protected boolean needPosition = true;
	/**
	 * Null when the layout has no offline_map view, which is why onPause checks it.
	 */
	protected OMapView mapView;
	/**
	 * Shared by every pin; its height also lifts the tap bubble above the marker.
	 */
	private Drawable marker;

	@Override
	protected void bindView(View rootView) {
		super.bindView(rootView);
		mapView = (OMapView) fragmentView.findViewById(R.id.offline_map);
		// Recomputed on every bind, so a layout without offline_map switches to online mode even
		// after an earlier offline bind.
		offlineMode = mapView != null;
		if (offlineMode) {
			mapView.setupDefaultView();
			mapView.setZoom(DEFAULT_ZOOM);
			marker = getResources().getDrawable(MapIcons.iconMarker);
			// A new view has not been fitted yet.
			needPosition = true;
		} else {
			// Posted rather than called, so the reload runs after the current bind has returned.
			fragmentView.post(new ReloadRunnable(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (offlineMode) {
			// This fragment is passed as the MapListener, so the result of opening tiles.db
			// arrives through the tile callbacks below.
			mapView.attach(this, new File(getActivity().getFilesDir(), "tiles.db").getPath());
		}
	}

	@Override
	public void onPause() {
		// Checks mapView rather than offlineMode, so a view switched to online after a tile
		// failure is still detached.
		if (mapView != null) {
			mapView.detach();
		}
		super.onPause();
	}

	@Override
	public void markStarted() {
		super.markStarted();
		// Bar items that depend on loaded data (the map filter's options) show once loaded.
		if (userVisible) {
			updateSearchBar();
		}
		// The POIs go on the map once loaded; the tiles need not be ready for that.
		if (offlineMode && !((PoiLoader) components[0]).getPois().isEmpty()) {
			// Posted to the map view, so the refresh runs after the current start pass.
			mapView.post(new RefreshRunnable(this));
		}
	}

	/**
	 * Loads the POIs again, with the filter the subclass sets in onEnter.
	 */
	void refreshMap() {
		reinitialize();
	}

	/**
	 * Replaces the markers with one per loaded POI, its id being the POI's badge.
	 */
	void refreshOffline() {
		// A new overlay is built on each refresh, and all its pins share the one marker drawable.
		ItemizedOverlay2 pins = new ItemizedOverlay2(marker);
		pins.setOnItemTapListener(new PinTapListener(this));
		for (PoiItem poi : (ArrayList<PoiItem>) ((PoiLoader) components[0]).getPois()) {
			// The badge becomes the item id, which handleOfflineTap later compares with 0.
			OverlayItem2 item = new OverlayItem2(poi.badge);
			item.project(poi.lat, poi.lng);
			item.setTitle(poi.title);
			pins.addItem(item);
		}
		mapView.disable();
		mapView.getOverlayManager().addOverlay(pins);
		mapView.enableLocation();
	}

	/**
	 * Centers the map on the POIs and zooms so that all of them show.
	 */
	void repositionMap() {
		// With MIN_SPAN 5000, a single POI still gets a span of 5000 on both axes instead of zero.
		MapRegion region = ((PoiLoader) components[0]).computeRegion(MIN_SPAN);
		// A reload (e.g. after a sync) may have cleared the POIs since the refresh was posted.
		if (region.center == null) {
			return;
		}
		// The center is in E6 integers and GeoPoint2 takes longitude first, so lat 47500000 and
		// lng 19050000 become (19.05, 47.5).
		mapView.setCenter(new GeoPoint2(region.center.getLongitudeE6() / 1E6, region.center.getLatitudeE6() / 1E6), false);
		mapView.zoomToSpan(region.latSpan, region.lonSpan, false);
	}

	/**
	 * Shows the title of the tapped marker in a bubble above it. A tap on the bubble opens the
	 * entry when the marker has an id above 0.
	 */
	void handleOfflineTap(OverlayItem2 item) {
		OverlayView bubble = new OverlayView(getActivity());
		LayoutInflater.from(getActivity()).inflate(LayoutIds.map_bubble, bubble);
		((TextView) bubble.findViewById(ResourceIds.bubble_title)).setText(item.getTitle());
		// Only the title is shown; the snippet line is hidden.
		bubble.findViewById(ResourceIds.bubble_snippet).setVisibility(View.GONE);
		// The bubble is anchored at its bottom centre, so the padding lifts it above the marker.
		bubble.setPadding(0, 0, 0, marker.getIntrinsicHeight());
		// Items with an id of 0 or below get a bubble that has no click handler.
		if (item.getId() > 0) {
			bubble.setOnClickListener(new EntryClickListener(this, item.getId()));
		}
		// The bubble is positioned at the item's projected point on the map.
		bubble.setLayoutParams(new OMapView.LayoutParams(item.getProjectedPoint()));
		mapView.addOverlay(bubble);
	}

	/**
	 * Shows the POIs on the online map.
	 */
	public void initOnlineMap() {
		// Created once and reused on later calls.
		if (mapController == null) {
			mapController = new OnlineMapController(this);
		}
		updateComponents();
	}

	@Override
	public void onTilesReady() {
		// The view draws its tiles and overlays by itself from now on.
	}

	@Override
	public void onTilesLoading() {
		// The tiles are being copied; onTilesReady or onTilesFailed follows.
	}

	@Override
	public void onTilesFailed() {
		// The tiles could not be opened.
		offlineMode = false;
		// Hidden before the reload is posted, so the reload runs with offlineMode already false.
		mapView.setVisibility(View.GONE);
		mapView.post(new ReloadRunnable(this));
	}

}
