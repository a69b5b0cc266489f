/*
 * Declares only a logging tag and has no other members.
 */
package com.galrilio.roverlink.roverlink;

public class ProxySettings {
	static String tag = "ProxySettings";
}
