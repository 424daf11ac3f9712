/*
 * When it receives a broadcast, looks for three push services among the running services and
 * starts each one it does not find. The app's own service is identified by resolving the
 * "PushService" action within this package to a class name, while the other two are matched by
 * fixed class names. Each start method builds a package-scoped intent for one action and calls
 * startService.
 */
package net.telvonix.yygk.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * Checks three push services by exact class name among the running services and sends a start
 * request only for those not found. A service intent must name its package (Android 5+), else
 * startService throws.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("TAG", "开机自动服务自动启动.....");

		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// At most 100 running services are returned, so a matching service past that cap counts as
		// not running and gets a start request.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);

		// If no service in this package answers the "PushService" action, the bare string
		// "PushService" stays as the name to match. A running class name like that is unlikely, so
		// the own service is then started.
		String fhdlservice = "PushService";
		Intent fhdlIntent = new Intent("PushService");
		fhdlIntent.setPackage(context.getPackageName());
		ResolveInfo fhdlInfo = context.getPackageManager().resolveService(fhdlIntent, 0);
		if (fhdlInfo != null && fhdlInfo.serviceInfo != null) {
			fhdlservice = fhdlInfo.serviceInfo.name;
		}
		String avosservice = "com.avos.avoscloud.PushService";
		String jpushservice = "cn.jpush.android.service.PushService";
		boolean fhdlstart=false;
		boolean avosisstart=false;
		boolean jpushisstart=false;
		// Matching is by exact, fully qualified class name. A service in another process or
		// package with the same class name also counts as running.
		for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
			if (serviceInfo.service.getClassName().equals(fhdlservice)) {
				fhdlstart=true;
			}
			if (serviceInfo.service.getClassName().equals(avosservice)) {
				avosisstart=true;
			}
			if (serviceInfo.service.getClassName().equals(jpushservice)) {
				jpushisstart=true;
			}
			// Returns as soon as all three are seen, which skips the rest of the list and every
			// start call.
			if (fhdlstart&&avosisstart&&jpushisstart)
				return;
		}

		// The three checks are independent, so any subset of the services may be started in one
		// call.
		if(!fhdlstart){
			startFHDLService(context);
		}
		if(!avosisstart){
			startAVOSService(context);
		}
		if(!jpushisstart){
			startJPushService(context);
		}

	}

	private void startFHDLService(Context context) {
		Intent intent = new Intent("PushService");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	private void startAVOSService(Context context) {
		Intent intent = new Intent("com.avos.avoscloud.PushService");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	private void startJPushService(Context context) {
		Intent intent = new Intent("cn.jpush.android.service.PushService");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
}
