package com.pelvoza.J2ME.JarLoader;

/**
 * One resource for the loader to read. state: 0 = waiting, 1 = loaded, 2 = placed in the media
 * array (images only).
 */
class LoaderTask {

	Resource resource = new Resource();
	int state;

	void setState(int pState) {
		state = pState;
	}

	/**
	 * Points the task at a server instead of the jar, so it is no longer a file task.
	 */
	void setRemoteUrl(String pUrl) {
		resource.type = "URL";
		// The server URL goes in front of the jar path. Each call adds it again.
		resource.path = pUrl + resource.path;
	}
}
