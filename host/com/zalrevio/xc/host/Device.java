/*
 * Drives an app under Robolectric from text commands. command splits a line into words, acts
 * through the touch, key, sensor and view-finding helpers on the activity at the end of the back
 * stack, then calls settle. settle runs the main looper and waits for the app's threads, opens the
 * activities and services the app started, tears down finished ones and prints any new toasts,
 * notifications and dialogs. State carried between commands: the back stack, live services, the
 * focused field and counts of what was already printed. The app's files and preferences come in
 * from the store at construction and go back out after each settle.
 */
package com.zalrevio.xc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * What Robolectric lacks as a device: media info for MediaPlayer, a store for the app's private
 * files and shared preferences that outlives the run, the activities and services the app starts,
 * and a finger, keys and a screenshot. Commands are read one a line (see README).
 */
public class Device {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The back stack, bottom first; the last entry is the top that top(), touch and most commands
	 * act on.
	 */
	final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/**
	 * Services built here and not yet stopped; settle destroys and removes each one that stopped
	 * itself.
	 */
	final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/**
	 * One counter shared by every service start and pre-incremented, so the first start gets id 1
	 * and each later start a higher one.
	 */
	int startId;
	final PrintStream out;
	/**
	 * Holds "files" and "shared_prefs" folders mirroring the app's; copy moves plain files only,
	 * one level deep.
	 */
	final File store;
	/** How long the main looper must stay quiet before a command counts as done. */
	public long quietMillis = 200;
	/**
	 * How many of the shown toasts were already printed; report starts here, so each toast is
	 * printed once.
	 */
	int toastsSeen;
	int notificationsSeen;
	/** The field last clicked: typing goes there. */
	public EditText field;
	int dialogsSeen;

	public Device(PrintStream out, File store) {
		this.out = out;
		this.store = store;
		// Every MediaPlayer source gets a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Gives tilt a default accelerometer to address.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Copied before any activity starts, so the app reads the state the store kept from an
		// earlier run.
		copy(new File(store, "files"), app.getFilesDir());
		copy(new File(store, "shared_prefs"), prefs());
	}

	File prefs() {
		return new File(app.getDataDir(), "shared_prefs");
	}

	/** Keeps the app's private files and shared preferences in the store, as a device does. */
	void keep() {
		// The constructor's copies reversed; files in the store are overwritten, and files the app
		// deleted stay in the store.
		copy(app.getFilesDir(), new File(store, "files"));
		copy(prefs(), new File(store, "shared_prefs"));
	}

	/** Opens an activity over the one on top, which pauses and stops as on a device. */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		// Null on an empty stack, so the first activity opens with nothing to pause or stop.
		ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
		if (below != null) {
			below.pause();
		}
		// setup() takes the new activity through create, start, resume and visible; the one below
		// pauses before it and stops after it.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		if (below != null) {
			below.stop();
		}
		activities.add(controller);
		out.println("activity: " + type.getSimpleName());
		return controller.get();
	}

	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Runs the command lines one after another. */
	public void run(String... lines) throws Exception {
		for (String line : lines) {
			command(line);
		}
	}

	/** Runs one command line; false once the session ends. */
	public boolean command(String line) throws Exception {
		// A blank line splits to one empty word, which the empty case ignores; arguments are read
		// by position from w.
		String[] w = line.trim().split("\\s+");
		Activity top = top();
		switch (w[0]) {
		case "":
			break;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
			touch(MotionEvent.ACTION_UP, num(w[1]), num(w[2]));
			break;
		case "drag":
			touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
			// Ten equal steps in integer arithmetic: drag 0 0 100 50 moves through (10,5), (20,10)
			// … (100,50), 20 ms apart, then lifts at the end point.
			for (int i = 1; i <= 10; i++) {
				touch(MotionEvent.ACTION_MOVE, num(w[1]) + (num(w[3]) - num(w[1])) * i / 10,
						num(w[2]) + (num(w[4]) - num(w[2])) * i / 10);
				Thread.sleep(20);
			}
			touch(MotionEvent.ACTION_UP, num(w[3]), num(w[4]));
			break;
		case "key":
			// Only back and del are named; any other word sends the menu key.
			int code = w[1].equals("back") ? KeyEvent.KEYCODE_BACK : w[1].equals("del") ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_MENU;
			Dialog d = dialog();
			// Delete goes to the focused field, back goes to a showing dialog's onBackPressed, and
			// anything else goes to the top activity.
			if (code == KeyEvent.KEYCODE_DEL && field != null) {
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (d != null && code == KeyEvent.KEYCODE_BACK) {
				d.onBackPressed();
			} else {
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			}
			// A fresh menu filled by the activity's own onCreateOptionsMenu; the ids it prints are
			// the ones the menu command takes.
			RoboMenu options = new RoboMenu(top);
			if (code == KeyEvent.KEYCODE_MENU && top.onCreateOptionsMenu(options)) {
				StringBuilder items = new StringBuilder("options menu:");
				for (int i = 0; i < options.size(); i++) {
					items.append(" [").append(options.getItem(i).getItemId()).append(' ').append(options.getItem(i).getTitle()).append(']');
				}
				out.println(items);
			}
			break;
		case "menu":
			// The number is a menu item id as listed by key menu, not a position.
			shadowOf(top).clickMenuItem(num(w[1]));
			break;
		case "tilt":
			SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			// Three floats, x, y and z, go to every listener on the accelerometer.
			float[] values = { Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]) };
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), values).build());
			break;
		case "home":
			// Pauses and stops the top but keeps it on the stack; return brings it back through
			// restart, resume and visible.
			activities.get(activities.size() - 1).pause().stop();
			out.println("stopped: " + top.getClass().getSimpleName());
			break;
		case "return":
			activities.get(activities.size() - 1).restart().resume().visible();
			out.println("resumed: " + top.getClass().getSimpleName());
			break;
		case "click":
			// Everything after "click " in the trimmed line, so text with spaces is matched whole.
			click(line.trim().substring(6));
			break;
		case "item":
			AdapterView<?> list = find(top.getWindow().getDecorView(), AdapterView.class);
			// The number is an adapter position, while getChildAt counts only rows on screen: with
			// rows 5 to 12 shown, item 7 is child 2.
			View cell = list.getChildAt(num(w[1]) - list.getFirstVisiblePosition());
			list.performItemClick(cell, num(w[1]), list.getItemIdAtPosition(num(w[1])));
			break;
		case "type":
			if (field != null) {
				// Appends after what the field holds; the text is everything after "type ".
				field.append(line.trim().substring(5));
			} else {
				out.println("no field has focus");
			}
			break;
		case "wait":
			Thread.sleep(num(w[1]));
			break;
		case "shot":
			shot(new File(w[1]));
			out.println("shot: " + w[1]);
			break;
		case "broadcast":
			app.sendBroadcast(new Intent(w[1]));
			break;
		case "prefs":
			// The preference file as the app now holds it, not the store's copy.
			out.println("prefs " + w[1] + ": " + app.getSharedPreferences(w[1], Context.MODE_PRIVATE).getAll());
			break;
		case "files":
			list(app.getFilesDir());
			list(Environment.getExternalStorageDirectory());
			break;
		case "screen":
			out.println("screen: " + texts(top.getWindow().getDecorView()));
			break;
		case "quit":
			// Ends at once, without settling or keeping state.
			return false;
		default:
			out.println("unknown command: " + w[0]);
		}
		// Every other command settles; the session goes on while any activity is on the stack.
		settle();
		return !activities.isEmpty();
	}

	/**
	 * Clicks the view showing TEXT (its text or hint), as find: a field takes the focus with the
	 * cursor at its end, a list item is picked (an open spinner's too), a spinner opens its list.
	 */
	public void click(String text) {
		View v = find(text);
		if (v == null) {
			out.println("no view shows: " + text);
		} else if (v instanceof EditText) {
			v.requestFocus();
			field = (EditText) v;
			// Cursor at the end, so a del key removes the last character.
			field.setSelection(field.length());
		} else {
			// Walks up from the view. The first ancestor whose parent is an AdapterView decides: a
			// spinner opens, and any other list clicks that row's position. A view outside any
			// list gets a plain click.
			for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
				if (c.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) c.getParent();
					if (list instanceof Spinner) {
						list.performClick();
						return;
					}
					int position = list.getPositionForView(c);
					list.performItemClick(c, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			v.performClick();
		}
	}

	/**
	 * Runs the main looper, opens what the app started, closes what it finished, and reports.
	 * Work the app does on its own threads (network requests and the like; the game's endless
	 * loop aside) is waited for, up to 20 s, until they and the main looper have been quiet for
	 * quietMillis.
	 */
	public void settle() {
		// Each round takes at most one started activity and one started service, so starts that
		// trigger further starts are followed for up to 20 rounds.
		for (int round = 0; round < 20; round++) {
			awaitQuiet();
			Intent next = shadowOf(app).getNextStartedActivity();
			Intent service = shadowOf(app).getNextStartedService();
			if (next == null && service == null) {
				break;
			}
			if (next != null) {
				opened(next);
			}
			if (service != null) {
				runService(service);
			}
		}
		// Back to front, so remove(i) shifts no entry still to be checked; the same holds for the
		// activity loop below.
		for (int i = services.size() - 1; i >= 0; i--) {
			if (shadowOf(services.get(i).get()).isStoppedBySelf()) {
				out.println("service stopped: " + services.get(i).get().getClass().getSimpleName());
				services.remove(i).destroy();
			}
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a.isFinishing()) {
				out.println("finished: " + a.getClass().getSimpleName());
				// Kept before destroy too: MID.onDestroy ends the process.
				keep();
				ActivityController<? extends Activity> gone = activities.remove(i).pause();
				// i equals the new size only when the removed entry was the top. The one below
				// then resumes before the removed one stops and is destroyed. A finishing activity
				// lower down is just torn down.
				if (i == activities.size() && i > 0) {
					activities.get(i - 1).restart().resume().visible();
				}
				gone.stop().destroy();
			}
		}
		report();
		// Synced after every settle, so the store matches the app even if the process ends before
		// the next command.
		keep();
	}

	void awaitQuiet() {
		// Drains what is queued before counting, so work that ends at once costs no extra wait.
		shadowOf(Looper.getMainLooper()).idle();
		// Counted in real sleeps: Robolectric's clocks stand still while the main looper waits.
		for (long quiet = 0, waited = 0; quiet < quietMillis && waited < 20000; quiet += 20, waited += 20) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				// Pending messages or a busy app thread restart the quiet count.
				quiet = 0;
			} else if (appWorking()) {
				quiet = 0;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Recurses into folders and prints one line per plain file; an unreadable or missing folder
	 * prints nothing.
	 */
	void list(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				list(files[i]);
			} else {
				out.println("file: " + files[i] + " (" + files[i].length() + " bytes)");
			}
		}
	}

	/** Whether a thread of the app's (not the game loop) is running the app's code. */
	static boolean appWorking() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			// Only RUNNABLE threads other than the caller are looked at.
			if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE) {
				continue;
			}
			boolean app = false;
			for (StackTraceElement frame : e.getValue()) {
				// Frames run from the top of the stack down; one frame of this class rules the
				// whole thread out, even after package frames were seen.
				if (frame.getClassName().equals("com.zalrevio.xc.MC")) {
					app = false;
					break;
				}
				app |= frame.getClassName().startsWith("com.mellario.");
			}
			if (app) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	void opened(Intent intent) {
		try {
			// An explicit component is opened as an activity of that class; an implicit intent is
			// only printed.
			if (intent.getComponent() != null) {
				start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			} else {
				out.println("intent: " + intent.getAction() + " " + intent.getDataString());
			}
		} catch (ClassNotFoundException e) {
			out.println("intent: " + intent.getAction() + " " + intent.getDataString() + " (no such app here)");
		}
	}

	/** Starts a service, or hands a running one the new start, as a device does. */
	void runService(Intent intent) {
		for (ServiceController<? extends Service> running : services) {
			// Matched by class name; a running service gets a new onStartCommand with the next id
			// instead of a second instance.
			if (running.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				running.withIntent(intent).startCommand(0, ++startId);
				return;
			}
		}
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			out.println("service: " + type.getSimpleName());
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId));
		} catch (ClassNotFoundException e) {
			out.println("service: " + intent);
		}
	}

	void report() {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		// Counters survive between calls, so only items added since the last report are printed,
		// in the order shown.
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.println("toast: " + texts(toasts.get(toastsSeen).getView()));
		}
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			Notification n = notifications.get(notificationsSeen);
			out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			out.println("dialog: " + texts(dialogs.get(dialogsSeen).getWindow().getDecorView()));
		}
	}

	static String texts(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString().trim();
	}

	static void collect(View view, StringBuilder b) {
		// Hidden or gone views are skipped with their whole subtree.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Depth first, each non-empty text bracketed, giving lines like "[OK] [Cancel]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			b.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), b);
			}
		}
	}

	/** A button showing the text, else any view showing it: in the dialog on top first, then the screen. */
	public View find(String text) {
		Dialog d = dialog();
		// A showing dialog is searched before the screen under it.
		View[] roots = d != null ? new View[] { d.getWindow().getDecorView(), top().getWindow().getDecorView() }
				: new View[] { top().getWindow().getDecorView() };
		for (View root : roots) {
			// Buttons first; the second pass takes any other TextView showing the text.
			View found = findText(root, text, Button.class);
			found = found != null ? found : findText(root, text, TextView.class);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog on top: the last shown that still shows (a later one may already be gone). */
	static Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Back from the newest shown, skipping dialogs already dismissed.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	static View findText(View view, String text, Class<? extends TextView> type) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The full text or the hint must match exactly, so an empty field is found by its hint.
		if (type.isInstance(view) && (text.equals(((TextView) view).getText().toString())
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = findText(((ViewGroup) view).getChildAt(i), text, type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Depth first, first match in child order; unlike findText it also looks into hidden
		// views.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T v = find(((ViewGroup) view).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A finger on the game surface when the top screen has one (its own coordinates), else on the window. */
	public void touch(int action, int x, int y) {
		View root = top().getWindow().getDecorView();
		SurfaceView surface = find(root, SurfaceView.class);
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same moment; the event is recycled after dispatch
		// because obtain takes it from a pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		(surface != null ? surface : root).dispatchTouchEvent(e);
		e.recycle();
	}

	public void shot(File file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap image;
		// A showing game surface is shot from its last posted frame; before any frame is posted,
		// the window is drawn instead.
		if (find(root, SurfaceView.class) != null && GameSurface.current.holder.frame() != null) {
			image = GameSurface.current.holder.frame();
		} else {
			// At least 1×1, since a bitmap can't have a zero side, for a window not yet laid out.
			image = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			root.draw(canvas);
			Dialog d = dialog();
			if (d != null) {
				View window = d.getWindow().getDecorView();
				// Centres the dialog: a 400×200 dialog on a 480×800 screen is drawn at (40, 300).
				canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
			}
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * A non-number throws NumberFormatException out of command.
	 */
	static int num(String s) {
		return Integer.parseInt(s);
	}

	static void copy(File from, File to) {
		// A missing source folder copies nothing and leaves no empty target folder behind.
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File f : files) {
			if (f.isFile()) {
				try {
					Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
