/*
 * Parses gateway site-info XML, a `gateways` root holding `gateway` children, into plain fields,
 * using Android SAX element listeners that each copy one child element's text into the enclosing
 * object. The InputStream constructor parses at once. Certificate, URI, I/O and SAX failures are
 * not thrown; they are kept as a string in `error`, so callers must check getError. Any element
 * that is absent leaves its field null.
 */
package com.galrilio.roverlink.roverlink;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and represents gateway site information.
 */
public class SiteInfo implements Serializable {
  /**
   * Media type a fetched response must carry, with parameters after ';' removed, before its body
   * is parsed into a SiteInfo.
   */
  public static String contentType = "application/vnd.galrilio.siteinfo+xml";

  private String gwid;
  private String title;
  private String organization;
  private X509Certificate certificate;
  private URI relayUri;
  private URI directUri;
  private String icon;
  private String error;

  /**
   * Carries the `context` attribute of the current url element from its start listener to its
   * end-text listener, which picks relayUri or directUri from it.
   */
  private String urlContext;

  /**
   * Parsing finishes before the constructor returns; a malformed document leaves partial fields
   * plus `error` instead of an exception.
   */
  public SiteInfo(InputStream in) {
    new SiteInfoParser().parse(in);
  }

  public SiteInfo() {

  }

  /**
   * Is an inner class, so each listener writes straight into this SiteInfo's fields; the handler
   * actually used is root.getContentHandler().
   */
  private class SiteInfoParser extends DefaultHandler {
    public void parse(InputStream in) {
      RootElement root = new RootElement("gateways");
      Element gw = root.getChild("gateway");
      gw.getChild("gwid").setEndTextElementListener(new EndTextElementListener() {
        public void end(String body) {
          gwid = body;
        }
      });
      gw.getChild("title").setEndTextElementListener(new EndTextElementListener() {
        public void end(String body) {
          title = body;
        }
      });
      gw.getChild("org").setEndTextElementListener(new EndTextElementListener() {
        public void end(String body) {
          organization = body;
        }
      });

      gw.getChild("cert").setEndTextElementListener(new EndTextElementListener() {
        public void end(String body) {
          try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The element text is fed to the X.509 factory as bytes, so the certificate must be in
            // a text encoding that factory accepts.
            ByteArrayInputStream bais = new ByteArrayInputStream(body.getBytes());
            certificate = (X509Certificate) cf.generateCertificate(bais);
          } catch (CertificateException e) {
            error = e.toString();
          }
        }
      });

      Element url = gw.getChild("url");
      url.setStartElementListener(new StartElementListener() {
        public void start(Attributes attributes) {
          urlContext = attributes.getValue("context");
        }
      });
      url.setEndTextElementListener(new EndTextElementListener() {
        public void end(String body) {
          // If parsing fails, uri stays null and is still assigned, so a bad relay URL sets
          // relayUri to null while `error` records why. A context other than relay or direct
          // discards the URI.
          URI uri = null;
          try {
            uri = new URI(body);
          } catch (URISyntaxException e) {
            error = e.toString();
          }
          if ("relay".equals(urlContext)) {
            relayUri = uri;
          } else if ("direct".equals(urlContext)) {
            directUri = uri;
          }
        }
      });

      gw.getChild("icon").setEndTextElementListener(new EndTextElementListener() {
        public void end(String body) {
          icon = body;
        }
      });

      // If an element repeats, the later value overwrites the earlier one, and a later failure
      // also replaces the message in `error`.
      try {
        Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
      } catch (IOException e) {
        error = e.toString();
      } catch (SAXException e) {
        error = e.toString();
      }

    }
  }

  public String getGwid() {
    return gwid;
  }

  public String getTitle() {
    return title;
  }

  public String getOrganization() {
    return organization;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public URI getRelayUri() {
    return relayUri;
  }

  public URI getDirectUri() {
    return directUri;
  }

  public String getError() {
    return error;
  }

  public String getIcon() {
    return icon;
  }

  @Override
  public String toString() {
    return String.format("title = %s\norganization = %s\ndirect URI = %s\nrelay URI = %s\nGWID = %s\n",
        getTitle(), getOrganization(), getDirectUri(), getRelayUri(), getGwid());
  }
}
