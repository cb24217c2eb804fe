/*
 * A landscape camera screen that walks the user through three car photos in a fixed order: left
 * front, right front, then back. The photoIndex field tracks the step. Each capture updates the
 * thumbnail frames and writes the JPEG into the app's external "travel" directory under a name
 * picked by type. A CarOverallPhotoEvent is posted once each file is written. After the third
 * thumbnail is decoded, the screen routes to CarPartActivity with the same four extras and
 * finishes. startCarOverallActivity is the entry point, and it checks camera and storage
 * permissions before routing here.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.permissions.RxPermissions;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.wm.cameraview.CameraException;
import com.wm.cameraview.CameraListener;
import com.wm.cameraview.CameraUtils;
import com.wm.cameraview.CameraView;
import com.wm.cameraview.PictureResult;
import com.wm.cameraview.controls.Flash;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.imageview.RoundedImageView;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.travel.ui.event.CarOverallPhotoEvent;
import com.wm.travel.ui.service.CarPhotoUploadService;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The same path string is repeated in startCarOverallActivity, so both must change together.
 */
@Route(path = "/travel/CarOverallActivity")
public class CarOverallActivity extends BaseNewActivity {

    private CameraView cameraView;

    private ImageView ivExit;
    private ImageView ivTakePhoto;
    private CommonDialog dialog;

    private boolean flashOpen;
    private ImageView ivFlash;

    private FrameLayout flLeftFront;
    private FrameLayout flRightFront;
    private FrameLayout flBack;

    private RoundedImageView ivLeftFront;
    private RoundedImageView ivRightFront;
    private RoundedImageView ivBack;

    private RxPermissions rxPermissions;

    /**
     * This is the 1-based step of the capture sequence: 1 is left front, 2 is right front and 3 is
     * back. Only showThumbnail advances or resets it.
     */
    private int photoIndex = 1;

    /**
     * The type picks the file names: 1 gives 1.jpg, 2.jpg and 3.jpg, and any other value gives
     * 20.jpg, 21.jpg and 22.jpg. It is also forwarded to CarPartActivity.
     */
    @Autowired
    int type = 1;
    @Autowired
    String orderId;
    @Autowired
    String vno;
    /**
     * On this screen it is only forwarded to CarPartActivity.
     */
    @Autowired
    int orderType;

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_car_overall;
    }

    @Override
    protected void initVariable() {
        // This is created before initView so the shutter listener can reuse it.
        rxPermissions=new RxPermissions(this);
        Intent intent = new Intent(this, CarPhotoUploadService.class);
        // The upload service is started, not bound, so it keeps running after this activity
        // finishes unless it stops itself.
        startService(intent);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void initView() {
        cameraView = (CameraView) findViewById(R.id.camera_view);
        ivExit = (ImageView) findViewById(R.id.iv_exit);
        ivTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
        ivFlash = (ImageView) findViewById(R.id.iv_flash);

        flLeftFront = (FrameLayout) findViewById(R.id.fl_left_front);
        flRightFront = (FrameLayout) findViewById(R.id.fl_right_front);
        flBack = (FrameLayout) findViewById(R.id.fl_back);

        ivLeftFront = (RoundedImageView) findViewById(R.id.iv_left_front);
        ivRightFront = (RoundedImageView) findViewById(R.id.iv_right_front);
        ivBack = (RoundedImageView) findViewById(R.id.iv_back);


        // The camera is tied to this activity's lifecycle, so it opens and closes without explicit
        // calls here.
        cameraView.setLifecycleOwner(this);

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Every successful capture goes through the photoIndex step logic.
                showThumbnail(result);
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // A camera error only shows a toast; photoIndex does not move, so the same step is
                // retried.
                ToastUtil.showToast(exception.getReason());
            }
        });

        ivExit.setOnClickListener(v -> {
            finish();
        });

        // The flashOpen field mirrors the flash mode, and each tap flips the mode, the field and
        // the icon together.
        ivFlash.setOnClickListener(v -> {
            if (flashOpen) {
                flashOpen = false;
                cameraView.setFlash(Flash.OFF);
                ivFlash.setImageResource(R.drawable.icon_flash_close);
            } else {
                flashOpen = true;
                cameraView.setFlash(Flash.ON);
                ivFlash.setImageResource(R.drawable.icon_flash_open);
            }
        });
        ivTakePhoto.setOnClickListener(v -> {

            // Storage permission is checked again on every press. Only a grant takes a picture, so
            // a denial never advances photoIndex.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            //用户已同意该权限
                            cameraView.takePicture();
                        } else {
                            //用户拒绝了该权限
                            dialog = CommonDialogUtil.showCustomDialog(this, "权限申请", "拍摄照片需要存储读写权限，请在设置界面打开存储读写权限", "去设置", "取消", view -> {
                                //立即处理
                                PermissionRequestUtils.gotoPermissionSetting(CarOverallActivity.this);
                            }, view -> {
                                //延后处理
                                dialog.dismiss();
                            });
                        }
                    });
        });

    }

    /**
     * With hasImage true, the frame gets a translucent dark background and the image has zero
     * margins, so it fills the frame. With false, it shows the placeholder background and the
     * image is inset by 3dp on every side. The cast requires the image's layout params to support
     * margins.
     */
    private void showImageBg(FrameLayout fl, RoundedImageView iv, boolean hasImage) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
        if (hasImage) {
            fl.setBackground(ContextCompat.getDrawable(this, R.drawable.round_rect_color_000000_alpha_40));
            lp.setMargins(0, 0, 0, 0);
        } else {
            fl.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_car_take_photo_bg));
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_3);
            lp.setMargins(padding, padding, padding, padding);
        }
        iv.setLayoutParams(lp);
    }

    /**
     * This is the entry point for other screens. Navigation only happens after camera and both
     * storage permissions are granted, and the dialog is shown otherwise.
     */
    public static void startCarOverallActivity(Activity context, String orderId, int type, String vno, int orderType) {
        RxPermissions rxPermissions=new RxPermissions(context);

        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        //用户已同意该权限
                        ARouter.getInstance()
                                .build("/travel/CarOverallActivity")
                                .withInt("type", type)
                                .withString("orderId", orderId)
                                .withString("vno", vno)
                                .withInt("orderType", orderType)
                                .navigation();
                    } else {
                        //用户拒绝了该权限
                        CommonDialog dialog = new CommonDialog(context);
                        dialog.addView(R.layout.dialog_library_has_title);
                        dialog.setTitle("权限申请");
                        dialog.setContent("拍摄照片需要相机和存储读写权限，请在设置界面打开相机和存储读写权限");
                        dialog.setOkBtnContent("去设置");
                        dialog.setCancleBtnContent("取消");
                        dialog.setOkBtnClick(v -> {
                            //立即处理
                            PermissionRequestUtils.gotoPermissionSetting(context);
                        });
                        dialog.setCancleBtnClick(v -> {
                            //延后处理
                            dialog.dismiss();
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });

    }

    /**
     * The capture is handled according to photoIndex. Each step marks its own frame as filled and
     * shows the next frame as an empty placeholder with a sample drawable.
     */
    private void showThumbnail(PictureResult result) {
        Log.d("PictureResult:",result.getRotation()+"");
        // Thumbnails are decoded at 256 by 152 dp, converted to pixels for the device density.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_256);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_152);

        switch (photoIndex) {
            case 1:
                showImageBg(flLeftFront, ivLeftFront, true);
                showImageBg(flRightFront, ivRightFront, false);
                ivRightFront.setImageResource(R.drawable.ic_car_right_front);
                // Decoding happens in a callback, so the thumbnail appears later; the file write
                // in the next step runs independently of it.
                result.toBitmap(
                        width, height, 0, bitmap -> {
                            ivLeftFront.setImageBitmap(bitmap);
                        }
                );
                // For example, the first shot with type 1 is saved as 1.jpg, and with type 2 as
                // 20.jpg.
                savePhotoToFile(result, getFile(type==1?"1.jpg":"20.jpg"));

                photoIndex++;
                break;
            case 2:
                showImageBg(flRightFront, ivRightFront, true);
                showImageBg(flBack, ivBack, false);
                ivBack.setImageResource(R.drawable.ic_car_back);
                savePhotoToFile(result, getFile(type==1?"2.jpg":"21.jpg"));
                result.toBitmap(width, height, 0, bitmap -> ivRightFront.setImageBitmap(bitmap));
                photoIndex++;
                break;
            case 3:
                showImageBg(flBack, ivBack, true);
                File photo = getFile(type==1?"3.jpg":"22.jpg");
                savePhotoToFile(result, photo);
                // Routing waits until the last thumbnail has been decoded. The file write started
                // just above may still be in progress at that moment.
                result.toBitmap(width, height, 0, bitmap -> {
                    ivBack.setImageBitmap(bitmap);

                    ARouter.getInstance().build("/travel/CarPartActivity")
                            .withInt("type", type)
                            .withString("orderId", orderId)
                            .withString("vno", vno)
                            .withInt("orderType", orderType)
                            .navigation();

                    // Finishing means back navigation from CarPartActivity does not return to this
                    // camera.
                    finish();
                });
                break;
            // Any index outside 1 to 3 restarts at the first step. The capture that reached this
            // branch is neither shown nor saved.
            default:
                this.photoIndex = 1;
                showImageBg(flLeftFront, ivLeftFront, false);
                showImageBg(flRightFront, ivRightFront, true);
                showImageBg(flBack, ivBack, true);
                break;
        }
    }

    /**
     * The raw JPEG bytes are written to the given file. The event carries the file handed back by
     * the write callback, so listeners see it only after the write.
     */
    private void savePhotoToFile(PictureResult result, File photo) {
        CameraUtils.writeToFile(result.getData(), photo, file -> {
            EventBus.getDefault().post(new CarOverallPhotoEvent(file));
        });
    }

    /**
     * This resolves a name inside the app-specific external "travel" directory and creates the
     * directory if needed. CarPartActivity.getFilePath uses the same directory, so both screens
     * share one namespace for file names.
     */
    public static File getFile(String fileName){
        String path = MyApplication.getContext().getExternalFilesDir("travel").getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return new File(path+"/"+fileName);
    }
}
