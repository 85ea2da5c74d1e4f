/*
 * Carries out the activity and service starts that Robolectric only records, and drives the main
 * looper in short steps while background work runs.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android device's activity and service manager: Robolectric is the host here, and it
 * records startActivity, startService and bindService without carrying them out. This class does that
 * part of the host and no more: it brings up the activity the app started (delivering results back to
 * the one that asked for them), creates the services the app starts (bound services are created by
 * Robolectric itself, with robolectric.bindRealServices; a started service is kept in the same table,
 * so that one instance serves both, and it outlives its last unbind until it is stopped), and runs the
 * main looper, with its clock, while background work (AsyncTask, threads, sockets) goes on.
 */
public final class Host {
	private static final long STEP = 20;
	/** The device's IMEI, which the push library digests into its device token. */
	public static final String IMEI = "860000000000018";

	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final Map<Activity, Activity> parents = new HashMap<>();
	/** Held in the bound-service record of each started service until it is stopped. */
	private static final ServiceConnection STARTED = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	private static int startId;

	static {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	private Host() {
	}

	/**
	 * The device as the app finds it: a phone with an IMEI, on a network (the connectivity broadcast is
	 * sticky, so a receiver registered for it gets it at once).
	 */
	public static void boot() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Starts the app the way the launcher does: the MAIN/LAUNCHER activity of the manifest. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		boot();
		stack.clear();
		parents.clear();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		step();
		return top();
	}

	/** The activity on top of the app's task, or null when none is left. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** A service of the app that is running, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> cls) {
		return (T) boundService(new ComponentName(RuntimeEnvironment.getApplication(), cls));
	}

	/** Lets the app run for the given wall-clock time. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			sleep(STEP);
		} while (System.currentTimeMillis() < end);
		step();
	}

	/** Lets the app run until the condition holds, at most the given time; tells whether it holds. */
	public static boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(STEP);
		}
	}

	/** One round of the host: the main looper's due work, then the activities and services asked for. */
	public static void step() {
		boolean changed = true;
		while (changed) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			changed = false;
			ShadowApplication instrumentation = shadowOf(RuntimeEnvironment.getApplication());
			ShadowActivity.IntentForResult started;
			while ((started = instrumentation.getNextStartedActivityForResult()) != null) {
				instrumentation.getNextStartedActivity();
				start(started.intent, started.requestCode);
				changed = true;
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					finish(c);
					changed = true;
				}
			}
			Intent intent;
			while ((intent = instrumentation.getNextStartedService()) != null) {
				startService(intent);
				changed = true;
			}
			while ((intent = instrumentation.getNextStoppedService()) != null) {
				stopService(intent);
				changed = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void start(Intent intent, int requestCode) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
			// Android would hand an intent that resolves outside the package to that other app;
			// here it is only logged and dropped.
			System.out.println("[host] outside the app: " + intent);
			return;
		}
		Activity parent = top();
		// Only FLAG_ACTIVITY_CLEAR_TASK is honoured: launch modes and other flags such as
		// FLAG_ACTIVITY_CLEAR_TOP or singleTop are ignored, so every start pushes a new instance
		// where Android could reuse one.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				stack.remove(c);
				c.pause().stop().destroy();
			}
			parent = null;
		} else if (parent != null) {
			// Android pauses the old top, brings the new activity to resumed and only then stops
			// the old one; here the old one is stopped before the new one is created.
			stack.get(stack.size() - 1).pause().stop();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			if (requestCode >= 0 && parent != null) {
				parents.put(c.get(), parent);
			}
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void finish(ActivityController<? extends Activity> c) {
		boolean wasTop = c.get() == top();
		stack.remove(c);
		Activity parent = parents.remove(c.get());
		if (wasTop) {
			c.pause();
		}
		// Android destroys the finishing activity only after the one below it has resumed; here it
		// is stopped and destroyed first.
		c.stop().destroy();
		if (parent != null && stack.contains(controllerOf(parent))) {
			ShadowActivity child = shadowOf(c.get());
			// Android delivers onActivityResult as the caller restarts, just before its onResume;
			// here the result arrives while the caller is still stopped, before the restart below.
			shadowOf(parent).receiveResult(c.get().getIntent(), child.getResultCode(), child.getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().start().resume();
		}
	}

	private static ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == activity) {
				return c;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		ComponentName component = resolveService(intent);
		if (component == null) {
			System.out.println("[host] no such service: " + intent);
			return;
		}
		try {
			Map<ComponentName, Object> records = records();
			Object record = records.get(component);
			if (record == null) {
				Constructor<?> make = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord")
						.getDeclaredConstructor(ComponentName.class);
				make.setAccessible(true);
				record = make.newInstance(component);
				records.put(component, record);
				method(record.getClass(), "create").invoke(record);
			}
			((Set<ServiceConnection>) field(record.getClass(), "connections").get(record)).add(STARTED);
			// startId counts across all services here, while Android numbers start requests per
			// service, and the flags are always 0.
			boundService(component).onStartCommand(intent, 0, ++startId);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** stopService: a service no longer bound is destroyed; a bound one lives on until its last unbind. */
	@SuppressWarnings("unchecked")
	private static void stopService(Intent intent) {
		ComponentName component = resolveService(intent);
		try {
			Map<ComponentName, Object> records = records();
			Object record = component == null ? null : records.get(component);
			if (record == null) {
				return;
			}
			Set<ServiceConnection> connections = (Set<ServiceConnection>) field(record.getClass(), "connections").get(record);
			connections.remove(STARTED);
			if (connections.isEmpty()) {
				records.remove(component);
				method(record.getClass(), "unbindAndDestroy").invoke(record);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ComponentName resolveService(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		return info == null || info.serviceInfo == null ? null
				: new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}

	/** Robolectric's table of the services it has created for bindService (robolectric.bindRealServices). */
	@SuppressWarnings("unchecked")
	private static Map<ComponentName, Object> records() throws ReflectiveOperationException {
		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		Object real = field(ShadowInstrumentation.class, "realBoundServices").get(instrumentation);
		return (Map<ComponentName, Object>) field(real.getClass(), "records").get(real);
	}

	/** The instance of a running service (started, or created by Robolectric for a bind), or null. */
	private static Service boundService(ComponentName component) {
		try {
			Object record = records().get(component);
			if (record == null) {
				return null;
			}
			Field service = field(record.getClass(), "service");
			while (service.get(record) == null) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			return (Service) service.get(record);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Method method(Class<?> cls, String name) throws NoSuchMethodException {
		Method m = cls.getDeclaredMethod(name);
		m.setAccessible(true);
		return m;
	}

	private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * What a person sees: the top activity's visible texts and controls, its dialog, the last toast and
	 * the status bar's notifications.
	 */
	public static String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== ").append(top == null ? "(no activity)" : top.getClass().getSimpleName()).append('\n');
		if (top != null) {
			describe(top.getWindow().getDecorView(), out);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  -- dialog\n");
			describe(dialog.getWindow().getDecorView(), out);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			out.append("  -- toast: ").append(toast).append('\n');
		}
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			out.append("  -- notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
					.append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view instanceof EditText ? "input" : view instanceof CompoundButton
					? (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") : view.isClickable() ? "button" : "text";
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append("  ").append(kind).append(": ").append(shown).append('\n');
			}
		} else if (view instanceof ImageView && view.isClickable()) {
			out.append("  image button");
			if (view.getId() != View.NO_ID) {
				try {
					out.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
				} catch (android.content.res.Resources.NotFoundException e) {
					// an id of no resource
				}
			}
			out.append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
