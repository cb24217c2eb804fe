/*
 * Copies the map style file custom_config_gray.json from the app's assets into its internal files
 * directory and tells a Baidu MapView to load and enable that custom style. It also holds
 * constants for coordinate-type names and a float array.
 */
package com.app.baidu.custom;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.map.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static final String CoorType_GCJ02 = "gcj02";  // 国测局坐标系
    public static final String CoorType_BD09LL = "bd09ll";  // 百度经纬度坐标系
    public static final String CoorType_BD09MC = "bd09";  // 百度墨卡托坐标系

    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
    private static final String FILENAME = "custom_config_gray.json";


    // 将assets中的地图样式文件复制到应用目录后启用自定义样式
    public static void setMapCustomFile(Context context, MapView mapView) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String PATH = null;
        String fileName = FILENAME;

        try {
            inputStream = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call, so the whole asset
            // is copied in a single write.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            PATH = context.getFilesDir().getAbsolutePath();
            File file = new File(PATH + "/" + fileName);
            // Any earlier copy is deleted and the file is recreated, so each call replaces it with
            // the current asset.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(buffer);
        } catch (IOException e) {
            Log.e("mapdev","e -->"+e.toString());
            e.printStackTrace();
        } finally {
            // Both streams are closed here on success and on failure, and each one is skipped if
            // it was never opened.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file name is written out again here and must match FILENAME, or the map will point
        // at a file this method did not write.
        mapView.setMapCustomStylePath(PATH+"/custom_config_gray.json");
        mapView.setMapCustomStyleEnable(true);
    }
}
