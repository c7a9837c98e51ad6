// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.x), which no registry
// serves. It keeps only request(permissions): true when every permission is granted, asking the
// system for those not yet granted through the activity's result registry.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String KEY_PREFIX = "RxPermissions#";
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits once, on subscription if all permissions are already granted, otherwise when the
     * user has answered the system's request; then completes.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            if (isGranted(permissions)) {
                return Observable.just(true);
            }
            PublishSubject<Boolean> subject = PublishSubject.create();
            ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry()
                    .register(KEY_PREFIX + nextKey.getAndIncrement(),
                            new ActivityResultContracts.RequestMultiplePermissions(),
                            result -> {
                                // An interrupted request gives an empty result, which counts as
                                // denied.
                                subject.onNext(!result.isEmpty() && !result.containsValue(false));
                                subject.onComplete();
                            });
            launcher.launch(permissions);
            return subject.doFinally(launcher::unregister);
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
