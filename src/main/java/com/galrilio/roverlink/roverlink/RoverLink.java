package com.galrilio.roverlink.roverlink;

import android.os.Handler;
import android.os.Message;

import com.galrilio.roverlink.proxy.RLProxyEngine;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Singleton that wraps the RLProxyEngine and encapsulates configuration and status information.
 */
public class RoverLink {
  /**
   * Created on the first getInstance call; every static accessor below goes through this one
   * object.
   */
  private static RoverLink instance;

  private final String host = "localhost";
  private String appName = "Rover-LinkGeneric";
  /**
   * Stays -1 until set elsewhere; startProxy refuses to run while it is -1.
   */
  private int port = -1;
  private String gatewayLocator;
  private RLProxyEngine proxyEngine = null;
  private Date proxyStartTime = null;
  /**
   * Minimum gap between a proxy start and a restart request; sooner requests are refused so a
   * failing engine cannot restart in a tight loop.
   */
  private long restartIntervalMs = 1000;
  private Thread proxyThread = null;
  private Handler handler = null;

  private List<RoverLinkGatewayInterface> gatewayInterfaces = new ArrayList<RoverLinkGatewayInterface>();

  public static RoverLink getInstance() {
    if (instance == null) {
      instance = new RoverLink();
    }
    return instance;
  }

  /**
   * Codes below 1000 restart the proxy first; every message, whatever its code, is then forwarded
   * to the registered handler.
   */
  private static class RoverLinkHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // message codes below 1000 trigger a proxy restart
      if (msg.what < 1000) {
        if (!getInstance().restartProxy()) {
          RLLog.error("Unable to restart proxy server after exception " + msg.toString());
        }
      }

      // forward the message to the registered handler, if any
      Handler mainActivityHandler = getInstance().handler;
      if (mainActivityHandler != null) {
        // Copy the message into a new one targeted at that handler,
        // then simply let that handler handle it.
        Message newMsg = Message.obtain(mainActivityHandler);
        // The incoming message is recycled once handleMessage returns, so it is copied rather than
        // resent; copyFrom leaves the target set by obtain in place.
        newMsg.copyFrom(msg);
        mainActivityHandler.sendMessage(newMsg);
      }

      super.handleMessage(msg);
    }
  }

  /**
   * The list is stored as given, so later changes the caller makes to it are seen by getRoute.
   */
  public void setGatewayInterfaces(List<RoverLinkGatewayInterface> gatewayInterfaces) {
    this.gatewayInterfaces = gatewayInterfaces;
  }

  /**
   * Return the port of the local proxy.
   * @see #startProxy
   */
  public static int getPort() {
    return getInstance().port;
  }

  /**
   * Return the host address of the local proxy.
   */
  public static String getHost() {
    return getInstance().host;
  }

  /**
   * Return the log level for the local proxy.
   */
  public static String getLogLevel() {
    return "5";
  }

  public String getGatewayLocator() {
    return gatewayLocator;
  }

  public String getAppName() {
    return appName;
  }

  /**
   * Start the local proxy engine.
   * Do nothing if the proxy engine is already running.
   */
  private void startProxy() {
    if (proxyEngine != null) {
      return;
    }
    if (port == -1) {
      throw new RuntimeException("Must use startRoverLink before starting proxy engine");
    }
    try {
      proxyEngine = new RLProxyEngine(host, port, 0);
      proxyThread = new Thread(proxyEngine, "Rover Microproxy");
      proxyThread.start();
      RLLog.debug("Started microproxy on thread " + proxyThread.toString());
      // Recorded only after the thread has started; restartProxy measures the restart interval
      // from this time.
      proxyStartTime = new Date();
    } catch (Exception e) {
      // Both fields are cleared so that proxyEngine == null keeps meaning "not running" and a
      // later start can retry.
      proxyEngine = null;
      proxyThread = null;
      RLLog.exception(e);
    }
  }

  /**
   * Stop the local proxy engine.
   * If the proxy engine is not running, do nothing.
   */
  private void stopProxy() {
    if (proxyEngine == null) {
      return;
    }
    if (proxyThread != null) {
      RLLog.info("Shutting down microproxy");
      RLLog.debug(String.format(Locale.ENGLISH, "proxy engine thread %s is %s ", proxyThread.toString(),
              (proxyThread.isAlive() ? "alive" : "dead")));
      // No join follows, so the old thread may still be running when stop returns.
      proxyThread.interrupt();
      proxyThread = null;
    }

    proxyEngine.stop();
    proxyEngine = null;
  }

  /**
   * Restart the local proxy engine.
   * @return true if the proxy restarted successfully.
   */
  private boolean restartProxy() {
    RLLog.info("Microproxy restart requested");
    Date now = new Date();
    // The stop happens before the interval check, so a refused restart leaves the proxy stopped.
    stopProxy();
    if (proxyStartTime != null) {
      // bail if the last start was less than restartIntervalMs ago
      long restartIntervalMs = now.getTime() - proxyStartTime.getTime();
      if (restartIntervalMs < this.restartIntervalMs) {
        RLLog.error(String.format(Locale.ENGLISH,
                "Attempted microproxy restart after only %d msec; stuck in restart loop?",
                restartIntervalMs)
        );
        return false;
      }
    }
    startProxy();
    boolean restarted = (proxyEngine != null);
    if (restarted) {
      RLLog.info("Microproxy restarted");
    } else {
      RLLog.error("Microproxy restart failed");
    }
    return restarted;
  }

  /**
   * Determines how a request URI should be handled
   * based on the available site & gateway information.
   */
  public GatewayRoute getRoute(URI uri) {
    RoverLinkGatewayInterface.RequestStrategy strategy;
    GatewayRoute route = new GatewayRoute();
    // The first GATEWAY or PROXY answer wins. Otherwise the route keeps the first interface's
    // answer, such as UNKNOWN or NONROVER.
    for (RoverLinkGatewayInterface gi : gatewayInterfaces) {
      strategy = gi.getRequestStrategy(uri);
      if (strategy == RoverLinkGatewayInterface.RequestStrategy.GATEWAY
              || strategy == RoverLinkGatewayInterface.RequestStrategy.PROXY) {
        route.requestStrategy = strategy;
        route.gateway = gi;
        break;
      }
      if (route.gateway == null) {
        route.requestStrategy = strategy;
        route.gateway = gi;
      }
    }
    // With an empty list route.gateway stays null and nothing is logged.
    if (route.gateway != null) {
      RLLog.debug(String.format(Locale.US, "Routing %s via '%s' (%s)", uri.getHost(),
              route.gateway.getTitle(), route.requestStrategy.name()));
    }
    return route;
  }

}
