// Stand-in for the Baidu Map SDK's MapView. The real one renders tiles with a native GL engine; this one is a plain
// view (a FrameLayout, so info windows can sit on it) that draws the overlays on a flat background, moves the map
// when dragged, and reports taps to the BaiduMap's marker and map click listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private static boolean customEnable;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String customStylePath;
    private Integer customLandColor;
    private boolean customStyleEnable;
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private boolean destroyed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Initialises the SDK itself when nothing has yet, whereas the SDK's MapView needs
        // SDKInitializer.initialize to have been called before the view is created.
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        setWillNotDraw(false);
        setClickable(true);
        map = new BaiduMap(this);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnable = enable;
    }

    /** A custom style file (JSON rules: featureType, elementType, stylers.color "#RRGGBB[AA]"); its land colour is drawn. */
    public void setMapCustomStylePath(String path) {
        customStylePath = path;
        customLandColor = readLandColor(path);
        invalidate();
    }

    private static Integer readLandColor(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            org.json.JSONArray rules = new org.json.JSONArray(new String(out.toByteArray(), "UTF-8"));
            for (int i = 0; i < rules.length(); i++) {
                org.json.JSONObject rule = rules.getJSONObject(i);
                String color = rule.optJSONObject("stylers") == null ? "" : rule.getJSONObject("stylers").optString("color");
                if ("land".equals(rule.optString("featureType")) && color.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
                    int rgb = Integer.parseInt(color.substring(1, 7), 16);
                    int alpha = color.length() == 9 ? Integer.parseInt(color.substring(7, 9), 16) : 0xFF;
                    return (alpha << 24) | rgb;
                }
            }
        } catch (Exception e) {
            // no such file or not a style: the standard look stays
        }
        return null;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnable = enable;
        invalidate();
    }

    /**
     * Only stores the flag: onDraw never draws a scale bar, unlike the SDK's MapView, which shows
     * or hides its scale control.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    /**
     * Only stores the flag and draws no zoom buttons, unlike the SDK's MapView, which shows or
     * hides its zoom controls.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    /**
     * Empty in this stub, unlike the SDK's MapView, which resumes its map rendering here; this
     * view redraws whenever it is invalidated, whatever the lifecycle.
     */
    public void onResume() {
    }

    /**
     * Empty as well, while the SDK's MapView pauses its rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            MapStatus status = map.getMapStatus();
            outState.putParcelable("baidu_map_target", status.target);
            outState.putFloat("baidu_map_zoom", status.zoom);
        }
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getParcelable("baidu_map_target") != null) {
            LatLng target = savedInstanceState.getParcelable("baidu_map_target");
            map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat("baidu_map_zoom")));
        }
    }

    // ---- info window views

    void addInfoWindowView(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(View view) {
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    void requestInfoWindowLayout() {
        if (map != null && map.getInfoWindow() != null) {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.view.getParent() == this && window.position != null) {
            MapStatus status = map.getMapStatus();
            if (status.targetScreen.x >= 0) {
                PointF p = MapProjection.toScreen(status, window.position);
                int w = window.view.getMeasuredWidth();
                int h = window.view.getMeasuredHeight();
                int x = (int) (p.x - w / 2f);
                int y = (int) (p.y - h + window.yOffset);
                window.view.layout(x, y, x + w, y + h);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onSizeChanged();
            map.onLaidOut();
        }
    }

    // ---- gestures

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Only one-finger drags and taps are handled; unlike the SDK's MapView there is no pinch
        // or double-tap zoom, so the zoom level changes only through map status updates.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    dragging = true;
                    map.panBy(event.getX() - lastX, event.getY() - lastY, true, false);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (dragging) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY, false, false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY, false, true);
                } else {
                    map.onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean custom = (customStyleEnable || customEnable) && customLandColor != null;
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_NONE ? Color.WHITE
                : custom ? customLandColor : Color.rgb(242, 239, 233));
        MapStatus status = map.getMapStatus();
        if (status.targetScreen.x < 0) {
            return;
        }
        for (Overlay overlay : map.sortedOverlays()) {
            if (overlay instanceof Polygon) {
                Polygon polygon = (Polygon) overlay;
                drawArea(canvas, path(status, polygon.points, true), polygon.fillColor, polygon.stroke);
            } else if (overlay instanceof Circle) {
                Circle circle = (Circle) overlay;
                PointF c = MapProjection.toScreen(status, circle.center);
                float r = circle.radius / MapProjection.metresPerPixel(circle.center.latitude, status.zoom);
                Path path = new Path();
                path.addCircle(c.x, c.y, r, Path.Direction.CW);
                drawArea(canvas, path, circle.fillColor, circle.stroke);
            } else if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.color);
                paint.setStrokeWidth(line.focus ? line.width * 1.3f : line.width);
                if (line.dottedLine) {
                    paint.setPathEffect(new DashPathEffect(new float[]{line.width * 2f, line.width * 2f}, 0));
                }
                canvas.drawPath(path(status, line.points, false), paint);
            } else if (overlay instanceof Marker) {
                drawMarker(canvas, status, (Marker) overlay);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            PointF p = MapProjection.toScreen(status, new LatLng(data.latitude, data.longitude));
            MyLocationConfiguration config = map.getLocationConfiguration();
            float r = data.accuracy / MapProjection.metresPerPixel(data.latitude, status.zoom);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(config != null && config.accuracyCircleFillColor != 0 ? config.accuracyCircleFillColor : 0x220000FF);
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setColor(Color.rgb(30, 120, 240));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }

    private void drawMarker(Canvas canvas, MapStatus status, Marker marker) {
        Bitmap bitmap = marker.icon != null ? marker.icon.getBitmap() : null;
        PointF p = MapProjection.toScreen(status, marker.position);
        float w = bitmap != null ? bitmap.getWidth() * marker.scale : 48;
        float h = bitmap != null ? bitmap.getHeight() * marker.scale : 48;
        canvas.save();
        canvas.rotate(-marker.rotate, p.x, p.y);
        float left = p.x - w * marker.anchorX;
        float top = p.y - h * marker.anchorY;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, new android.graphics.RectF(left, top, left + w, top + h), null);
        } else {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(230, 60, 60));
            canvas.drawCircle(p.x, top + w / 2, w / 3, paint);
        }
        canvas.restore();
    }

    private void drawArea(Canvas canvas, Path path, int fillColor, Stroke stroke) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawPath(path, paint);
        }
    }

    private static Path path(MapStatus status, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = MapProjection.toScreen(status, points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }
}
