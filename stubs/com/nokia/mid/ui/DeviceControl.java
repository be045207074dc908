/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. A vibrator is
 * a device, so this only prints what was asked of it.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	/**
	 * No range check on freq or duration here, unlike Nokia's DeviceControl, which throws.
	 */
	public static void startVibra(int freq, long duration) {
		System.out.println("DeviceControl.startVibra " + freq + " " + duration);
	}

	public static void stopVibra() {
		System.out.println("DeviceControl.stopVibra");
	}
}
