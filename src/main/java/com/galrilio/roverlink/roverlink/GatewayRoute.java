package com.galrilio.roverlink.roverlink;

/**
 * Contains resolved route and state information for a gateway
 * interface.
 */
public class GatewayRoute {
	public RoverLinkGatewayInterface gateway;
	public RoverLinkGatewayInterface.RequestStrategy requestStrategy;
	
	public GatewayRoute()
	{
		gateway = null;
		requestStrategy = RoverLinkGatewayInterface.RequestStrategy.UNKNOWN;
	}
}
