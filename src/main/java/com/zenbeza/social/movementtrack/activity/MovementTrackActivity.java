package com.zenbeza.social.movementtrack.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.movementtrack.bean.Position;
import com.zenbeza.social.movementtrack.bean.Route;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 显示一次跑步的结果：地图上的轨迹(起点、终点)以及里程、时长、平均速度、卡路里和目标里程。
 * 跑步数据由Intent的Parcelable附加值"par_key"(MovementMainActivity.PAR_KEY)传入。
 */
public class MovementTrackActivity extends BaseFragmentActivity {

	private static final String TAG = MovementTrackActivity.class.getSimpleName();
	private static final float MS_TO_KMH = 3.6f;
	private DecimalFormat df = new DecimalFormat("0.00");
	private SupportMapFragment map;
	private AMap aMap;
	private Route route;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movement_track);
		route = getIntent().getParcelableExtra(MovementMainActivity.PAR_KEY);
		Lug.i(TAG, "route=" + route);
		map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.movement_track_map);
		aMap = map.getMap();
		TitleView titleView = (TitleView) findViewById(R.id.movement_track_title);
		titleView.setBackBtnText(getString(R.string.movement_track_title));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (route != null) {
			showData();
			drawTrack(route.getDetails());
		}
	}

	private void showData() {
		float distance = parseFloat(route.getDistance());
		((TextView) findViewById(R.id.movement_track_date)).setText(DateTimeUtil.convertIntDateToStr(route.getDate())
				+ " " + DateTimeUtil.convertIntTimeToStr(route.getStartTime()));
		((TextView) findViewById(R.id.movement_track_distance)).setText(df.format(distance / 1000f)
				+ getString(R.string.movement_distance_unit_km));
		((TextView) findViewById(R.id.movement_track_time)).setText(DateTimeUtil.getDuration((int) parseFloat(route
				.getDuration())));
		((TextView) findViewById(R.id.movement_track_speed)).setText(df.format(route.getAverageSpeed() * MS_TO_KMH)
				+ getString(R.string.movement_hour_speed_unit));
		((TextView) findViewById(R.id.movement_track_cal)).setText(df.format(route.getCalorie())
				+ getString(R.string.movement_cal_eunit));
		((TextView) findViewById(R.id.movement_track_aim_distance)).setText(route.getGoalDistance()
				+ getString(R.string.movement_distance_unit_km));
	}

	/**
	 * 画出轨迹，起点和终点加标记，地图移到起点
	 */
	private void drawTrack(List<Position> positions) {
		if (positions == null || positions.isEmpty()) {
			return;
		}
		PolylineOptions polylineOptions = new PolylineOptions().geodesic(true).color(Color.GREEN).width(11);
		for (Position position : positions) {
			polylineOptions.add(new LatLng(position.getLa(), position.getLg()));
		}
		aMap.addPolyline(polylineOptions);
		Position first = positions.get(0);
		Position last = positions.get(positions.size() - 1);
		LatLng start = new LatLng(first.getLa(), first.getLg());
		aMap.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.watch_icon_map_start_point)));
		aMap.addMarker(new MarkerOptions().position(new LatLng(last.getLa(), last.getLg()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.watch_icon_map_end_point)));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 16));
	}

	private float parseFloat(String text) {
		try {
			return Float.parseFloat(text);
		} catch (Exception e) {
			return 0;
		}
	}
}
