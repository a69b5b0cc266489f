/*
 * Extracts online meeting details from raw iCalendar text into an OnlineMeetingEntity tied to an
 * email id, and copies such an entity into a CalendarEvent.OnlineMeetingInfo.
 * parseOnlineMeetingInfo first requires the X-IBM-FORM:STMeeting marker, then unfolds continuation
 * lines, matches each line against six property prefixes, extracts and unescapes values, keeps the
 * first value per property, and builds the entity only if some value is non-null. Any exception
 * along the way is logged and yields null.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.room.OnlineMeetingEntity;

import kotlin.text.StringsKt;

import kotlin.TuplesKt;
import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineMeetingParser
{
  public static final OnlineMeetingParser INSTANCE;
  /**
   * Searched in this order; the first prefix a line starts with, compared case-sensitively, claims
   * the line.
   */
  private static final List<String> PROPERTY_PREFIXES = CollectionsKt.listOf(new String[] { "X-IBM-OLMEETING-TYPE", "X-IBM-OLMEETING-NAME", "X-IBM-OLMEETING-URL", "X-IBM-OLMEETING-ID", "X-IBM-OLMEETING-PASSWORD", "X-IBM-OLMEETING-CALLIN" });
  static
  {
    OnlineMeetingParser parser = new OnlineMeetingParser();
    INSTANCE = parser;
  }
  
  private OnlineMeetingParser() {}
  
  /**
   * Joins a continuation onto the last line, e.g. ["NAME:ab", " cd"] becomes ["NAME:abcd"]; with
   * no previous line the continuation stands alone.
   */
  private final List<String> appendToPreviousLine(List<String> aLines, String aContent)
  {
    List previousLines = CollectionsKt.dropLast(aLines, 1);
    String aPrevLine = CollectionsKt.lastOrNull(aLines);
    if (aPrevLine == null) {
      aPrevLine = "";
    }
    // substring(1) removes exactly one leading space or tab; any further whitespace stays.
    String continuation = aContent.substring(1);
    Intrinsics.checkNotNullExpressionValue(continuation, "substring(...)");
    String aJoined = aPrevLine + continuation;
    
    return CollectionsKt.plus(previousLines, aJoined);
  }
  
  private final OnlineMeetingEntity buildOnlineMeetingEntity(Map<String, String> aProperties, long aEmailId)
  {
    // An empty map, or one whose values are all null, gives no entity; absent keys below simply
    // read as null.
    if (!INSTANCE.hasValidProperties(aProperties)) {
      aProperties = null;
    }
    if (aProperties != null)
    {
      String type = aProperties.get("X-IBM-OLMEETING-TYPE");
      String name = aProperties.get("X-IBM-OLMEETING-NAME");
      String url = aProperties.get("X-IBM-OLMEETING-URL");
      String password = aProperties.get("X-IBM-OLMEETING-PASSWORD");
      String meetingId = aProperties.get("X-IBM-OLMEETING-ID");
      String callInfo = aProperties.get("X-IBM-OLMEETING-CALLIN");
      return new OnlineMeetingEntity(aEmailId, type, name, url, password, meetingId, callInfo);
    }
    return null;
  }
  
  private final Map<String, String> extractMeetingProperties(String aUnparsedICal)
  {
    return parsePropertiesFromLines(unfoldICalLines(aUnparsedICal));
  }
  
  /**
   * Drops the tag, skips any run of ':' and trims, e.g. "X-IBM-OLMEETING-ID:: 42 " gives "42"; a
   * blank value gives null, otherwise the value is unescaped.
   */
  private final String extractValue(String aLine, String aTagName)
  {
    String rest = StringsKt.drop(aLine, aTagName.length());
    int length = rest.length();
    int index = 0;
    
    // skip the ':' separators between the tag name and the value
    String value;
    while (true)
    {
      if (index >= length)
      {
        value = "";
        break;
      }
      if (rest.charAt(index) != ':')
      {
        value = rest.substring(index);
        Intrinsics.checkNotNullExpressionValue(value, "substring(...)");
        break;
      }
      index++;
    }
    
    String trimmed = StringsKt.trim(value).toString();
    if (trimmed.length() <= 0) {
      trimmed = null;
    }
    if (trimmed != null) {
      return INSTANCE.unescapeICalValue(trimmed);
    }
    return null;
  }
  
  /**
   * Returns a pair of prefix and value, or null if no prefix matches; a matching line with a blank
   * value still yields a pair, holding null.
   */
  private final Pair findMatchingProperty(String aLine)
  {
    Iterator<String> iterator = PROPERTY_PREFIXES.iterator();
    Pair match;
    do
    {
      boolean hasNext = iterator.hasNext();
      // Reset every pass so the loop stops at the first matching prefix and an exhausted iterator
      // returns null.
      match = null;
      if (!hasNext) {
        return match;
      }
      String prefix = iterator.next();
      if (StringsKt.startsWith(aLine, prefix, false))
      {
        match = TuplesKt.to(prefix, INSTANCE.extractValue(aLine, prefix));
      }
    } while (match == null);
    return match;
  }
  
  /**
   * True only if some value is non-null; an empty map gives false.
   */
  private final boolean hasValidProperties(Map<String, String> aProperties)
  {
    Iterable<String> values = aProperties.values();
    if ((values instanceof Collection) && (((Collection)values).isEmpty())) {
      return false;
    }
    for (String value : values)
    {
      if (value != null) {
        return true;
      }
    }
    return false;
  }
  
  private final boolean isContinuationLine(String aLine)
  {
    return (StringsKt.startsWith(aLine, " ", false)) || 
      (StringsKt.startsWith(aLine, "\t", false));
  }
  
  /**
   * A case-sensitive substring test anywhere in the text, not tied to a line start.
   */
  private final boolean isOnlineMeeting(String aIcal)
  {
    return StringsKt.contains(aIcal, "X-IBM-FORM:STMeeting", false);
  }
  
  private final Map<String, String> parsePropertiesFromLines(List<String> aLines)
  {
    ArrayList<Pair> matches = new ArrayList<>();
    for (String aLine : aLines)
    {
      Pair pair = INSTANCE.findMatchingProperty(aLine);
      if (pair != null) {
        matches.add(pair);
      }
    }
    // group the values by property name, keeping the order of first appearance
    Map<String, List<String>> grouped = new LinkedHashMap<>();
    for (Pair pair : matches)
    {
      String key = (String)pair.getFirst();
      List<String> values = grouped.get(key);
      if (values == null)
      {
        values = new ArrayList<>();
        grouped.put(key, values);
      }
      values.add((String)pair.getSecond());
    }
    Map<String, String> result = new LinkedHashMap<>(MapsKt.mapCapacity(grouped.size()));
    for (Map.Entry<String, List<String>> entry : grouped.entrySet())
    {
      // A property repeated on several lines keeps only its first value, which may be null.
      result.put(entry.getKey(), CollectionsKt.first(entry.getValue()));
    }
    return result;
  }
  
  /**
   * E.g. the input a\\,b (two backslashes, then a comma) becomes a\,b: the pair is parked first,
   * so the comma escape no longer sees it.
   */
  private final String unescapeICalValue(String aValue)
  {
    // backslashes are parked as NUL first so that the other escapes are not affected by them
    String result = StringsKt.replace(aValue, "\\\\", "\000", false);
    result = StringsKt.replace(result, "\\,", ",", false);
    result = StringsKt.replace(result, "\\;", ";", false);
    result = StringsKt.replace(result, "\\n", "\n", false);
    result = StringsKt.replace(result, "\\N", "\n", false);
    return StringsKt.replace(result, "\000", "\\", false);
  }
  
  /**
   * Splits on CRLF or LF and drops whitespace-only lines, even between the parts of a folded line,
   * so a continuation after a blank line still joins the line before it.
   */
  private final List<String> unfoldICalLines(String aUnparsedICal)
  {
    Iterable lines = StringsKt.split(aUnparsedICal, new String[] { "\r\n", "\n" }, false, 0);
    List unfolded = CollectionsKt.emptyList();
    for (String aLine : (Iterable<String>)lines)
    {
      if (StringsKt.trim(aLine).toString().length() == 0) {
        continue;
      }
      OnlineMeetingParser parser = INSTANCE;
      if (parser.isContinuationLine(aLine))
      {
        unfolded = parser.appendToPreviousLine(unfolded, aLine);
        continue;
      }
      // Lines keep trailing whitespace so that text before a fold survives the join. Continuation text is joined as is.
      unfolded = CollectionsKt.plus(unfolded, aLine);
    }
    return unfolded;
  }
  
  public final OnlineMeetingEntity parseOnlineMeetingInfo(String unparsedICal, long aEmailId)
  {
    Intrinsics.checkNotNullParameter(unparsedICal, "unparsedICal");
    // Text without the marker is skipped before any parsing.
    if (!isOnlineMeeting(unparsedICal)) {
      return null;
    }
    try
    {
      OnlineMeetingEntity entity = buildOnlineMeetingEntity(extractMeetingProperties(unparsedICal), aEmailId);
      return entity;
    }
    catch (Exception e)
    {
      AppLogger.Companion.logException(e, "Error parsing online meeting info from iCal");
    }
    return null;
  }
  
  /**
   * Field-for-field copy; the entity's meetingId becomes info.id.
   */
  public final CalendarEvent.OnlineMeetingInfo toOnlineMeetingInfo(OnlineMeetingEntity entity)
  {
    Intrinsics.checkNotNullParameter(entity, "entity");
    CalendarEvent.OnlineMeetingInfo info = new CalendarEvent.OnlineMeetingInfo();
    info.type = entity.getType();
    info.name = entity.getName();
    info.url = entity.getUrl();
    info.password = entity.getPassword();
    info.id = entity.getMeetingId();
    info.callInfo = entity.getCallInfo();
    return info;
  }
}
