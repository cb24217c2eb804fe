/*
 * Uploads stored crash logs from the wmCrash folder on external storage, one file per loadData
 * call. uploadRecordFile sends the file through Api on the schedulers that RxUtil supplies. It
 * deletes the file only when the response status equals the success code, so a failed or rejected
 * upload leaves the file for a later call. Subscriptions are collected in a CompositeDisposable.
 */
package com.wm.android.agent.crash;

import android.os.Environment;
import android.util.Log;

import com.wm.android.agent.WMEventConstant;
import com.wm.android.agent.entity.ResultEntity;
import com.wm.android.agent.net.Api;
import com.wm.android.agent.net.CommonSubscriber;
import com.wm.android.agent.util.RxUtil;
import com.wm.android.agent.util.WMFileUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class WMCrashNetHelper {

    /**
     * Collects the upload subscriptions made by this helper.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    public  static final String TAG = "WMCrash";

    public void loadData() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "wmCrash" + File.separator);
        dir.mkdirs();
        List<String> fileList = WMFileUtils.getFilesAllName(dir.getPath());
        // Only the first listed name is uploaded, and it is used directly as a file path. Because
        // a successful upload deletes that file, the next call moves on to the next one.
        if (fileList != null && fileList.size() > 0){
            uploadRecordFile(fileList.get(0));
        }
    }

    /**
     * 上传崩溃日志文件
     *
     * @param path 路径
     */
    private void uploadRecordFile(String path) {
        File file = new File(path);
        // The file may have been removed between listing and upload, and in that case nothing is
        // sent.
        if (!file.exists()) {
            return;
        }
        addDisposable(Api.getInstance().uploadRecord(path, file)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<ResultEntity>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d(TAG, "send fail");
                    }

                    @Override
                    public void onNext(ResultEntity resultEntity) {
                        if (resultEntity.getStatus().equals(WMEventConstant.HTTP_SUCCESS_CODE)){
                            Log.d(TAG, "send success");
                            // Deleting the file only after a successful status is what prevents a
                            // log from being sent twice.
                            WMFileUtils.deleteFile(file);
                        }else{
                            Log.d(TAG, "send fail");
                        }
                    }
                }));

    }

    private void addDisposable(Disposable disposable) {
        this.disposable.add(disposable);
    }
}
