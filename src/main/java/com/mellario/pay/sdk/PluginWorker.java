package com.mellario.pay.sdk;

/** Runs one plugin check off the main thread, then stops the service. */
final class PluginWorker implements Runnable {
	private final SkyPayCheckService service;

	PluginWorker(SkyPayCheckService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.runPluginCheck();
		} catch (RuntimeException e) {
			SkyPayLogger.error("plugin check failed", e);
		}
		service.stopSelf();
	}
}
