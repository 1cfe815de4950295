// Stand-in for AMap maps' com.amap.api.maps.AMap: the map's state (camera, markers, lines, circles,
// my-location layer) and the app's listeners. A MapView stand-in draws it plainly and passes touches
// on; camera moves and clicks reach the app's listeners. setMyLocationEnabled(true) activates the
// app's LocationSource and shows the fixes it reports.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	/** My-location type: move the camera to the first fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

	public interface OnMarkerClickListener {
		/** True when the app handled the click; false lets the map show the info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		/** status 1: the map was drawn in full; 0: there was nothing to draw (bitmap null). */
		void onMapScreenShot(Bitmap bitmap, int status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	final List<Circle> circles = new ArrayList<Circle>();
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	private View host;
	private boolean loaded;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean activated;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean locatedOnce;
	Location myLocation;
	MyLocationStyle myLocationStyle = new MyLocationStyle();
	int mapType = MAP_TYPE_NORMAL;

	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	InfoWindowAdapter infoWindowAdapter;
	private OnMarkerDragListener markerDragListener;
	private OnMapLoadedListener mapLoadedListener;
	OnMapLongClickListener mapLongClickListener;
	private OnCameraChangeListener cameraChangeListener;
	OnMapTouchListener mapTouchListener;
	OnMapClickListener mapClickListener;
	private CancelableCallback pendingCallback;
	private Runnable pendingFinish;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!activated || location == null) {
				return;
			}
			myLocation = location;
			if (myLocationType == LOCATION_TYPE_LOCATE && !locatedOnce) {
				locatedOnce = true;
				moveCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, 0, 0), true);
			}
			redraw();
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		if (activated) {
			activated = false;
			locationSource.deactivate();
		}
		locationSource = source;
		startLocation();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startLocation();
		} else {
			stopLocation();
			myLocation = null;
			redraw();
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style == null ? new MyLocationStyle() : style;
		redraw();
	}

	/** The stand-in draws one plain map whatever the type. */
	public void setMapType(int type) {
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		redraw();
		return m;
	}

	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		List<LatLng> points = new ArrayList<LatLng>();
		for (MarkerOptions o : options) {
			Marker m = addMarker(o);
			added.add(m);
			if (m.getPosition() != null) {
				points.add(m.getPosition());
			}
		}
		if (moveToCenter && !points.isEmpty()) {
			animateCamera(CameraUpdateFactory.newSpan(points));
		}
		return added;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(options);
		polylines.add(p);
		redraw();
		return p;
	}

	public Circle addCircle(CircleOptions options) {
		Circle c = new Circle(options);
		circles.add(c);
		redraw();
		return c;
	}

	/** Takes every marker, line and circle off the map (the my-location layer stays). */
	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
		redraw();
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** The camera goes to the new place at once; the callback hears onFinish when the animation time is up. */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		if (pendingFinish != null) {
			handler.removeCallbacks(pendingFinish);
			CancelableCallback cancelled = pendingCallback;
			pendingFinish = null;
			pendingCallback = null;
			if (cancelled != null) {
				cancelled.onCancel();
			}
		}
		moveCamera(resolve(update), true);
		if (callback != null) {
			pendingCallback = callback;
			pendingFinish = new Runnable() {
				@Override
				public void run() {
					pendingFinish = null;
					pendingCallback = null;
					callback.onFinish();
				}
			};
			handler.postDelayed(pendingFinish, Math.max(0, durationMs));
		}
	}

	/** Draws the map as it is now into a bitmap, handed to the listener on the main thread. */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		Bitmap shot = null;
		if (host != null && host.getWidth() > 0 && host.getHeight() > 0) {
			shot = Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888);
			host.draw(new Canvas(shot));
		}
		final Bitmap bitmap = shot;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapScreenShot(bitmap);
				listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
		redraw();
	}

	/** Markers cannot be dragged on the stand-in map, so this listener is never called. */
	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	/** Called once, when the map first has a size on screen. */
	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		mapLoadedListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		mapLongClickListener = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChangeListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		mapTouchListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	// Stand-in internals, used by Marker and MapView.

	/** Asks the view showing this map to draw it again. */
	public void redraw() {
		if (host != null) {
			host.postInvalidate();
		}
	}

	/** The point of the map under a pixel of its view. */
	public LatLng fromScreen(float x, float y) {
		double lat = camera.target.latitude - (y - height() / 2.0) / pxPerDegLat();
		double lng = camera.target.longitude + (x - width() / 2.0) / pxPerDegLng();
		return new LatLng(lat, lng);
	}

	public void removeMarker(Marker m) {
		markers.remove(m);
		redraw();
	}

	float[] toScreen(LatLng p) {
		return new float[] { (float) (width() / 2.0 + (p.longitude - camera.target.longitude) * pxPerDegLng()),
				(float) (height() / 2.0 - (p.latitude - camera.target.latitude) * pxPerDegLat()) };
	}

	float metresToPixels(double metres) {
		return (float) (metres / (156543.034 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom)));
	}

	private double pxPerDegLng() {
		return 256.0 / 360.0 * Math.pow(2, camera.zoom);
	}

	private double pxPerDegLat() {
		return 110574.0 * Math.pow(2, camera.zoom) / (156543.034 * Math.cos(Math.toRadians(camera.target.latitude)));
	}

	private int width() {
		return host != null && host.getWidth() > 0 ? host.getWidth() : 512;
	}

	private int height() {
		return host != null && host.getHeight() > 0 ? host.getHeight() : 512;
	}

	void attach(View view) {
		host = view;
		redraw();
	}

	void laidOut() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedListener != null) {
				mapLoadedListener.onMapLoaded();
			}
		}
	}

	/** The camera follows a finger: the map moves by (dx, dy) pixels against the drag. */
	void pan(float dx, float dy) {
		moveCamera(new CameraPosition(fromScreen(width() / 2f + dx, height() / 2f + dy), camera.zoom, 0, 0), false);
	}

	void zoomBy(float levels) {
		moveCamera(new CameraPosition(camera.target, camera.zoom + levels, 0, 0), false);
	}

	void gestureEnded() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	void destroy() {
		stopLocation();
		host = null;
	}

	private void moveCamera(CameraPosition to, boolean finished) {
		camera = new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
		redraw();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			if (finished) {
				cameraChangeListener.onCameraChangeFinish(camera);
			}
		}
	}

	private CameraPosition resolve(CameraUpdate u) {
		if (u.position != null) {
			return u.position;
		}
		if (u.target != null) {
			return new CameraPosition(u.target, u.zoom, 0, 0);
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : u.span) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		// The zoom at which the span, with a margin of 50 px on each side, just fits the view.
		double cos = Math.cos(Math.toRadians(centre.latitude));
		double zx = maxLng > minLng ? log2((width() - 100) / ((maxLng - minLng) * 256.0 / 360.0)) : MAX_ZOOM;
		double zy = maxLat > minLat ? log2((height() - 100) * 156543.034 * cos / ((maxLat - minLat) * 110574.0)) : MAX_ZOOM;
		float zoom = u.span.size() < 2 ? camera.zoom : (float) Math.min(zx, zy);
		return new CameraPosition(centre, zoom, 0, 0);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	private void startLocation() {
		if (myLocationEnabled && locationSource != null && !activated) {
			activated = true;
			locatedOnce = false;
			locationSource.activate(myLocationListener);
		}
	}

	private void stopLocation() {
		if (activated) {
			activated = false;
			locationSource.deactivate();
		}
	}
}
