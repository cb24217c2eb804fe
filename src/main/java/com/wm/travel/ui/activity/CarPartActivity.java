/*
 * Hosts the car-check web page in AgentWeb and exposes a JavaScript bridge named GETnGO. When the
 * page requests a part photo, an existing photo opens in preview; otherwise the camera opens
 * through PictureSelector. onActivityResult moves the new photo into the "travel" directory,
 * records it in photoMap, posts CarPartPhotoEvent and calls the page's returnResult(1).
 * currentPhotoName carries the requested name from takePhoto to that result. When the page ends or
 * skips the check, an UploadCarPhotoEvent and one order event chosen by type and orderType are
 * posted, and the screen closes.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AgentWeb;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.event.OverImmediateOrder;
import com.wm.getngo.pojo.event.StartImmediateOrder;
import com.wm.getngo.pojo.event.StartTravelOrder;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PictureSelectorUtils;
import com.wm.travel.ui.event.CarPartPhotoEvent;
import com.wm.travel.ui.event.UploadCarPhotoEvent;
import com.wm.travel.ui.event.VerifyCarFinishEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/travel/CarPartActivity")
public class CarPartActivity extends BaseNewActivity {

    private AgentWeb agentWeb;
    private CommonDialog dialog;

    /**
     * This is set only after a permission grant in takePhoto and read in onActivityResult. It
     * stays empty until the first granted request.
     */
    private String currentPhotoName="";

    /**
     * Keys look like "<id>.jpg" and are added only after a successful rename. A key already
     * present makes takePhoto open the preview instead of the camera.
     */
    private HashMap<String,File> photoMap=new HashMap<>();

    /**
     * initVariable appends the page suffix to this base.
     */
    private String baseUrl= H5Config.H5_VERIFY_CAR;

    @Autowired
    int type=1;
    @Autowired
    String orderId;
    @Autowired
    String vno;
    @Autowired
    int orderType;

    private RxPermissions rxPermissions;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_car_part;
    }

    @Override
    protected void initVariable() {
        rxPermissions=new RxPermissions(this);
        // For example, type 1 loads the base URL plus "get", and any other value loads the base
        // URL plus "back".
        if(type==1){
            baseUrl+="get";
        }else{
            baseUrl+="back";
        }
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        LinearLayout ll_root = findViewById(R.id.ll_root);
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(ll_root, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ，那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()  // 使用默认进度条
                .setMainFrameErrorView(R.layout.common_view_web_error,R.id.tv_retry)
                .createAgentWeb()
                .get();

        agentWeb.getJsInterfaceHolder().addJavaObject("GETnGO", new JsObject());

        // key GETnGO   android 控制开放给 h5 方法 暴露的类名
        agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        agentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);

        //开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The URL is loaded last, after the bridge and JavaScript settings are in place, so the
        // page sees window.GETnGO on its first load.
        agentWeb.getUrlLoader().loadUrl(baseUrl);//传入Url
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only this one request code is handled, and other results are ignored.
                case 188://拍照完成
                    if (null != data) {
                        List<LocalMedia> selectLists = PictureSelector.obtainMultipleResult(data);
                        // Only the first result is used, and it is moved into the travel directory
                        // under currentPhotoName. If renameTo fails, nothing is recorded and the
                        // page is not notified.
                        File file = new File(selectLists.get(0).getPath());
                        if(file.renameTo(getFilePath(currentPhotoName))){
                            photoMap.put(currentPhotoName,getFilePath(currentPhotoName));
                            EventBus.getDefault().post(new CarPartPhotoEvent(getFilePath(currentPhotoName)));
                            agentWeb.getJsAccessEntrace().callJs("javascript:"+"returnResult"+"(1)");//调用js方法
                        }
                    }
                    break;
            }
        }
    }

    public File getFilePath(String fileName){
        String path = MyApplication.getContext().getExternalFilesDir("travel").getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return new File(path+"/"+fileName);
    }

    class JsObject{

        // HTML   window.GETnGO.takePhoto() 调用
        @JavascriptInterface
        public void takePhoto(String type,String id) {
            // The parameter named type hides the activity's type field and is not used here. An id
            // of "7" maps to "7.jpg".
            String photoName=id+".jpg";
            // A photo that already exists is shown in the preview and is not retaken.
            if(photoMap.containsKey(photoName)){
                ARouter.getInstance()
                        .build("/travel/CarPhotoPreviewActivity")
                        .withString("path",photoMap.get(photoName).getAbsolutePath())
                        .navigation();
                return;
            }

            rxPermissions
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            //用户已同意该权限
                            currentPhotoName=photoName;
                            PictureSelectorUtils.getInstance().gotoCameraActivity(CarPartActivity.this);
                        } else {
                            //用户拒绝了该权限
                            dialog = CommonDialogUtil.showCustomDialog(CarPartActivity.this, "权限申请", "拍摄照片需要相机和存储读写权限，请在设置界面打开相机和存储读写权限", "去设置", "取消", view -> {
                                //立即处理
                                PermissionRequestUtils.gotoPermissionSetting(CarPartActivity.this);
                            }, view -> {
                                //延后处理
                                dialog.dismiss();
                            });
                        }
                    });
        }

        @JavascriptInterface
        public void ignoreCheckCar(){
            // This posts the same events as checkEndCar; the only difference is that the last
            // UploadCarPhotoEvent argument here is true.
            EventBus.getDefault().post(new UploadCarPhotoEvent(orderId,type,vno,true));
            // With type 1 and orderType 1 the event is StartTravelOrder, and type 1 with another
            // orderType gives StartImmediateOrder. With any other type, orderType 1 gives
            // VerifyCarFinishEvent and anything else gives OverImmediateOrder.
            if(type==1){
                if(orderType==1){
                    EventBus.getDefault().post(new StartTravelOrder());
                }else{
                    EventBus.getDefault().post(new StartImmediateOrder());
                }
            }else{
                if(orderType==1){
                    EventBus.getDefault().post(new VerifyCarFinishEvent());
                }else{
                    EventBus.getDefault().post(new OverImmediateOrder());
                }
            }
            finish();
        }

        @JavascriptInterface
        public void checkEndCar(){
            EventBus.getDefault().post(new UploadCarPhotoEvent(orderId,type,vno,false));
            if(type==1){
                if(orderType==1){
                    EventBus.getDefault().post(new StartTravelOrder());
                }else{
                    EventBus.getDefault().post(new StartImmediateOrder());
                }
            }else{
                if(orderType==1){
                    EventBus.getDefault().post(new VerifyCarFinishEvent());
                }else{
                    EventBus.getDefault().post(new OverImmediateOrder());
                }
            }

            finish();
        }

        @JavascriptInterface
        public void finishWebPage(){
            finish();
        }
    }


    @Override
    protected void onResume() {
        // AgentWeb only exists after initView, so the web lifecycle calls are guarded against
        // null.
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed only after the activity's own teardown has run.
        super.onDestroy();
        if (null != agentWeb) {
            agentWeb.destroy();
        }
    }
}
