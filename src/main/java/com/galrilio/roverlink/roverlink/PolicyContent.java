/*
 * Parses a policy XML stream into name/value settings, then builds PolicyHost matchers from the
 * comma-separated com.galrilio.proxy.proxy_list setting. isAllowed returns true if any matcher
 * accepts the URI's scheme, host and port. If parsing fails, settings stay empty, the host list is
 * empty, and every URI is refused.
 */
package com.galrilio.roverlink.roverlink;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PolicyContent implements Serializable {

	public static String contentType = "application/vnd.galrilio.policy+xml";
	
	private int version = 1;
	private Map<String,String> settings = new HashMap<String,String>(); 
	/**
	 * Transient, so serialization keeps settings but not this list; only the constructor fills it.
	 */
	private transient List<PolicyHost> hosts;
	
	public PolicyContent(InputStream content)
	{
		Document doc = null;
		
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try
			{
				// Refuse DOCTYPE declarations so external entities are never resolved.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{
				// Feature not supported by this parser; go on without it.
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(content);
			doc = db.parse(is);
		}
		catch (Throwable e)
		{
			RLLog.error("Failed to parse policy: " + e.getMessage());
			e.printStackTrace();
			loadHosts();
			return;
		}

		// Matches policy elements at any depth; a missing attribute gives an empty string, and a
		// repeated name keeps the last value.
		NodeList policies = doc.getElementsByTagName("policy");
		
		for (int i = 0; i < policies.getLength(); i++)
		{
			Element policy = (Element) policies.item(i);
			settings.put(policy.getAttribute("name"), policy.getAttribute("value"));
		}
		
		loadHosts();
	}
	
	public String getSetting(String key)
	{
		return settings.get(key);
	}
	
	private boolean matchesHost(String scheme, String host, int port)
	{
		for (PolicyHost policyHost : hosts)
		{
			// The search stops at the first matching entry.
			if (policyHost.matches2(scheme, host, port))
				return true;
		}
		
		return false;
	}
	
	public boolean isAllowed(URI uri)
	{
		// getPort is -1 when the URI has no port, and matches2 then picks 80 or 443 from the
		// scheme.
		return matchesHost(uri.getScheme(), uri.getHost(), uri.getPort());
	}
	
	private void loadHosts()
	{
		hosts = new ArrayList<PolicyHost>();
		
		String setting = getSetting("com.galrilio.proxy.proxy_list");
		if (setting != null)
		{
			// For example, "hostA:8443, hostB" yields the entries "hostA:8443" and "hostB" after
			// trimming.
			String[] items = setting.split(",");
			for (String item : items)
			{
				PolicyHost host = new PolicyHost(item.trim());
				hosts.add(host);
			}
		}
		else
		{
			RLLog.warn("Missing proxy list in policy");
		}
	}
}
