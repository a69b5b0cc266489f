/*
 * Builds the gateway HTTP client by extending i. The constructor passes RequestAuthPreemptive and
 * RequestRoverHeaders to a and sets the socket read timeout. d builds one static connection setup
 * shared by every instance, with http on port 80 and https on port 443. c puts the DeviceContext
 * under rl.device-context, which is the key RequestRoverHeaders reads to set User-Agent.
 */
package com.galrilio.roverlink.roverlink;

import a.a.a.b.f;
import a.a.a.b.l;
import a.a.a.e.b_2;
import a.a.a.e.c.c;
import a.a.a.e.c.d;
import a.a.a.e.c.g;
import a.a.a.e.d.e;
import a.a.a.e.d.h;
import a.a.a.h.b.i;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * An HTTP client configured for communicating with a Rover gateway.
 */
public class RLHttpClient extends i {
	private static g connectionManager;
	/**
	 * 60*60*1000 = 3,600,000 ms, which is one hour.
	 */
	private static Integer timeoutMillis = 60*60*1000;
	private l credentialsProvider;
	private DeviceContext deviceContext;
	
	public RLHttpClient() {
		super();
		
		a(new RequestAuthPreemptive(), 0);
		a(new RequestRoverHeaders());
		deviceContext = DeviceContext.getInstance();
		
		// Socket read timeout.
		this.q().a("http.socket.timeout", timeoutMillis);
	}
	
	@Override
	protected b_2 d() {
		// Built on the first call only; every later client reuses the same instance.
		if (connectionManager == null)
		{
			connectionManager = new g();
			connectionManager.a(new d("http", 80, c.a()));
	
			// Set verifier.
			try {
	            
				e sslFactory = new e(new h() {
					
					// Not trusted here; the platform's default trust checks decide.
					@Override
					public boolean a(X509Certificate[] chain, String authType)
							throws CertificateException {
						return false;
					}
				}, e.a_5);
				
				connectionManager.a(new d("https", 443, sslFactory));
				
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Each call wraps the same shared connectionManager in a new object.
		return new a.a.a.h.c.l(connectionManager);
	}
	
	@Override
	protected a.a.a.m.e c()
	{
		a.a.a.m.e context = super.c();
		// This key must match the lookup in RequestRoverHeaders.
		context.a("rl.device-context", deviceContext);
		return context;
	}
	
	public void setCredentials(l credentials) {
		credentialsProvider = credentials;
		E().a(f.d, credentials);
	}
}
