package com.galrilio.roverlink.roverlink;

import a.a.a.m.e;
import a.a.a.m_2;
import a.a.a.q;
import a.a.a.r;

import android.util.Log;

import java.io.IOException;

/**
 * Injects Rover headers into the request headers that are always
 * sent to the gateway.
 */
public class RequestRoverHeaders implements r
{
	public RequestRoverHeaders() {}
	
	@Override
	public void a(q req, e context)
			throws m_2, IOException
	{
		DeviceContext devicectx = (DeviceContext) context.a("rl.device-context");
		
		if (devicectx != null)
		{
			req.b("User-Agent", devicectx.getUserAgent());
		}
		else
		{
			Log.d("RoverLinkSample", "No device context; can't set Rover headers");
		}
	}

}
