/*
 * Runs as a started Android service that collects car photos from the default EventBus and uploads
 * them when asked. Each overall or part photo event passes the file through
 * ImageUtils.bitmapToString on an I/O thread, which writes to a same-named target under the
 * external "travel_zip" folder, and the resulting file is kept in one of two lists. An upload
 * event sends the overall list alone, or the part photos merged into it, with a Gson JSON of order
 * id, type and vno. onStartCommand must run first so the service is registered and both lists
 * start empty. onDestroy unregisters and cancels pending uploads.
 */
package com.wm.travel.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.wm.getngo.MyApplication;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.util.ImageUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.travel.api.TravelApi;
import com.wm.travel.ui.event.CarOverallPhotoEvent;
import com.wm.travel.ui.event.CarPartPhotoEvent;
import com.wm.travel.ui.event.UploadCarPhotoEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarPhotoUploadService extends Service {

    /**
     * Holds only the upload subscriptions, so onDestroy can cancel an upload still in flight; the
     * photo-processing chains are not added here.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Files are added from io-scheduler threads while the upload handler may read or merge them on
     * another thread; copy-on-write lists let this happen without locking.
     */
    private List<File> overallFileList = new CopyOnWriteArrayList<>();
    private List<File> partFileList = new CopyOnWriteArrayList<>();


    /**
     * Serialized by Gson into the JSON parameter sent with the files, with keys orderId, vno and
     * type.
     */
    private static class PicParam {
        private String orderId;
        private String vno;
        private String type;

        public String getVno() {
            return vno;
        }

        public void setVno(String vno) {
            this.vno = vno;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * For name "a.jpg" this returns "<external files dir>/travel_zip/a.jpg", creating the folder
     * first if it does not exist.
     */
    public static String getZipFilePath(String name) {
        String parentPath = MyApplication.getContext()
                .getExternalFilesDir("travel_zip").getAbsolutePath();
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String filePath = parentPath + "/" + name;
        return filePath;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every start command empties both lists, so photos collected before a repeated start are
        // dropped and not uploaded.
        overallFileList.clear();
        partFileList.clear();
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onCarOverallPhotoEvent(CarOverallPhotoEvent event) {
        // Processing runs asynchronously, so only photos whose processing has finished before the
        // upload event are included; a failure prints the stack trace and that photo is skipped.
        Observable.just(event.file)
                .subscribeOn(Schedulers.io())
                .map(file -> ImageUtils.bitmapToString(file.getAbsolutePath(), getZipFilePath(file.getName())))
                .subscribe(file -> overallFileList.add(file), Throwable::printStackTrace);
    }

    @Subscribe
    public void onCarPartPhotoEvent(CarPartPhotoEvent event) {
        Observable.just(event.file)
                .subscribeOn(Schedulers.io())
                .map(file -> ImageUtils.bitmapToString(file.getAbsolutePath(), getZipFilePath(file.getName())))
                .subscribe(file -> partFileList.add(file), Throwable::printStackTrace);
    }

    @Subscribe
    public void onUploadCarPhotoEvent(UploadCarPhotoEvent event) {
        if (event.carOverallOnly) {
            //只压缩并上传全景
            uploadPic(event.orderId, String.valueOf(event.type), event.vno, overallFileList);
        } else {
            //把全景和细节图的图片归一化到一个list中 统一压缩上传
            overallFileList.addAll(partFileList);
            uploadPic(event.orderId, String.valueOf(event.type), event.vno, overallFileList);
        }
    }

    public void uploadPic(String orderId, String type, String vno, List<File> fileList) {
        PicParam param = new PicParam();
        param.setOrderId(orderId);
        param.setType(type);
        param.setVno(vno);
        String json = new Gson().toJson(param);
        addDisposable(TravelApi.getInstance().reportTravelUploadFiles(json, fileList)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // Only status "10000" stops the service; any other status leaves it
                        // running with its lists intact.
                        if (result.getStatus().equals("10000")) {
                            stopSelf();
                        }

                    }
                }));
    }

    public void addDisposable(Disposable d) {
        disposable.add(d);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
