package com.zalrevio.xc.host;

import android.content.Intent;

import com.zalrevio.xc.MID;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MID as a device would, with Robolectric as the device, lets the game's
 * own thread run in real time, and reads commands from standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameSurface.class, DeviceToast.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		Device device = new Device(System.out, new File("target/device/files"));
		device.start(MID.class, new Intent());
		GameSurface.current.holder.setRunning(true);
		device.settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			System.out.println("> " + line);
			if (!device.command(line)) {
				break;
			}
		}
	}
}
