package com.galrilio.roverlink.roverlink;

import a.a.a.b.f;
import a.a.a.b.g;
import a.a.a.b.l;
import a.a.a.c.i;
import a.a.a.h.a.b_2;
import a.a.a.m.e;
import a.a.a.m_2;
import a.a.a.n_2;
import a.a.a.q;
import a.a.a.r;

import java.io.IOException;

/**
 * Pre-emptively asserts authentication if we have credentials
 * for the target host.
 */
public class RequestAuthPreemptive implements r
{
	@Override
	public void a(q request, e context)
			throws m_2, IOException {
    	
    	g authState = (g) context.a("http.auth.target-scope");
    	i credsProvider =
            (i)context.a("http.auth.credentials-provider");
    	n_2 targetHost = (n_2) context.a("http.target_host");

        // If no auth scheme has been initialized yet
        if (authState.c() == null && targetHost != null) {
                
                // Tries to obtain credentials for the target host
                // from the credentials provider.
        	l creds = credsProvider.a(
                        new f(targetHost.a(), targetHost.b()));
    
                // Put the credentials into the target auth state
                if (creds != null) {
                        authState.a(new b_2(), creds);
                }
        }
        
	}
}
