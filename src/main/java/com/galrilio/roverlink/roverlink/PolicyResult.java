/*
 * Holds either a parsed PolicyContent or a RoverError from PolicyReader. toString shows the error
 * if one is set; otherwise it shows the policy's site title setting, so setPolicy must have been
 * called.
 */
package com.galrilio.roverlink.roverlink;

/**
 * Policy reader result.
 */
public class PolicyResult {
	private PolicyContent policy;
	private RoverError error;
	private String failureCode = "blocked_device_denied";
	
	public void setPolicy(PolicyContent policy)
	{
		this.policy = policy;
	}
	
	public void setError(RoverError error)
	{
		this.error = error;
	}
	
	public String toString()
	{
		return (error != null ? 
				"policy retrieval failed: " + error.toString() : 
				"policy retrieval OK: " + policy.getSetting("com.galrilio.config.site_title"));
	}
}
