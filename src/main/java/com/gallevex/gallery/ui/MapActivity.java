/*
 * Shows an AMap 2D map with three fixed markers around Beijing. When the map finishes loading, it
 * moves the camera to fit all three. The activity is its own listener for marker clicks, drags,
 * info-window clicks and info-window content. Text and toasts report these events. Each lifecycle
 * callback is forwarded to the MapView, which the map needs in order to create, render, pause,
 * save and release its state.
 */
package com.gallevex.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.R;

public class MapActivity extends BaseActivity implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		View.OnClickListener, AMap.InfoWindowAdapter {

	public MarkerOptions markerOption;
	public AMap aMap;
	public MapView mMapView;

	public final static String TAG = "MapActivity";

	// 北京市
	public final static LatLng BEIJING = new LatLng(39.90403, 116.407525);
	// 中关村
	public final static LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);
	// 北京市郊区
	public final static LatLng JIAOQU = new LatLng(40.000, 116.6340);
	public Button mMarkerButton;
	public TextView mMarkerText;
	public Marker markerTemp;

	/**
	 * The plain Intent has no extras; an Application context would also need
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void newInstance(Context context) {
		context.startActivity(new Intent(context, MapActivity.class));
	}


	@Override
	public void loadData() {
		// The map is fetched lazily and only once, so a repeat call adds no duplicate listeners or
		// markers.
		if (aMap == null) {
			aMap = mMapView.getMap();

			setUpMap();
		}
	}

	@Override
	public void initViews(View view) {
		getTitleBarHelper().setTitle("Map");

		mMapView = (MapView) findViewById(R.id.mMapView);
		mMarkerButton = (Button) findViewById(R.id.marker_button);
		mMarkerText = (TextView) findViewById(R.id.mark_listenter_text);
		mMarkerButton.setOnClickListener(this);
	}

	@Override
	public Object layout() {
		return R.layout.acitivity_map;
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		if (viewId == R.id.marker_button) {
			mMarkerText.setText("lalala");
		}
	}

	/**
	 * 绘制一个marker
	 */
	public void drawMarkers() {
		// defaultMarker takes a hue in degrees; this draggable marker uses 210 and sits at the
		// same point as the suburb marker.
		Marker marker = aMap.addMarker(new MarkerOptions().position(JIAOQU).title("好好学习").icon(BitmapDescriptorFactory.defaultMarker(210.0f)).draggable(true));
		marker.showInfoWindow();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMapView is assigned in initViews, so this call needs that method to have run during
		// super.onCreate.
		mMapView.onCreate(savedInstanceState);
	}

	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

		// 往地图上添加marker
		addMarkersToMap();
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		// Anchor 0.5, 0.5 centres the icon on the coordinate instead of its bottom middle; hue 0
		// gives the red pin.
		aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(MapActivity.BEIJING)
				.title("北京市").icon(BitmapDescriptorFactory.defaultMarker(0.0f))
				.snippet("北京市").draggable(false)).showInfoWindow();
		aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(MapActivity.JIAOQU)
				.title("郊区").snippet("郊区")
				.draggable(false));

		markerOption = new MarkerOptions();
		markerOption.position(MapActivity.ZHONGGUANCUN);
		markerOption.title("中关村").snippet("北京市：中关村");
		markerOption.draggable(false);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.default_header_icon));

		// Stored so onMarkerClick can recognise this marker.
		markerTemp = aMap.addMarker(markerOption);
		markerTemp.showInfoWindow();
	}

	@Override
	public void onMapLoaded() {
		// 设置所有maker显示在View中
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// The bounds cover all three constant points, so every marker added in addMarkersToMap is
		// visible.
		builder.include(BEIJING);
		builder.include(ZHONGGUANCUN);
		builder.include(JIAOQU);
		LatLngBounds bounds = builder.build();
		// The 10 is padding in pixels between the bounds and the map edges.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		Toast.makeText(mContext, "map load compareFinish!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both adapter methods makes the map fall back to its default info
		// window.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.equals(markerTemp)) {

		}
		mMarkerText.setText("你点击的是" + marker.getTitle());
		// Returning false lets the map also run its default click behaviour after the text update.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Toast.makeText(mContext, "你点击了infoWindow窗口" + marker.getTitle(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMarkerDrag(Marker marker) {
		// Reports the live coordinates while dragging; only draggable markers fire this.
		String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";
		mMarkerText.setText(curDes);
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs before the MapView releases its resources.
		mMapView.onDestroy();
	}


}
