// Stands in for PictureSelector v2's com.luck.picture.lib.permissions.RxPermissions (not in any served version).
// request(...) emits true once every permission is granted: at once when they already are, else after the
// system's permission dialog, asked for through the activity's result registry (or, for a plain Activity, a
// headless fragment that hears back from it).
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            // Below API 23 this emits whether each permission is already granted, which is false
            // for one the manifest does not declare; RxPermissions emits true there. An empty
            // permission list emits true here, where RxPermissions throws
            // IllegalArgumentException.
            if (granted(permissions) || Build.VERSION.SDK_INT < 23) {
                return Observable.just(granted(permissions));
            }
            AsyncSubject<Boolean> result = AsyncSubject.create();
            if (activity instanceof ComponentActivity) {
                @SuppressWarnings("unchecked")
                ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
                launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(TAG + SEQUENCE.incrementAndGet(),
                        new ActivityResultContracts.RequestMultiplePermissions(), grants -> {
                            launcher[0].unregister();
                            result.onNext(!grants.isEmpty() && !grants.containsValue(Boolean.FALSE));
                            result.onComplete();
                        });
                launcher[0].launch(permissions);
            } else {
                RequestFragment fragment = new RequestFragment();
                fragment.result = result;
                FragmentManager manager = activity.getFragmentManager();
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                manager.executePendingTransactions();
                fragment.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
            }
            return result;
        });
    }

    private boolean granted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment of a plain Activity that receives the permission result. */
    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        AsyncSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            boolean all = grantResults.length > 0;
            for (int grant : grantResults) {
                all &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(all);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
