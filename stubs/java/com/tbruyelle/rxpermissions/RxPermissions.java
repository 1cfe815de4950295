// Stand-in for com.tbruyelle.rxpermissions.RxPermissions: answers, through an rxjava 1 Observable,
// whether the app holds all the permissions asked for, as the Context reports it when subscribed.
// It shows no permission dialog: a permission not granted yet stays refused.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxPermissions {
	private final Context context;

	private RxPermissions(Context context) {
		this.context = context;
	}

	public static RxPermissions getInstance(Context context) {
		return new RxPermissions(context);
	}

	public Observable<Boolean> request(final String... permissions) {
		return Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String p : permissions) {
					if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
