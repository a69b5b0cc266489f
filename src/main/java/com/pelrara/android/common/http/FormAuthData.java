/*
 * Finds a login form in an HTML page and keeps its attributes and input fields as maps for
 * case-insensitive lookup. parse runs the TagSoup parser with FormHandler, which holds a form
 * whose name matches the requested one and whose action is not javascript, and collects its
 * inputs. On the closing tag the form is kept only if it has both a user field and a password
 * field. parse returns null when the parser is missing, parsing fails or no form qualifies.
 */
package com.pelrara.android.common.http;

import com.pelrara.android.common.logging.AppLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class FormAuthData {
  /**
   * Attributes of the kept form, keyed by qualified attribute name; read through
   * getValueIgnoreCase so key case does not matter.
   */
  public Map    attributes;
  /**
   * One map per input element inside the form, in document order, each keyed like attributes.
   */
  public List    inputs;

  public FormAuthData() {
    this.attributes = new HashMap();
    this.inputs = new ArrayList();
  }

  /**
   * The given map is stored as is, not copied.
   */
  public FormAuthData(Map attributes) {
    this.attributes = attributes;
    this.inputs = new ArrayList();
  }

  public void addInput(Map map) {
    this.inputs.add(map);
  }

  public static FormAuthData parse(InputStream shtml, String name, String[] authUserInputFields, String[] authPwdInputFields) {
    try {
      // TagSoup is loaded by reflection, so when it is absent the ClassNotFoundException lands in
      // the catch below and parse returns null.
      Class  cSchema = Class.forName("org.ccil.cowan.tagsoup.HTMLSchema");
      Object schema  = cSchema.newInstance();

      Class  cParser = Class.forName("org.ccil.cowan.tagsoup.Parser");
      XMLReader  parser        = (XMLReader)cParser.newInstance();
      parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", schema);
      FormHandler formHandler = new FormHandler(name, authUserInputFields, authPwdInputFields);
      parser.setContentHandler(formHandler);
      parser.parse(new InputSource(shtml));
      return formHandler.data;
    }
    catch (Exception e) {
      // parser not available or parsing failed
      return null;
    }
  }

  /**
   * Case-insensitive match on each input's name attribute; a null name never matches.
   */
  public boolean hasInput(String name) {
    Iterator iterator = inputs.iterator();
    while (iterator.hasNext()) {
      Map map = (Map)iterator.next();
      String aName = getValueIgnoreCase(map, "name");
      if (aName != null && aName.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public boolean hasAnyInput(String[] names) {
    if (names == null || names.length == 0)
      return false;
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      if (hasInput(name))
        return true;
    }
    return false;
  }

  public String getAttribute(String key) {
    return getValueIgnoreCase(this.attributes, key);
  }

  /**
   * Logs the attributes and then each input, numbered from 0, only when trace logging is on.
   */
  public void dump() {
    Set entrySet = this.attributes.entrySet();
    if (AppLogger.isLoggable(AppLogger.TRACE)) {
      AppLogger.zIMPLtrace("com.pelrara.android.common.http", "FormAuthData", "dump", 131, "Form attributes follows:");
    }
    dumpSet(entrySet);

    int i = 0;
    Iterator iterator = this.inputs.iterator();
    while (iterator.hasNext()) {
      Object object = iterator.next();
      if (AppLogger.isLoggable(AppLogger.TRACE)) {
        AppLogger.zIMPLtrace("com.pelrara.android.common.http", "FormAuthData", "dump", 137, "Input field %d follows:", Integer.valueOf(i));
      }
      dumpSet(((Map)object).entrySet());
      i++;
    }
  }

  /**
   * Scans inputs in form order and returns the matching entry of names in its own spelling, so
   * form order wins over array order: with inputs user then email and names {"EMAIL","USER"}, the
   * result is "USER".
   */
  public String findInputName(String[] names) {
    if (names == null || names.length == 0)
      return null;
    Iterator iterator = this.inputs.iterator();
    while (iterator.hasNext()) {
      Map   map  = (Map)iterator.next();
      String aName = getValueIgnoreCase(map, "name");
      if (aName != null) {
        for (int i = 0; i < names.length; i++) {
          String name = names[i];
          if (aName.equalsIgnoreCase(name))
            return name;
        }
      }
    }
    return null;
  }

  /**
   * Returns the value of the first key in iteration order that equals key ignoring case; key must
   * not be null, and values are cast to String.
   */
  public String getValueIgnoreCase(Map map, String key) {
    if (map.size() == 0)
      return null;

    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry      = (Map.Entry)iterator.next();
      String candidateKey = (String)entry.getKey();
      if (key.equalsIgnoreCase(candidateKey)) {
        return (String)entry.getValue();
      }
    }

    return null;
  }

  /**
   * Looks up another attribute of the first input named aName, for example its value or type.
   */
  public String getInputValue(String aName, String key) {
    Iterator iterator = this.inputs.iterator();
    while (iterator.hasNext()) {
      Map   map = (Map)iterator.next();
      String name = getValueIgnoreCase(map, "name");
      if (name != null && name.equalsIgnoreCase(aName)) {
        return getValueIgnoreCase(map, key);
      }
    }
    return null;
  }

  private void dumpSet(Set entrySet) {
    Iterator iterator = entrySet.iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (AppLogger.isLoggable(AppLogger.TRACE)) {
        AppLogger.zIMPLtrace("com.pelrara.android.common.http", "FormAuthData", "dumpSet", 218, "\t%s = %s", entry.getKey(), entry.getValue());
      }
    }
  }

  private static class FormHandler extends DefaultHandler {
    private boolean                  inForm;
    private FormAuthData      data;
    private String                  name;
    private String[]                authUserInputFields;
    private String[]                authPwdInputFields;

    private FormHandler(String name, String[] authUserInputFields, String[] authPwdInputFields) {
      this.name = name;
      this.authUserInputFields = authUserInputFields;
      this.authPwdInputFields = authPwdInputFields;
    }

    /**
     * Fills the map from the last attribute to the first, so if a qualified name repeats, the
     * earlier attribute's value is kept.
     */
    private Map convert(Attributes attributes)
    {
      int length = attributes.getLength();
      Map  map    = new HashMap(length);
      int    i   = length;
      while (--i >= 0) {
        String key   = attributes.getQName(i);
        String value = attributes.getValue(i);
        map.put(key, value);
      }
      return map;
  }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      if ("form".equalsIgnoreCase(localName)) {
        String strAction = attributes.getValue("action");
        // A missing action counts as empty and passes the javascript check below.
        strAction = strAction == null ? "" : strAction.toLowerCase(Locale.ENGLISH);
        // Only one form is held at a time; a null name accepts any form, otherwise the form's name
        // attribute must match ignoring case.
        if ((this.data == null) && ((this.name == null) || (this.name.equalsIgnoreCase(attributes.getValue("name"))))) {
          if (!(strAction.startsWith("javascript"))) {
            this.data = new FormAuthData(convert(attributes));
            this.inForm = true;
          }
        }
    } else if ((this.inForm) && ("input".equalsIgnoreCase(localName))) {
        // Inputs are collected only between the kept form's start and end tags.
        this.data.addInput(convert(attributes));
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
      if ((this.inForm) && ("form".equalsIgnoreCase(localName))) {
        this.inForm = false;

        // The form is dropped unless it has both a user and a password field; a null or empty
        // field list always drops it, and after a drop a later form can still be taken.
        if ((!(this.data.hasAnyInput(this.authUserInputFields))) || (!(this.data.hasAnyInput(this.authPwdInputFields)))) {
          this.data = null;
        }
      }
    }
  }
}
