// Stand-in for AMap maps' com.amap.api.maps.MapView: a View that draws its AMap plainly on a Canvas
// (no map tiles: a plain ground with the app's circles, lines, my-location dot, markers and info
// windows) and turns touches into camera moves (drag, pinch) and clicks for the app's listeners.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends View {
	private static final String STATE = "com.amap.api.maps.MapView.camera";

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;
	/** Where each marker and each shown info window was last drawn, for clicks. */
	private final Map<Marker, RectF> markerRects = new IdentityHashMap<Marker, RectF>();
	private final Map<Marker, RectF> windowRects = new IdentityHashMap<Marker, RectF>();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaling;
	private boolean moved;

	public MapView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new AMap());
	}

	MapView(Context context, AMap map) {
		this(context, null, map);
	}

	private MapView(Context context, AttributeSet attrs, AMap map) {
		super(context, attrs);
		this.map = map;
		dp = context.getResources().getDisplayMetrics().density;
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				moved = true;
				MapView.this.map.pan(dx, dy);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (MapView.this.map.mapLongClickListener != null) {
					MapView.this.map.mapLongClickListener.onMapLongClick(MapView.this.map.fromScreen(e.getX(), e.getY()));
				}
			}
		});
		scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				moved = true;
				MapView.this.map.zoomBy((float) (Math.log(d.getScaleFactor()) / Math.log(2)));
				return true;
			}
		});
		map.attach(this);
	}

	public AMap getMap() {
		return map;
	}

	/** Puts the camera back where onSaveInstanceState left it. */
	public void onCreate(Bundle savedInstanceState) {
		// Only restores the saved camera. The library's MapView also builds its map in onCreate,
		// and that call must come before the map is used.
		double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE);
		if (c != null && c.length == 3) {
			map.camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], 0, 0);
			map.redraw();
		}
	}

	/** Drawing follows the View's own life; nothing to resume. */
	public void onResume() {
	}

	/**
	 * Empty in this stub. The library's MapView pauses its map rendering here and expects the host
	 * to forward its own onPause.
	 */
	public void onPause() {
	}

	/** Stops the my-location layer (the app's LocationSource is deactivated). */
	public void onDestroy() {
		map.destroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(STATE, new double[] { map.camera.target.latitude, map.camera.target.longitude, map.camera.zoom });
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			map.attach(this);
			map.laidOut();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.mapTouchListener != null) {
			map.mapTouchListener.onTouch(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			moved = false;
		}
		scaling.onTouchEvent(event);
		if (!scaling.isInProgress()) {
			gestures.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moved) {
			moved = false;
			map.gestureEnded();
		}
		return true;
	}

	private void tap(float x, float y) {
		for (Map.Entry<Marker, RectF> e : windowRects.entrySet()) {
			if (e.getValue().contains(x, y) && map.markers.contains(e.getKey())) {
				if (map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(e.getKey());
				}
				return;
			}
		}
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			RectF r = markerRects.get(m);
			if (r != null && r.contains(x, y)) {
				boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(m);
				if (!handled && (m.getTitle() != null || map.infoWindowAdapter != null)) {
					m.showInfoWindow();
				}
				return;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(map.fromScreen(x, y));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		paint.setPathEffect(null);
		for (Circle c : new ArrayList<Circle>(map.circles)) {
			if (c.getCenter() == null) {
				continue;
			}
			float[] p = map.toScreen(c.getCenter());
			float r = map.metresToPixels(c.getRadius());
			fillAndStroke(canvas, p, r, c.getFillColor(), c.getStrokeColor());
		}
		for (Polyline l : new ArrayList<Polyline>(map.polylines)) {
			List<LatLng> pts = l.getPoints();
			if (pts.size() < 2) {
				continue;
			}
			Path path = new Path();
			for (int i = 0; i < pts.size(); i++) {
				float[] p = map.toScreen(pts.get(i));
				if (i == 0) {
					path.moveTo(p[0], p[1]);
				} else {
					path.lineTo(p[0], p[1]);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(l.getWidth());
			paint.setColor(l.getColor());
			paint.setPathEffect(l.isDottedLine() ? new DashPathEffect(new float[] { l.getWidth() * 2, l.getWidth() * 2 }, 0) : null);
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
		}
		if (map.myLocation != null) {
			float[] p = map.toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			fillAndStroke(canvas, p, map.metresToPixels(map.myLocation.getAccuracy()), map.myLocationStyle.getRadiusFillColor(),
					map.myLocationStyle.getStrokeColor());
			Bitmap icon = bitmap(map.myLocationStyle.getIcon());
			if (icon != null) {
				canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(p[0], p[1], 8 * dp, paint);
				paint.setColor(0xff3f7fff);
				canvas.drawCircle(p[0], p[1], 6 * dp, paint);
			}
		}
		markerRects.clear();
		windowRects.clear();
		List<Marker> markers = new ArrayList<Marker>(map.markers);
		for (Marker m : markers) {
			drawMarker(canvas, m);
		}
		for (Marker m : markers) {
			if (m.isInfoWindowShown()) {
				drawInfoWindow(canvas, m);
			}
		}
	}

	private void fillAndStroke(Canvas canvas, float[] p, float r, int fill, int stroke) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fill);
		canvas.drawCircle(p[0], p[1], r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp);
		paint.setColor(stroke);
		canvas.drawCircle(p[0], p[1], r, paint);
	}

	private Bitmap bitmap(BitmapDescriptor d) {
		return d == null ? null : d.getBitmap(getContext());
	}

	private float[] anchorPoint(Marker m) {
		if (m.getPixel() != null) {
			return new float[] { m.getPixel().x, m.getPixel().y };
		}
		return m.getPosition() == null ? null : map.toScreen(m.getPosition());
	}

	private void drawMarker(Canvas canvas, Marker m) {
		float[] p = anchorPoint(m);
		if (p == null) {
			return;
		}
		Bitmap icon = bitmap(m.getIcon());
		float w = icon != null ? icon.getWidth() : 20 * dp;
		float h = icon != null ? icon.getHeight() : 30 * dp;
		RectF r = new RectF(p[0] - w * m.getAnchorU(), p[1] - h * m.getAnchorV(), p[0] - w * m.getAnchorU() + w, p[1] - h * m.getAnchorV() + h);
		markerRects.put(m, r);
		canvas.save();
		canvas.rotate(-m.getRotateAngle(), p[0], p[1]);
		if (icon != null) {
			canvas.drawBitmap(icon, r.left, r.top, null);
		} else {
			// A plain pin: a red head over a point.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffe53935);
			Path pin = new Path();
			pin.moveTo(r.centerX(), r.bottom);
			pin.lineTo(r.left + w * 0.15f, r.top + w / 2);
			pin.lineTo(r.right - w * 0.15f, r.top + w / 2);
			pin.close();
			canvas.drawPath(pin, paint);
			canvas.drawCircle(r.centerX(), r.top + w / 2, w / 2, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(r.centerX(), r.top + w / 2, w / 5, paint);
		}
		canvas.restore();
	}

	/** The adapter's window, or its contents in a bubble, or else the title in a bubble. */
	private void drawInfoWindow(Canvas canvas, Marker m) {
		RectF icon = markerRects.get(m);
		if (icon == null) {
			return;
		}
		View window = map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoWindow(m);
		View contents = window != null || map.infoWindowAdapter == null ? null : map.infoWindowAdapter.getInfoContents(m);
		View view = window != null ? window : contents;
		float pad = view == window && window != null ? 0 : 8 * dp;
		float w, h;
		String[] lines = null;
		paint.setTextSize(14 * dp);
		if (view != null) {
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			w = view.getMeasuredWidth() + 2 * pad;
			h = view.getMeasuredHeight() + 2 * pad;
		} else {
			if (m.getTitle() == null) {
				return;
			}
			lines = m.getTitle().replace("\r", "").split("\n");
			w = 0;
			for (String line : lines) {
				w = Math.max(w, paint.measureText(line));
			}
			w += 2 * pad;
			h = lines.length * paint.getFontSpacing() + 2 * pad;
		}
		RectF r = new RectF(icon.centerX() - w / 2, icon.top - h - 4 * dp, icon.centerX() + w / 2, icon.top - 4 * dp);
		windowRects.put(m, r);
		if (pad > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(r, 4 * dp, 4 * dp, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp);
			paint.setColor(Color.GRAY);
			canvas.drawRoundRect(r, 4 * dp, 4 * dp, paint);
		}
		if (view != null) {
			canvas.save();
			canvas.translate(r.left + pad, r.top + pad);
			view.draw(canvas);
			canvas.restore();
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			float y = r.top + pad - paint.ascent();
			for (String line : lines) {
				canvas.drawText(line, r.left + pad, y, paint);
				y += paint.getFontSpacing();
			}
		}
	}
}
