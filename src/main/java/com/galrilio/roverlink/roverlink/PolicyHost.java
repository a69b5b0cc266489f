package com.galrilio.roverlink.roverlink;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A host matcher for policy entries.  Matches hosts against
 * the host pattern given in a policy proxy list.
 */
public class PolicyHost {

	private String host;
	private int port;
	private Pattern hostPattern;
	private SubnetUtils subnet;
	
	public PolicyHost(String host)
	{
		String[] parts = host.split(":");
		this.host = parts[0];
		this.hostPattern = StringUtils.a(this.host);
		try
		{
            this.subnet = new SubnetUtils(this.host);
		}
		catch (IllegalArgumentException e)
		{
			this.subnet = null;
		}
		this.port = (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
	}
	
	// If port is negative, then we have no port; use the port for the
	// scheme if relevant.  Otherwise, if the scheme is missing,
	// assume port 80.
	public boolean matches2(String scheme, String host, int port)
	{
		if (port < 0)
		{
			if (scheme == null)
				port = 80;
			else if (scheme.toLowerCase().equals("http"))
				port = 80;
			else if (scheme.toLowerCase().equals("https"))
				port = 443;
			else
			{
				RLLog.warn("Unrecognized scheme " + scheme.toLowerCase());
				return false;	
			}
		}
		
		boolean portMatch = ((this.port == 0) || (this.port == port));
		if (!portMatch)
			return false;
		
		if (subnet != null)
		{
			try
			{
				return subnet.b().a(host);
			}
			catch (IllegalArgumentException e)
			{
				// If host is a domain name instead of an IP address, catch the
				// exception thrown by the subnet range check.  Fall through,
				// and try to match host as a host name regular expression.
			}
		}
		
		Matcher m = hostPattern.matcher(host);
		return m.matches();
	}
}
