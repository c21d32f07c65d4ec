/*
 * Drives EasySDK the way a game host would, without a device, printing each call's result and the
 * Android log to standard output as a transcript. Each line is matched to a public EasySDK method
 * by name and by the count of its non-activity parameters, its text fields are converted in order
 * to int, boolean or String, and the main looper is idled after each call so posted work runs
 * before the next line.
 */
package com.beldelin.easy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: Robolectric, as the Android host, starts EasyActivity; then the game's calls are read
 * from a file (system property "calls"), one a line as Method|arg|arg…, and made by name as Unity
 * does. An EasyActivity parameter gets the started activity. The platform's server list has one
 * server, the manifest's Beldelin.serverId.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// Sends every Log line, the platform's tagged ones too, to standard output beside the call
		// results.
		ShadowLog.stream = System.out;
		BeldelinProxy.serverList.add(new BeldelinServerListEntity("1", "Server 1"));
		EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
		String calls = System.getProperty("calls", "src/test/java/com/beldelin/easy/unity-calls.txt");
		for (String line : Files.readAllLines(Paths.get(calls))) {
			// The -1 limit keeps trailing empty fields, so "Exit||||" still yields four empty
			// arguments.
			String[] fields = line.split("\\|", -1);
			Method method = find(fields);
			if (method == null) {
				System.out.println(line + " -> no such call");
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			// field walks the text fields while i walks the parameters, so an activity parameter
			// uses no field; non-numeric text for an int parameter throws NumberFormatException
			// and ends the run.
			for (int i = 0, field = 1; i < types.length; i++) {
				if (types[i] == EasyActivity.class)
					args[i] = activity;
				else if (types[i] == int.class)
					args[i] = Integer.parseInt(fields[field++]);
				else if (types[i] == boolean.class)
					args[i] = Boolean.parseBoolean(fields[field++]);
				else
					args[i] = fields[field++];
			}
			// The target is null because the methods are static; a void method prints "null".
			System.out.println(line + " -> " + method.invoke(null, args));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Method find(String[] fields) {
		for (Method method : EasySDK.class.getMethods()) {
			int count = 0;
			for (Class<?> type : method.getParameterTypes())
				if (type != EasyActivity.class)
					count++;
			// The name must match and the fields after it must equal the non-activity parameters,
			// e.g. "doPay|gem|6|10|order-1" needs four.
			if (method.getName().equals(fields[0]) && count == fields.length - 1)
				return method;
		}
		return null;
	}
}
