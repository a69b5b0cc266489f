/*
 * Lazily builds one shared instance on the first getInstance call, copying the id, model and user
 * agent from DeviceProperties. DeviceProperties.init must have run first, because getInstance
 * there returns null until then. Later changes are not reflected.
 */
package com.galrilio.roverlink.roverlink;

/**
 * Singleton holder for device information which is used by various
 * Rover components.
 */
public class DeviceContext {
	private static DeviceContext instance = null;
	
	public String deviceId = null;
	public String deviceModel = null;
	public String userAgent = null;
	
	public static DeviceContext getInstance()
	{
		if (instance == null)
		{
			DeviceProperties props = DeviceProperties.getInstance();
			
			instance = new DeviceContext();
			instance.deviceId = props.getDeviceId();
			instance.deviceModel = props.getDeviceModel();
			instance.userAgent = props.getUserAgent();
		}
		
		return instance;
	}
	
	public String getDeviceId() { return deviceId; }
	public String getDeviceModel() { return deviceModel; }
	public String getUserAgent() { return userAgent; }
	
}
