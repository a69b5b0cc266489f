/*
 * Holds one address-book entry, a person or a group, and converts it between the vCard text used
 * in sync and the field layout the app's screens use. On the way in, every constructor chains down
 * to the Property[] constructor. A Reader is first parsed as vCard 4 and re-read as vCard 2 if
 * that fails, and each known property is routed into named fields or into the fixed-slot phone,
 * email, address and website arrays. On the way out, serialize picks vCard 4 or 2 by server
 * support and writes the same fields back, escaping with fixValue the text that semicolonSplit
 * unescapes on input. Display helpers build names, formatted addresses and the row maps a detail
 * screen lists, and the slot constants tie each array to a parallel array of label resources.
 */
package com.pelrara.sync.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.DataObject;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard2;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard4;
import com.pelrara.sync.TSS.SyncMLServer.imc.VParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.VParserV4;
import com.pelrara.sync.TSS.SyncMLServer.imc.VProperty;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.traveler.contacts.ContactActions;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import com.pelrara.android.common.Base64Decoder;
import base64.Base64Encoder;
import app.contacts.ContactLookup;

public class Contact implements IRecord
{

  /**
   * Set when a KIND property reads group in any case. It switches serialize to the group fields,
   * makes the name builders return display_name unchanged, and makes createContactDataMap list
   * only group rows.
   */
  public boolean isGroup;
  public String category;
  /**
   * Starts at -1 from init and is set from the sync item's URI by setLuid. It keeps its old value
   * when that URI is not a number.
   */
  public long    luid;
  public String  display_name;
  public String  given_name;
  public String  family_name;
  public String  middle_name;
  public String  prefix;
  public String  suffix;
  public String  pronunciation;
  public String  organization;
  public String  department;
  public String  title;
  public byte[]  photo;
  public String  notes;
  public String  shortname;
  public String  birthday;
  public String  anniversary;
  public String  assistant;
  public String  children;
  public String  spouse;
  public String  lookupKey;
  public long    lastVisit;
  
  
  /**
   * Label resource for each phone slot, indexed by the PHONE_ and FAX_ constants, so its order
   * must match them: index 0 is work and index 7 is work fax. getCallablePhoneNumbers and
   * addPhoneNumbers read labels from it by slot.
   */
  final int[] phoneActions = new int[] { TravelerResourceIds.phoneTypeWork, TravelerResourceIds.phoneTypeMobile,// work, cell

  TravelerResourceIds.phoneTypeHome, TravelerResourceIds.phoneTypePager, // home
                                                  // phone,
  // pager

  TravelerResourceIds.phoneTypeAssistant, TravelerResourceIds.phoneTypeOther,// assistant,
  // other

  TravelerResourceIds.phoneTypeHomeFax, TravelerResourceIds.phoneTypeWorkFax };// home fax,
  // work fax

  public static final String ANDROID_DATE_FORMAT = "yyyy-MM-dd";
  /**
   * The vCard-side date pattern, with no separators. It is paired with ANDROID_DATE_FORMAT by
   * formatDateForStorage and getVcardDate.
   */
  public static final String VCARD_DATE_FORMAT   = "yyyyMMdd";

  /**
   * Email labels per EMAIL_ slot. The custom slot at index 3 reuses the other label, so getEmails
   * and addEmails show the same label for both.
   */
  final int[] emailActions               = new int[] {
      TravelerResourceIds.emailTypeWork,
      TravelerResourceIds.emailTypeHome,
      TravelerResourceIds.emailTypeOther,
      TravelerResourceIds.emailTypeOther  };

  /**
   * Indexed by POSTAL_WORK and POSTAL_HOME, in the same order as addressTypeStrings in
   * addAddresses.
   */
  final int[] addressActions             = new int[] {
      TravelerResourceIds.addressTypeWork,
      TravelerResourceIds.addressTypeHome      };

  /**
   * Indexed by the WEBSITE_ constants; addWebSites reads the row label from it.
   */
  final int[] websiteTypeStrings         = new int[] {
      TravelerResourceIds.websiteTypeWork,
      TravelerResourceIds.websiteTypeHome,
      TravelerResourceIds.websiteTypeOther      };

  /**
   * Fixed-size slot arrays allocated by init with the MAX_ lengths. An empty slot is null. Code
   * indexes them directly by the slot constants, so a label array and its slot array must keep the
   * same length.
   */
  public String[]                email;
  public String[]                phone;
  public Address[]               address;
  public String[]                website;
  /**
   * Keys are group member names taken from MEMBER or X-LOOKUP-MEMBER-* properties. The value is
   * null for a plain MEMBER, or the comma-joined lookup addresses gathered by
   * addMemberLookupAddress. serialize writes one MEMBER per key.
   */
  public HashMap<String, String> members;
  /**
   * Alternate addresses of the contact. Each canonical entry is stored twice, once as received and
   * once in the form HtmlStringUtil.abbreviateName gives.
   */
  public List<String>            xLookupInternet;
  public List<String>            xLookupCanonical;
  /**
   * True by default from init. equals compares the canonical lookup lists only when both contacts
   * have it set.
   */
  public boolean                 isStoredinTravelerDB;
  public int                     noticeCount;

  boolean                        deleted;
  /**
   * Favorite rank of this contact.
   * 
   * 0 -> Unset
   * otherwise -> Favorite (setFavorite stores the current time)
   */
  long                           rank;
  boolean                        rank_dirty;
  /**
   * Starts at 0. The value 5 makes createProperty leave out null-valued properties instead of
   * writing them with an empty value.
   */
  int                            status;
  /**
   * Set to the current time when the contact is built from a sync item, and returned by
   * getLastSyncTime; 0 otherwise.
   */
  long                           serverSyncTime;
  long                           dirtyTime;

  public static final int        RANK_NONE     = 0;
  public static final int        PHONE_WORK    = 0;
  public static final int        PHONE_MOBILE  = 1;
  public static final int        PHONE_HOME    = 2;
  public static final int        PHONE_PAGER   = 3;
  public static final int        PHONE_ASSISTANT = 4;
  public static final int        PHONE_OTHER   = 5;
  public static final int        FAX_HOME      = 6;
  public static final int        FAX_WORK      = 7;
 
  public static final int        MAX_PHONES    = 8;
  public static final int        EMAIL_WORK     = 0;
  public static final int        EMAIL_HOME    = 1;
  public static final int        EMAIL_OTHER   = 2;
  public static final int        EMAIL_CUSTOM  = 3;
  public static final int        MAX_EMAILS    = 4;
  public static final int        POSTAL_WORK   = 0;
  public static final int        POSTAL_HOME   = 1;
  public static final int        MAX_ADDRESSES = 2;
  public static final int        WEBSITE_WORK  = 0;
  public static final int        WEBSITE_HOME  = 1;
  public static final int        WEBSITE_OTHER = 2;
  public static final int        MAX_WEBSITES  = 3;
  public static final int        SUPPORTED_EMAILS = 3;

  /**
   * Both start at -1 from init. addOtherProperties shows the notes section only once contactId is
   * above -1.
   */
  public int androidRowId;
  public int contactId;

  /**
   * Treats null and empty as the same value, so null against "" is equal. Two non-empty strings
   * must match exactly, including case.
   */
  private boolean safeEquals(String str1, String str2)
  {
    return (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) ||
           (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str1.equals(str2));
  }

  /**
   * Returns null when the index is past the end, otherwise the trimmed element. For example,
   * splitting "C;A" gives two parts, so index 2 and beyond read as null; semicolonSplit never
   * yields null elements.
   */
  String getValue(String[] array, int index)
  {
    return index < array.length ? array[index].trim() : null;
  }

  public String serialize()
  {
    // Uses the application-wide context and returns the same text as serialize(Context).
    return serialize(LotusApplication.getContext());
  }

  public String serialize(Context context)
  {
    DataObject vcard;
    // KIND and MEMBER go in a vCard 4, and in a vCard 2 where the server keeps groups (the device
    // info offers them for either version then). A group gets just the group fields, NOTE and PHOTO.
    boolean vcard4 = Util.serverSupportsVCard4();
    boolean groupFields = vcard4 || Util.serverSupportsContactGroups();
    if (vcard4)
    {
      vcard = new VCard4();
    } else
    {
      vcard = new VCard2();
    }
    // FN is added directly rather than through createProperty, so the status 5 rule for null
    // values does not apply to it.
    vcard.addProperty(new VProperty(vcard, "FN", display_name));
    if (groupFields)
    {
      if (isGroup)
      {
        createProperty(vcard, "KIND", null, "group");
        // A group with no members still writes one MEMBER with an empty value.
        if (members.size() > 0)
        {
          for (String s : members.keySet())
            createProperty(vcard, "MEMBER", null, s);
        } else
        {
          createProperty(vcard, "MEMBER", null, "");
        }
        if (notes != null)
          createProperty(vcard, "X-DESCRIPTION", null, notes);
      } else
      {
        createProperty(vcard, "KIND", null, "individual"); // single kind, not group
      }
    }
    // groups only carry the group fields above
    if (!groupFields || !isGroup)
    {
      // N is always written in family;given;middle;prefix;suffix order with each part escaped, and
      // a null part becomes an empty component: family C and given A alone give "C;A;;;".
      vcard.addProperty(new VProperty(vcard, "N", fixValue(family_name) + ";" + fixValue(given_name) + ";" + fixValue(middle_name) + ";" + fixValue(prefix) + ";" + fixValue(suffix)));
      createProperty(vcard, "NICKNAME", null, shortname);
      createProperty(vcard, "X-STARFISH-YOMIN", null, fixValue(pronunciation));

      // Slots map to type parameters the same way the Property[] constructor reads them back:
      // home, work, and the other slot as INTERNET. The custom slot is not written.
      createProperty(vcard, "EMAIL", "HOME", email[EMAIL_HOME]);
      createProperty(vcard, "EMAIL", "WORK", email[EMAIL_WORK]);
      createProperty(vcard, "EMAIL", "INTERNET", email[EMAIL_OTHER]);

      // Each phone slot gets its type parameter. The assistant number travels as its own X-
      // property, and "FAX;HOME" and "FAX;WORK" are passed to createProperty as a single parameter
      // name.
      createProperty(vcard, "TEL", "HOME", phone[PHONE_HOME]);
      createProperty(vcard, "TEL", "WORK", phone[PHONE_WORK]);
      createProperty(vcard, "TEL", "CELL", phone[PHONE_MOBILE]);
      createProperty(vcard, "TEL", "PAGER", phone[PHONE_PAGER]);
      createProperty(vcard, "X-STARFISH-ASSTTEL", null, phone[PHONE_ASSISTANT]);
      createProperty(vcard, "TEL", "VOICE", phone[PHONE_OTHER]);
      createProperty(vcard, "TEL", "FAX;HOME", phone[FAX_HOME]);
      createProperty(vcard, "TEL", "FAX;WORK", phone[FAX_WORK]);
      // Address.toString already escapes each part; a missing address becomes a null value and
      // follows createProperty's null rule.
      createProperty(vcard, "ADR", "HOME", address[POSTAL_HOME] == null ? null : address[POSTAL_HOME].toString());
      createProperty(vcard, "ADR", "WORK", address[POSTAL_WORK] == null ? null : address[POSTAL_WORK].toString());
      // Example: organization "A;B" with department null gives the ORG value "A\;B;".
      String org = organization == null ? "" : fixValue(organization);
      String orgPart = department == null ? "" : fixValue(department);
      createProperty(vcard, "ORG", null, org + ";" + orgPart);
      createProperty(vcard, "TITLE", null, title);
      // The third URL is written without a type, which the parser maps back to WEBSITE_OTHER.
      createProperty(vcard, "URL", "HOME", website[WEBSITE_HOME]);
      createProperty(vcard, "URL", "WORK", website[WEBSITE_WORK]);
      createProperty(vcard, "URL", null, website[WEBSITE_OTHER]);
      createProperty(vcard, "X-STARFISH-ASSTNAME", null, assistant);
      createProperty(vcard, "X-STARFISH-CHILDREN", null, children);
      createProperty(vcard, "X-STARFISH-SPOUSE", null, spouse);
      createProperty(vcard, "X-STARFISH-CATEGORIES", null, category);
      // Both dates go out exactly as stored, with no format conversion.
      createProperty(vcard, "X-STARFISH-ANNIVERSARY", null, anniversary);
      createProperty(vcard, "BDAY", null, birthday);
    }
    createProperty(vcard, "NOTE", null, notes);

    Property prop;
    if (photo != null)
    {
      // Checks bytes 1 to 3 for the letters of the PNG file signature. Such a photo is decoded and
      // re-encoded as JPEG at quality 100, and the photo field itself is replaced with the JPEG
      // bytes, so later reads see the converted image.
      if (photo[1] == 'P' && photo[2] == 'N' && photo[3] == 'G')
      {
        AppLogger.trace("Converting contact photo to JPEG");
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
        photo = bs.toByteArray();
      }
      // The raw bytes are Base64-encoded and always labelled BASE64 and JPEG.
      byte[] b = Base64Encoder.encode(photo);
      String s = new String(b);
      prop = new VProperty(vcard, "PHOTO", s);
      prop.addParameter(new Parameter("ENCODING", "BASE64"));
      prop.addParameter(new Parameter("TYPE", "JPEG"));
      vcard.addProperty(prop);
    } else
    {
      // With no photo, an empty PHOTO is always added, whatever the status.
      vcard.addProperty(new VProperty(vcard, "PHOTO", ""));
    }

    StringWriter writer = new StringWriter();
    // The unparser must match the object type chosen above; the casts rely on vcard4 not having
    // changed in between.
    if (vcard4)
    {
      VParserV4.unparseVCard((VCard4) vcard, writer);
    } else
    {
      VParser.unparse((VCard2) vcard, writer);
    }
    return writer.toString();
  }

  /**
   * Two addresses are equal when both are null, or both are present and all seven parts match.
   */
  private boolean safeEquals(Address address1, Address address2)
  {
    return (address1 == null && address2 == null) || (address1 != null && address2 != null && address1.equals(address2));
  }

  /**
   * Walks array1's length and reads array2 at the same positions. Arrays allocated by init have
   * equal lengths per kind.
   */
  private boolean arrayEquals(String[] array1, String[] array2)
  {
    for (int i = 0; i < array1.length; i++)
    {
      if (!safeEquals(array1[i], array2[i]))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Sizes are compared first, then items pairwise in order with the null-equals-empty rule, so the
   * same items in another order count as different.
   */
  private boolean listEquals(List<String> list1, List<String> list2)
  {
    if (list1.size() != list2.size())
    {
      return false;
    }
    Iterator<String> iterator1 = list1.iterator();
    Iterator<String> iterator2 = list2.iterator();
    while (iterator1.hasNext())
    {
      if (!safeEquals(iterator1.next(), iterator2.next()))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Compares field by field with the null-equals-empty rule. Prefix, photo, group data, ids and
   * favorite rank take no part. The canonical lookup lists count only when both contacts are
   * stored in the Traveler DB.
   */
  public boolean equals(Contact contact)
  {
    return safeEquals(contact.address[POSTAL_HOME], address[POSTAL_HOME]) &&
           safeEquals(contact.address[POSTAL_WORK], address[POSTAL_WORK]) &&
           safeEquals(contact.anniversary, anniversary) &&
           safeEquals(contact.assistant, assistant) &&
           safeEquals(contact.birthday, birthday) &&
           safeEquals(contact.category, category) &&
           safeEquals(contact.children, children) &&
           safeEquals(contact.department, department) &&
           safeEquals(contact.display_name, display_name) &&
           arrayEquals(contact.email, email) &&
           safeEquals(contact.family_name, family_name) &&
           safeEquals(contact.given_name, given_name) &&
           safeEquals(contact.middle_name, middle_name) &&
           safeEquals(contact.notes, notes) &&
           safeEquals(contact.organization, organization) &&
           arrayEquals(contact.phone, phone) &&
           safeEquals(contact.pronunciation, pronunciation) &&
           safeEquals(contact.shortname, shortname) &&
           safeEquals(contact.spouse, spouse) &&
           safeEquals(contact.suffix, suffix) &&
           safeEquals(contact.title, title) &&
           arrayEquals(contact.website, website) &&
           listEquals(contact.xLookupInternet, xLookupInternet) &&
           (!isStoredinTravelerDB || !contact.isStoredinTravelerDB || listEquals(contact.xLookupCanonical, xLookupCanonical));
  }

  /**
   * Trimmed property value. In the Property[] constructor it is reached only after null or empty
   * values have been skipped.
   */
  String getValue(Property prop)
  {
    return prop.getValue().trim();
  }

  /** Create a contact from a sync item */
  public Contact(Item item)
  {
    // The item's vCard is parsed through the Reader constructor first, so all fields are filled
    // before the LUID and times are set.
    this(getReadableData(item));

    AppLogger.trace("item: " + item.toString());
    String s;

    // The LUID comes from the source URI when the item has a source, otherwise from the target
    // URI.
    if (item.source != null)
    {
      s = item.source.uri;
    } else
    {
      s = item.target.uri;
    }

    setLuid(s);
    // Marks the record as just received from the server and not locally changed.
    serverSyncTime = System.currentTimeMillis();
    dirtyTime = 0;
  }

  /*
   * Read the item from its inbound stream if there is one, else from its data
   */
  private static Reader getReadableData(Item item)
  {
    // The inbound stream is tried first and, when it opens, is used for reading. item.getData() is
    // used only when no stream opens.
    InputStream in = TempFileType.INBOUND.openItemInputStream(item);
    // Both branches return a Reader that supports mark and reset, which getPropsFromStream needs
    // for its vCard 2 retry.
    if (in != null)
    {
      return new BufferedReader(new InputStreamReader(in));
    } else
    {
      return new StringReader(item.getData());
    }
  }

  /**
   * Pairs one display string with the resource id of its label. getCallablePhoneNumbers, getEmails
   * and getAddresses build these.
   */
  public static class ContactDataItem
  {

    private String data;
    private int    typeResId;

    public ContactDataItem(String data, int typeResId)
    {
      this.data = data;
      this.typeResId = typeResId;
    }

    public String getData()
    {
      return data;
    }

    public int getTypeResourceId()
    {
      return typeResId;
    }

  }

  /**
   * The Reader is parsed and closed by getPropsFromStream; it must support mark and reset.
   */
  public Contact(Reader source)
  {
    this(getPropsFromStream(source));
  }

  public Contact(VCard3 vCard)
  {
    this(vCard.getProperties());
  }

  public Contact(String vcard)
  {
    this(new StringReader(vcard));
  }

  /**
   * Builds a contact from just a name and one address. The address goes into the work email slot
   * and the name is split into parts, recognising localized prefixes.
   */
  public Contact(Context context, String displayName, String email)
  {
    init();
    this.display_name = displayName;
    this.email[EMAIL_WORK] = email;
    parseDisplayNameToParts(context, displayName);
  }

  /**
   * Walks every property once. A later property of the same kind overwrites an earlier one unless
   * firstOfType rejects it. Values are trimmed except TITLE, BDAY, X-STARFISH-ANNIVERSARY and
   * PHOTO.
   */
  public Contact(Property[] properties)
  {
    init();

    for (int i = 0; i < properties.length; i++)
    {

      // params may be null. Each branch that calls hasParm checks params first, because hasParm
      // reads getParameters without a null check.
      Parameter[] params = properties[i].getParameters();
      // A property with a null or empty value is skipped entirely, so an empty field never clears
      // one set by an earlier property.
      if (TextUtils.isEmpty(properties[i].getValue()))
      {
        continue;
      }

      if (properties[i].getName().equals("N"))
      {
        // Example: "C;A;B;Dr;Jr" gives family C, given A, middle B, prefix Dr and suffix Jr. A
        // shorter N leaves the missing parts null.
        String[] name = semicolonSplit(getValue(properties[i]));

        this.family_name = getValue(name, 0);
        this.given_name = getValue(name, 1);
        this.middle_name = getValue(name, 2);
        this.prefix = getValue(name, 3);
        this.suffix = getValue(name, 4);
      } else if (properties[i].getName().equals("X-STARFISH-YOMIN"))
      {
        String[] name = semicolonSplit(getValue(properties[i]));
        // Only the first three components are used, joined by spaces.
        this.pronunciation = getPronunciationFromParts(name);
      } else if (properties[i].getName().equals("FN"))
      {
        display_name = getValue(properties[i]);
      } else if (properties[i].getName().equals("EMAIL"))
      {
        // Only the first email of a given type is kept. An EMAIL with no parameters is dropped, as
        // is one whose types are none of HOME, WORK or INTERNET.
        if ((params != null) && firstOfType(params))
        {
          if (hasParm(properties[i], "HOME"))
          {
            email[EMAIL_HOME] = getValue(properties[i]);
          } else if (hasParm(properties[i], "WORK"))
          {
            email[EMAIL_WORK] = getValue(properties[i]);
          } else if (hasParm(properties[i], "INTERNET"))
          {
            email[EMAIL_OTHER] = getValue(properties[i]);
          }
        }
      } else if (properties[i].getName().equals("TEL"))
      {
        // A number typed both CELL and WORK matches neither the mobile nor the work branch, and is
        // kept only if it also carries PAGER or VOICE.
        if ((params != null) && firstOfType(params))
        {
          // FAX is tested before HOME, so "FAX;HOME" lands in the fax slot rather than the home
          // phone. A fax with neither HOME nor WORK is dropped.
          if (hasParm(properties[i], "FAX"))
          {
            if (hasParm(properties[i], "HOME"))
            {
              phone[FAX_HOME] = getValue(properties[i]);
            } else if (hasParm(properties[i], "WORK"))
            {
              phone[FAX_WORK] = getValue(properties[i]);
            }
          } else if (hasParm(properties[i], "HOME"))
          {
            phone[PHONE_HOME] = getValue(properties[i]);
          } else if (hasParm(properties[i], "CELL") && !hasParm(properties[i], "WORK"))
          {
            phone[PHONE_MOBILE] = getValue(properties[i]);
          } else if (hasParm(properties[i], "WORK") && !hasParm(properties[i], "CELL"))
          {
            phone[PHONE_WORK] = getValue(properties[i]);
          } else if (hasParm(properties[i], "PAGER"))
          {
            phone[PHONE_PAGER] = getValue(properties[i]);
          } else if (hasParm(properties[i], "VOICE"))
          {
            phone[PHONE_OTHER] = getValue(properties[i]);
          }
        }
      } else if (properties[i].getName().equals("ADR"))
      {
        // Skips an all-empty seven-part address and any ADR without parameters. The raw value is
        // compared here before trimming.
        if ((properties[i].getValue().equals(";;;;;;")) || params == null)
        {
          continue;
        }
        // An address typed neither HOME nor WORK is split but then discarded.
        String[] adr = semicolonSplit(getValue(properties[i]));
        if (hasParm(properties[i], "HOME"))
        {
          // Address is an inner class, so each instance is created bound to this contact.
          this.address[POSTAL_HOME] = new Address(adr);
        } else if (hasParm(properties[i], "WORK"))
        {
          this.address[POSTAL_WORK] = new Address(adr);
        }
      } else if (properties[i].getName().equals("URL"))
      {
        // A URL without parameters goes to the other slot. With parameters, one that is neither
        // HOME nor WORK also goes there, but only if it is the first of its type.
        if (params != null)
        {
          if (firstOfType(params))
          {
            if (hasParm(properties[i], "HOME"))
            {
              website[WEBSITE_HOME] = getValue(properties[i]);
            } else if (hasParm(properties[i], "WORK"))
            {
              website[WEBSITE_WORK] = getValue(properties[i]);
            } else
            {
              website[WEBSITE_OTHER] = getValue(properties[i]);
            }
          }
        } else
        {
          website[WEBSITE_OTHER] = getValue(properties[i]);
        }
      } else if (properties[i].getName().equals("ORG"))
      {
        // Example: "A\;B;D" gives organization "A;B" and department "D".
        String[] org = semicolonSplit(getValue(properties[i]));
        this.organization = getValue(org, 0);
        this.department = getValue(org, 1);
      } else if (properties[i].getName().equals("TITLE"))
      {
        // Stored untrimmed, unlike most fields.
        this.title = properties[i].getValue();
      } else if (properties[i].getName().equals("PHOTO"))
      {
        byte[] b = properties[i].getValue().getBytes();
        // The value is treated as Base64 text and decoded to raw image bytes; the image type
        // parameter is not checked.
        this.photo = Base64Decoder.decodeBytes(b);
      } else if (properties[i].getName().equals("NOTE"))
      {
        // Carriage returns are stripped, so CRLF line breaks become LF.
        this.notes = getValue(properties[i]).replaceAll("\r", "");
      } else if (properties[i].getName().equals("NICKNAME"))
      {
        shortname = getValue(properties[i]);
      } else if (properties[i].getName().equals("BDAY"))
      {
        this.birthday = properties[i].getValue();
      } else if (properties[i].getName().equals("X-STARFISH-ANNIVERSARY"))
      {
        this.anniversary = properties[i].getValue();
      } else if (properties[i].getName().equals("X-STARFISH-ASSTNAME"))
      {
        assistant = getValue(properties[i]);
      } else if (properties[i].getName().equals("X-STARFISH-ASSTTEL"))
      {
        phone[PHONE_ASSISTANT] = getValue(properties[i]);
      } else if (properties[i].getName().equals("X-STARFISH-SPOUSE"))
      {
        spouse = getValue(properties[i]);
      } else if (properties[i].getName().equals("X-STARFISH-CHILDREN"))
      {
        children = getValue(properties[i]);
      } else if (properties[i].getName().equals("X-STARFISH-CATEGORIES"))
      {
        category = getValue(properties[i]);
      } else if (properties[i].getName().equals("X-LOOKUP-CANONICAL"))
      {
        // Stored both as received and abbreviated, the same way addAltAddresses does it.
        xLookupCanonical.add(getValue(properties[i]));
        xLookupCanonical.add(HtmlStringUtil.abbreviateName(getValue(properties[i])));
      } else if (properties[i].getName().equals("X-LOOKUP-INTERNET"))
      {
        xLookupInternet.add(getValue(properties[i]));
      } // the following are vCard4 specific...
      else if (properties[i].getName().equals("KIND"))
      {
        // Compared ignoring case; any other kind leaves isGroup false.
        if (getValue(properties[i]).equalsIgnoreCase("GROUP"))
        {
          isGroup = true;
        }
      } else if (properties[i].getName().equals("MEMBER"))
      {
        // Adds the member with no lookup address. put replaces the value, so a repeated MEMBER
        // resets any addresses already gathered for that key to null.
        members.put(getValue(properties[i]), null);
      } else if (properties[i].getName().equals("X-DESCRIPTION"))
      {
        // Both NOTE and X-DESCRIPTION assign notes, so whichever comes later in the card wins.
        notes = getValue(properties[i]);
      } else if (properties[i].getName().equals("X-LOOKUP-MEMBER-INTERNET"))
      {
        // The value holds "name;address". The address part is appended to that member's list under
        // the name part.
        addMemberLookupAddress(GetMemberName(getValue(properties[i])), GetLookupAddress(getValue(properties[i])));
      } else if (properties[i].getName().equals("X-LOOKUP-MEMBER-CANONICAL"))
      {
        addMemberLookupAddress(GetMemberName(getValue(properties[i])), GetLookupAddress(getValue(properties[i])));
      }
    }

    // build the display name from the parts when it is missing or a canonical name
    if (display_name == null || display_name.startsWith("CN"))
    {
      // Example: an FN starting with "CN" is replaced by the name built from the parts, or by the
      // fallbacks in displayNameFromOtherField when the parts are empty.
      display_name = getDisplayNameFromData();
    }

    if (isGroup)
    {
      // A group keeps its display name in the work email slot, so email helpers such as
      // getEmailAddresses and hasEmail return it.
      email[EMAIL_WORK] = display_name;
    }
  }

  /**
   * Example: member A already holding "x" and given "y" ends with "x,y". A member with no value
   * yet stores the address alone.
   */
  protected void addMemberLookupAddress(String member, String address)
  {
    if (!TextUtils.isEmpty(members.get(member)))
    {
      address = members.get(member) + "," + address;
    }

    members.put(member, address);
  }

  /**
   * Returns the text before the first ";", or the whole string when there is none: "A;B" gives
   * "A", and "A" gives "A".
   */
  public static String GetMemberName(String member)
  {
    String name = null;

    int index = member.indexOf(SERVER_LOOKUP_ADDRESS_SEP_CHAR);
    if (index > -1)
      name = member.substring(0, index);
    else
      name = member.substring(0, member.length());

    return name;
  }

  /**
   * Returns the text after the first ";", or null when there is none: "A;B" gives "B", "A;B;C"
   * gives "B;C", and "A" gives null.
   */
  public static String GetLookupAddress(String member)
  {
    String lookupName = null;

    int index = member.indexOf(SERVER_LOOKUP_ADDRESS_SEP_CHAR);
    if (index > -1)
      lookupName = member.substring(index + 1);

    return lookupName;
  }

  /**
   * Appends the string and a space, skipping only null; an empty string still adds a lone space.
   */
  private void append(StringBuilder sb, String str)
  {
    if (str != null)
      sb.append(str).append(" ");
  }


  /**
   * Builds "Family, Given Middle, Suffix": family C, given A and middle B give "C, A B". The
   * middle name is used only together with a given name. Groups return display_name, and an empty
   * result falls back to displayNameFromOtherField.
   */
  public String getAltDisplayNameFromData()
  {
    if (isGroup)
      return display_name;

    StringBuilder name = new StringBuilder(50);

    if (!TextUtils.isEmpty(family_name))
    {
      name.append(family_name);
    }

    if (!TextUtils.isEmpty(given_name))
    {
      if (name.length() > 0)
      {
        name.append(", ");
      }
      name.append(given_name);
      if (!TextUtils.isEmpty(middle_name))
      {
        if (name.length() > 0)
        {
          name.append(" ");
        }
        name.append(middle_name);
      }
    }
    if (!TextUtils.isEmpty(suffix))
    {
      name.append(", ");
      name.append(suffix);
    }

    if (name.length() > 0)
    {
      return name.toString();
    }
    return displayNameFromOtherField();
  }

  public int getNoticeCount()
  {
    return noticeCount;
  }

  /**
   * Joins given, middle and family names with spaces and appends ", suffix": given A, family C and
   * suffix Jr give "A C, Jr". An empty result falls back to displayNameFromOtherField.
   */
  public String getDisplayNameFromData()
  {
    StringBuilder name = new StringBuilder(50);// arbitrary

    if (!TextUtils.isEmpty(given_name))
    {
      name.append(given_name);
    }
    if (!TextUtils.isEmpty(middle_name))
    {
      if (name.length() > 0)
      {
        name.append(" ");
      }
      name.append(middle_name);
    }
    if (!TextUtils.isEmpty(family_name))
    {
      if (name.length() > 0)
      {
        name.append(" ");
      }
      name.append(family_name);
    }
    if (!TextUtils.isEmpty(suffix))
    {
      name.append(", ");
      name.append(suffix);
    }

    
    if (name.length() > 0)
    {
      return name.toString();
    }
    return displayNameFromOtherField();
  }

  /**
   * Tries nickname, organization, title, department, the first non-empty email slot and then the
   * first non-empty phone slot. When all are empty it writes the no-name text into family_name, so
   * later calls build the name from that field.
   */
  protected String displayNameFromOtherField()
  {
    if (!TextUtils.isEmpty(shortname))
    {
      return shortname;
    }
    if (!TextUtils.isEmpty(organization))
    {
      return organization;
    }
    if (!TextUtils.isEmpty(title))
    {
      return title;
    }
    if (!TextUtils.isEmpty(department))
    {
      return department;
    }

    // try to get at least the first email address
    for (String element : email)
    {
      if (!TextUtils.isEmpty(element))
      {
        return element;
      }
    }

    // try to get at least the first phone number
    for (String element : phone)
    {
      if (!TextUtils.isEmpty(element))
      {
        return element;
      }
    }
    family_name = getNoNameString();
    return family_name;
  }

  /**
   * Localized no-name text, or the literal fallback when no application context is available.
   */
  public static String getNoNameString()
  {
    return (LotusApplication.getContext() != null) ? LotusApplication.getContext().getString(TravelerResourceIds.noNameText) : "(No name)";
  }

  public Contact()
  {
    init();
  }

  public List<ContactDataItem> getCallablePhoneNumbers()
  {
    List<ContactDataItem> phoneNumbers = new ArrayList<ContactDataItem>();
    // Covers slots 0 through 5 inclusive (work, mobile, home, pager, assistant, other). The two
    // fax slots at 6 and 7 are left out.
    final int maxPhoneTypes = 5;
    for (int i = 0; i <= maxPhoneTypes; i++)
    {
      if (!TextUtils.isEmpty(phone[i]))
      {
        phoneNumbers.add(new ContactDataItem(phone[i], phoneActions[i]));
      }
    }
    return phoneNumbers;
  }

  /**
   * The same list as getCallablePhoneNumbers, so fax numbers are excluded here too.
   */
  public List<ContactDataItem> getTextablePhoneNumbers()
  {
    return getCallablePhoneNumbers();
  }

  /**
   * One item per non-empty slot, labelled from emailActions.
   */
  public List<ContactDataItem> getEmails()
  {
    List<ContactDataItem> emailAddresses = new ArrayList<ContactDataItem>();
    for (int i = 0; i < email.length; i++)
    {
      if (!TextUtils.isEmpty(email[i]))
      {
        emailAddresses.add(new ContactDataItem(email[i], emailActions[i]));
      }
    }
    return emailAddresses;
  }

  /**
   * Non-empty slots in slot order: work, home, other, custom.
   */
  public List<String> getEmailAddresses()
  {
    List<String> emailAddresses = new ArrayList<String>();
    for (int i = 0; i < email.length; i++)
    {
      if (!TextUtils.isEmpty(email[i]))
      {
        emailAddresses.add(email[i]);
      }
    }
    return emailAddresses;
  }

  /**
   * The list drops case-insensitive duplicates. Order is the email slots, then internet lookups,
   * then canonical names, and the first spelling seen is the one kept: "A@x" followed by "a@x"
   * keeps only "A@x".
   */
  public List<String> getAllUniqueEmailAddresses()
  {
    List<String> emailAddresses = new IgnoreCaseStringList();
    for (int i = 0; i < email.length; i++)
    {
      if (!TextUtils.isEmpty(email[i]) && !emailAddresses.contains(email[i]))
      {
        emailAddresses.add(email[i]);
      }
    }
    for (String emailAddress : xLookupInternet)
    {
      if (!TextUtils.isEmpty(emailAddress) && !emailAddresses.contains(emailAddress))
      {
        emailAddresses.add(emailAddress);
      }
    }
    for (String emailAddress : xLookupCanonical)
    {
      if (!TextUtils.isEmpty(emailAddress) && !emailAddresses.contains(emailAddress))
      {
        emailAddresses.add(emailAddress);
      }
    }
    return emailAddresses;
  }

  /**
   * Joins street, neighborhood, city, region and country with ", ", skipping empty parts; PO box
   * and postal code are left out. An address whose parts are all empty still yields an item with
   * an empty string.
   */
  public List<ContactDataItem> getAddresses()
  {
    List<ContactDataItem> addresses = new ArrayList<ContactDataItem>();
    for (int i = 0; i < address.length; i++)
    {
      if (address[i] != null)
      {
        StringBuilder tempAddress = new StringBuilder(100);
        if (!TextUtils.isEmpty(address[i].street))
        {
          tempAddress.append(address[i].street);
        }
        if (!TextUtils.isEmpty(address[i].neighborhood))
        {
          if (tempAddress.length() > 0)
          {
            tempAddress.append(", ");
          }
          tempAddress.append(address[i].neighborhood);
        }
        if (!TextUtils.isEmpty(address[i].city))
        {
          if (tempAddress.length() > 0)
          {
            tempAddress.append(", ");
          }
          tempAddress.append(address[i].city);
        }
        if (!TextUtils.isEmpty(address[i].region))
        {
          if (tempAddress.length() > 0)
          {
            tempAddress.append(", ");
          }
          tempAddress.append(address[i].region);
        }
        if (!TextUtils.isEmpty(address[i].country))
        {
          if (tempAddress.length() > 0)
          {
            tempAddress.append(", ");
          }
          tempAddress.append(address[i].country);
        }
        addresses.add(new ContactDataItem(tempAddress.toString(), addressActions[i]));
      }
    }
    return addresses;
  }

  /**
   * Parses the vCard form and formats it in medium style for the default locale. On any failure
   * the error is traced and the input is returned unchanged, so display never fails on an unusual
   * date.
   */
  public String formatDateForDisplay(String vcardDate)
  {
    String date = vcardDate;
    try
    {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
      Date cusDate = sdf.parse(vcardDate);
      DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
      date = df.format(cusDate);
    } catch (Exception ex)
    {
      AppLogger.trace(ex, "Contact: unable to format date: %s", vcardDate);
    }
    return date;

  }

  /**
   * Converts the vCard form to the dashed storage form. On failure the input is returned as is.
   */
  public String formatDateForStorage(String vcardDate)
  {
    String date = vcardDate;
    try
    {
      SimpleDateFormat sdfVcard = new SimpleDateFormat(VCARD_DATE_FORMAT);
      Date cusDate = sdfVcard.parse(vcardDate);
      SimpleDateFormat sdfStorage = new SimpleDateFormat(ANDROID_DATE_FORMAT);
      date = sdfStorage.format(cusDate);
    } catch (Exception ex)
    {
      AppLogger.trace(ex, "Contact: unable to format date: %s", vcardDate);
    }
    return date;
  }

  /**
   * Converts the dashed storage form back to the vCard form, with the same failure handling as
   * formatDateForStorage.
   */
  public String getVcardDate(String androidDate)
  {
    String date = androidDate;
    try
    {
      SimpleDateFormat sdfStorage = new SimpleDateFormat(ANDROID_DATE_FORMAT);
      Date cusDate = sdfStorage.parse(androidDate);
      SimpleDateFormat sdfVcard = new SimpleDateFormat(VCARD_DATE_FORMAT);
      date = sdfVcard.format(cusDate);
    } catch (Exception ex)
    {
      AppLogger.trace(ex, "Contact: unable to parse date: %s", androidDate);
    }
    return date;
  }

  /**
   * Prefix, a space, then getDisplayNameFromData: prefix Dr with given A and family C gives "Dr A
   * C". Groups return display_name.
   */
  public String fullNameFromParts()
  {
    StringBuilder name = new StringBuilder(50);

    if (isGroup)
      return display_name;

    if (!TextUtils.isEmpty(prefix))
    {
      name.append(prefix);
    }
    if (name.length() > 0)
    {
      name.append(" ");
    }

    name.append(getDisplayNameFromData());

    return name.toString();
  }

  /**
   * Splits on unescaped semicolons; a backslash makes the next character literal and is itself
   * dropped. "a\;b;c" gives ["a;b", "c"], "" gives [""], and a trailing lone backslash disappears.
   * This reverses fixValue; null input returns null.
   */
  public static String[] semicolonSplit(String str)
  {
    if (str == null)
    {
      return null;
    }
    List<String> s = new ArrayList<String>();
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < str.length(); i++)
    {
      switch (str.charAt(i))
      {
      case '\\':
        if (i + 1 < str.length())
        {
          sb.append(str.charAt(++i));
        }
        break;
      case ';':
        s.add(sb.toString());
        sb.setLength(0);
        break;
      default:
        sb.append(str.charAt(i));
      }
    }
    // The last component is always added, so n semicolons always give n+1 parts, including empty
    // trailing ones.
    s.add(sb.toString());

    return s.toArray(new String[s.size()]);
  }

  /**
   * One postal address whose seven parts are never null, because null becomes "", so equals and
   * isEmpty can call equals on each field. As an inner class it needs a Contact instance and uses
   * that contact's getValue and fixValue.
   */
  public class Address
  {

    public String poBox;
    public String street;
    public String neighborhood;
    public String city;
    public String region; // state, province, etc.
    public String zip; // zip, postal code
    public String country;

    public Address(String poBox, String street, String neighborhood, String city, String region, String zip, String country)
    {
      this.poBox = (poBox == null) ? "" : poBox;
      this.street = (street == null) ? "" : street;
      this.neighborhood = (neighborhood == null) ? "" : neighborhood;
      this.city = (city == null) ? "" : city;
      this.region = (region == null) ? "" : region;
      this.zip = (zip == null) ? "" : zip;
      this.country = (country == null) ? "" : country;
    }

    /**
     * Takes the split ADR components: index 0 is the PO box, 1 the neighborhood, 2 the street,
     * then city, region, postal code and country. Missing parts become "".
     */
    public Address(String[] address)
    {
      this(getValue(address, 0), getValue(address, 2), getValue(address, 1), getValue(address, 3), getValue(address, 4), getValue(address, 5), getValue(address, 6));
    }

    /**
     * Exact, case-sensitive comparison of all seven parts.
     */
    public boolean equals(Address address2)
    {
      return this.poBox.equals(address2.poBox) &&
             this.street.equals(address2.street) &&
             this.neighborhood.equals(address2.neighborhood) &&
             this.city.equals(address2.city) &&
             this.region.equals(address2.region) &&
             this.zip.equals(address2.zip) &&
             this.country.equals(address2.country);
    }

    public boolean isEmpty()
    {
      return this.poBox.equals("") &&
             this.street.equals("") &&
             this.neighborhood.equals("") &&
             this.city.equals("") &&
             this.region.equals("") &&
             this.zip.equals("") &&
             this.country.equals("");
    }

    /**
     * Writes the parts back in the order the array constructor reads them, each escaped, so
     * splitting the output rebuilds an equal Address.
     */
    @Override
    public String toString()
    {
      return fixValue(this.poBox) + ";" + fixValue(this.neighborhood) + ";" + fixValue(this.street) + ";" + fixValue(this.city) + ";" + fixValue(this.region) + ";" + fixValue(this.zip) + ";" + fixValue(this.country);
    }
  }

  /**
   * Reads the X-STARFISH-ENUM parameter. A value of "1", or no such parameter, counts as first of
   * its type; any other value, such as "2", makes the parser skip the property. Only the first
   * such parameter is looked at.
   */
  boolean firstOfType(Parameter[] params)
  {
    for (int i = 0; i < params.length; i++)
    {
      String name = params[i].getName();
      if (name.equals("X-STARFISH-ENUM"))
      {
        return params[i].getValue().equals("1");
      }
    }
    return true;
  }

  /**
   * Null values become empty unless status is 5, in which case the property is omitted. A type is
   * attached as one parameter with that name and an empty value.
   */
  private void createProperty(DataObject vcard, String name, String type, String value)
  {
    // with status 5 a property without a value is left out
    if (status == 5 && value == null)
    {
      return;
    }

    if (value == null)
    {
      value = "";
    }

    Property prop = new VProperty(vcard, name, value);
    if (type != null)
    {

      prop.addParameter(new Parameter(type, ""));
      vcard.addProperty(prop);
    } else
    {
      vcard.addProperty(prop);
    }
  }

  /**
   * Escapes comma, semicolon and backslash with a backslash so that semicolonSplit recovers them:
   * "a,b;c" gives "a\,b\;c", and null gives "".
   */
  private String fixValue(String key)
  {
    if (key == null)
    {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < key.length(); i++)
    {
      if (key.charAt(i) == ',' || key.charAt(i) == ';' || key.charAt(i) == '\\')
      {
        sb.append('\\');
      }
      sb.append(key.charAt(i));
    }
    return sb.toString();
  }

  /**
   * Separates a member name from its lookup address in X-LOOKUP-MEMBER values.
   */
  public static final String SERVER_LOOKUP_ADDRESS_SEP_CHAR = ";";

  /**
   * Every constructor calls this, directly or through the constructor chain, so the slot arrays,
   * member map and lookup lists are allocated once construction ends.
   */
  private void init()
  {
    contactId = -1;
    androidRowId = -1;
    luid = -1;
    status = 0;
    address = new Address[MAX_ADDRESSES];
    phone = new String[MAX_PHONES];
    email = new String[MAX_EMAILS];
    website = new String[MAX_WEBSITES];
    members = new HashMap<String, String>();
    xLookupInternet = new ArrayList<String>();
    xLookupCanonical = new ArrayList<String>();
    isStoredinTravelerDB = true;
  }

  /**
   * An inner list that ignores case in add, which refuses a case-insensitive duplicate and returns
   * false, and in contains. Other list methods keep their default case-sensitive behavior.
   */
  public class IgnoreCaseStringList extends ArrayList<String>
  {

    @Override
    public boolean add(String email)
    {
      for (String storedEmail : this)
      {
        if (email.equalsIgnoreCase(storedEmail))
        {
          return false;
        }
      }
      return super.add(email);
    }

    @Override
    public boolean contains(Object object)
    {
      for (String storedEmail : this)
      {
        if (storedEmail.equalsIgnoreCase((String) object))
        {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Returns serverSyncTime, which is set when the contact is built from a sync item and is 0
   * otherwise.
   */
  public long getLastSyncTime()
  {
    return serverSyncTime;
  }

  public long getDirtyTime()
  {
    return dirtyTime;
  }

  public int getStatus()
  {
    return status;
  }

  /**
   * Space-separated text of prefix, nickname, pronunciation, job fields, every phone slot, escaped
   * address strings, websites, notes and related names, skipping nulls. Given, middle and family
   * names, the display name and the email slots are not included.
   */
  public String toSearchableData()
  {
    StringBuilder sb = new StringBuilder();
    append(sb, prefix);
    append(sb, shortname);
    append(sb, pronunciation);
    append(sb, organization);
    append(sb, department);
    append(sb, title);

    for (int j = 0; j < phone.length; j++)
    {
      append(sb, phone[j]);
    }

    for (int j = 0; j < address.length; j++)
    {
      if (address[j] != null)
      {
        append(sb, address[j].toString());
      }
    }

    for (int j = 0; j < website.length; j++)
    {
      append(sb, website[j]);
    }

    append(sb, notes);
    append(sb, assistant);
    append(sb, category);
    append(sb, children);
    append(sb, spouse);

    return sb.toString();
  }

  /**
   * Return the favorite rank of this record. Used primarily for serializing
   * this object.
   * 
   * @return The favorite rank of the object (Unset(0), Favorite(non-0))
   */
  public long getRank()
  {
    return rank;
  }

  /**
   * Set the favorite rank of this object.
   * 
   * @param rank
   *          The favorite rank (Unset(0), Favorite(non-0))
   */
  public void setRank(long rank)
  {
    this.rank = rank;
  }

  /**
   * Mark this contact as a favorite.
   * 
   * @param favorite
   *          True is favorite, else not.
   */
  public void setFavorite(boolean favorite)
  {
    this.rank = favorite ? System.currentTimeMillis() : RANK_NONE;
  }

  /**
   * Returns if this contact is a favorite.
   * 
   * @return true if the favorite rank is not unset (0)
   */
  public boolean isFavorite()
  {
    return (rank != RANK_NONE);
  }

  /**
   * Parses the URI as a decimal long. On failure the old luid is kept (-1 after init) and only a
   * trace is written.
   */
  public void setLuid(String s)
  {
    try
    {
      luid = Long.parseLong(s);
    } catch (NumberFormatException e)
    {
      AppLogger.trace("SourceId %s cannot be parsed!", s);
    }
  }

  /**
   * Returns "-1" when no LUID has been set.
   */
  public String getLuid()
  {
    return String.valueOf(luid);
  }

  /**
   * Splits on commas. Tokens starting with "CN=" or "cn=" go to the canonical list, along with
   * their abbreviation; all others go to the internet list. Tokens are not trimmed, so " CN=A"
   * counts as internet. Null does nothing.
   */
  public void addAltAddresses(String str)
  {
    if (str == null)
    {
      return;
    }

    StringTokenizer tokenizer = new StringTokenizer(str, ",");

    while (tokenizer.hasMoreTokens())
    {
      String addr = tokenizer.nextToken();
      if (addr.startsWith("CN=") || addr.startsWith("cn="))
      {
        xLookupCanonical.add(addr);
        xLookupCanonical.add(HtmlStringUtil.abbreviateName(addr));
      } else
      {
        xLookupInternet.add(addr);
      }
    }
  }

  /**
   * Walks the template one character at a time, emitting address parts for s, c, r, p and C and
   * ignoring unknown characters; PO box and neighborhood are never used. Example: template "s\nc,
   * r p" with no street, city X, region Y and zip Z gives "X", the separator resource, then " Y
   * Z".
   */
  public String getFormattedAddress(Context ctx, Address tempAddress, String formatTemplate)
  {
    StringBuilder formattedAddress = new StringBuilder();
    final char line1 = 's';
    final char city = 'c';
    final char region = 'r';
    final char postalCode = 'p';
    final char country = 'C';
    final char newLine = '\n';
    final char space = ' ';
    final char comma = ',';
    boolean foundCharacter = false;
    boolean checkNeedComma = false;
    for (int i = 0; i < formatTemplate.length(); i++)
    {
      char character = formatTemplate.charAt(i);
      switch (character)
      {
      case line1:
        if (!TextUtils.isEmpty(tempAddress.street))
        {
          formattedAddress.append(tempAddress.street);
          foundCharacter = true;
        }
        break;
      case city:
        if (!TextUtils.isEmpty(tempAddress.city))
        {
          formattedAddress.append(tempAddress.city);
          foundCharacter = true;
          checkNeedComma = true;
        }
        break;
      case postalCode:
        if (!TextUtils.isEmpty(tempAddress.zip))
        {
          formattedAddress.append(tempAddress.zip);
          foundCharacter = true;
        }
        break;
      case region:
        if (!TextUtils.isEmpty(tempAddress.region))
        {
          formattedAddress.append(tempAddress.region);
          foundCharacter = true;
          checkNeedComma = true;
        }
        break;
      case country:
        if (!TextUtils.isEmpty(tempAddress.country))
        {
          formattedAddress.append(tempAddress.country);
          foundCharacter = true;
        }
        break;
      case newLine:
        // A line break is written only when the current line holds a field, after trimming
        // trailing separators, so lines with no fields collapse.
        if (foundCharacter)
        {
          trimSeparators(formattedAddress);
          formattedAddress.append(newLine);
          foundCharacter = false;
        }
        break;
      // Spaces are written only once a field has appeared on the current line, so a line never
      // starts with a space.
      case space:
        if (foundCharacter)
        {
          formattedAddress.append(space);
        }
        break;
      // The localized separator is written only right after a city or region, and at most once per
      // such field.
      case comma:
        if (checkNeedComma)
        {
          formattedAddress.append(ctx.getString(TravelerResourceIds.addressSeparator));
          checkNeedComma = false;
        }
        break;
      }
    }
    // The final trim removes any separators left after the last field.
    trimSeparators(formattedAddress);
    return formattedAddress.toString();
  }

  /**
   * Repeatedly removes trailing newline, space and comma characters, so "X, \n" becomes "X".
   */
  private void trimSeparators(StringBuilder builder)
  {
    while ((builder.length() > 0) && isSeparatorChar(builder.charAt(builder.length() - 1)))
    {
      builder.deleteCharAt(builder.length() - 1);
    }
  }

  /** Determine if character is one of the separators */
  private boolean isSeparatorChar(char character)
  {
    return (character == '\n') || (character == ' ') || (character == ',');
  }

  public boolean isDeleted()
  {
    return deleted;
  }

  /**
   * Equal when both are null, or both are present with the same byte length; the bytes themselves
   * are not compared.
   */
  public boolean isPhotoTheSame(byte[] bs)
  {
    if (photo == null && bs == null)
    {
      return true;
    }
    return !(photo == null || bs == null || photo.length != bs.length);
  }

  @Override
  public boolean isEncrypted()
  {
    return false;
  }

  /**
   * Decodes the stored photo on every call. Returns null when there is no photo or when decoding
   * runs out of memory.
   */
  public Bitmap getThumbnail()
  {
    if (photo != null)
    {
      try
      {
        return BitmapFactory.decodeByteArray(photo, 0, photo.length);
      } catch (OutOfMemoryError e)
      {
        // ran out of memory, ignore
      }
    }
    return null;
  }

  /**
   * Matches a bare parameter such as HOME (vCard 2 style) or a TYPE parameter whose value equals
   * the name in any case (vCard types are case-insensitive). getParameters() must not be null.
   */
  boolean hasParm(Property prop, String name)
  {
    return prop.getSingleParameter(name) != null || hasType(prop.getParameters(), name);
  }

  /**
   * Matches only TYPE parameters whose whole value equals the name, ignoring case.
   */
  boolean hasType(Parameter[] params, String name)
  {
    for (Parameter param : params)
    {
      if (param.getName().equals("TYPE"))
      {
        if (param.getValue().equalsIgnoreCase(name))
          return true;
      }
    }

    return false;
  }



  /**
   * Only street, city, neighborhood, region and country count, so an address holding only a PO box
   * or postal code reports no address.
   */
  public boolean hasAddress()
  {
    for (int i = 0; i < MAX_ADDRESSES; i++)
    {
      if (address[i] != null && (!TextUtils.isEmpty(address[i].street) || !TextUtils.isEmpty(address[i].city) || !TextUtils.isEmpty(address[i].neighborhood) || !TextUtils.isEmpty(address[i].region) || !TextUtils.isEmpty(address[i].country)))
        return true;
    }
    return false;
  }

  public boolean hasPhone()
  {
    for (int i = 0; i < phone.length; i++)
    {
      if (!TextUtils.isEmpty(phone[i]))
        return true;
    }
    return false;
  }

  public boolean hasEmail()
  {
    for (int i = 0; i < email.length; i++)
    {
      if (!TextUtils.isEmpty(email[i]))
        return true;
    }
    return false;
  }

  /**
   * Case-insensitive match against the email slots only; the lookup lists are not searched.
   */
  public boolean containsEmailAddress(String emailAddress)
  {
    for (int i = 0; i < email.length; i++)
    {
      if (!TextUtils.isEmpty(email[i]) && email[i].equalsIgnoreCase(emailAddress))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * First non-empty internet lookup address, or null when there is none.
   */
  public String getXLookupInternetEmailAddress()
  {
    for (String emailAddress : xLookupInternet)
    {
      if (!TextUtils.isEmpty(emailAddress))
      {
        return emailAddress;
      }
    }
    return null;
  }

  /**
   * Empties every slot but keeps the array, so indexing by slot stays valid.
   */
  public void clearEmails()
  {
    for (int i = 0; i < email.length; i++)
    {
      email[i] = null;
    }
  }

  /**
   * The plural form is chosen by member count, which is also the value passed into the format.
   */
  private String getGroupDetailSummary(Context ctx)
  {
    int numberOfMembers = members.size();
    return ctx.getResources().getQuantityString(ResourceIdsC.groupMemberCount, numberOfMembers, numberOfMembers);
  }

  /**
   * Splits the name on single spaces and fills name parts from the front. Any fields the name does
   * not reach stay as they were.
   */
  public void parseDisplayNameToParts(Context context, String name)
  {
    int index = 0;

    if (!TextUtils.isEmpty(name))
    {

      String[] nameParts = name.split(" ");

      // The first word is compared, ignoring case, with each localized prefix string.
      if (nameParts[0].equalsIgnoreCase(context.getString(TravelerResourceIds.prefixMr)) || nameParts[0].equalsIgnoreCase(context.getString(TravelerResourceIds.prefixMrs)) || nameParts[0].equalsIgnoreCase(context.getString(TravelerResourceIds.prefixMiss)) || nameParts[0].equalsIgnoreCase(context.getString(TravelerResourceIds.prefixMs)) || nameParts[0].equalsIgnoreCase(context.getString(TravelerResourceIds.prefixDr)) || nameParts[0].equalsIgnoreCase(context.getString(TravelerResourceIds.prefixProf)))
      {
        prefix = nameParts[index];
        index++;
      }

      if (index > 0)
      {
        // With a prefix and exactly one more word, that word becomes the family name: "Dr C" gives
        // prefix Dr and family C.
        if ((index + 1) == nameParts.length)
        {
          family_name = nameParts[index];
          return;
        }
      }

      // Given and middle names are taken only while at least two words remain, so the last word
      // left becomes the family name: "A B C" gives given A, middle B and family C, while "A C"
      // gives given A and family C.
      if (nameParts.length - index >= 2)
      {
        given_name = nameParts[index];
        index++;
      }

      if (nameParts.length - index >= 2)
      {
        middle_name = nameParts[index];
        index++;
      }

      if (index < nameParts.length)
      {
        family_name = nameParts[index];
        index++;

        // drop a trailing comma from the family name
        if (family_name.endsWith(","))
        {
          family_name = family_name.substring(0, family_name.length() - 1);
        }
      }

      // One further word becomes the suffix and any words after it are ignored: "A B C, Jr" gives
      // family C (comma removed) and suffix Jr.
      if (index < nameParts.length)
      {
        suffix = nameParts[index];
        index++;
      }
    }
  }

  /**
   * Joins the first three parts with single spaces, skipping empty or missing ones: ["X", "", "Z"]
   * gives "X Z".
   */
  private String getPronunciationFromParts(String[] parts)
  {
    StringBuilder pronunciation = new StringBuilder(50);

    for (int i = 0; i < 3; i++)
    {
      if (!TextUtils.isEmpty(getValue(parts, i)))
      {
        if (pronunciation.length() > 0)
        {
          pronunciation.append(" ");
        }
        pronunciation.append(getValue(parts, i));
      }
    }
    return pronunciation.toString();
  }

  private static Property[] getPropsFromStream(Reader source)
  {
    try
    {
      // Marks the start with a 10 KB read-ahead limit. For a BufferedReader, the reset below
      // succeeds only if the failed vCard 4 parse read no more than that.
      source.mark(1024 * 10);
      Property[] retProps = VParserV4.parseVCard(source).getProperties();
      return retProps;
    } catch (IOException e)
    {
      // start over with the vCard 2 parser
      try
      {
        // Rewinds to the mark and retries with the vCard 2 parser. A second failure, including a
        // failed reset, is traced and null is returned.
        source.reset();
        Property[] retProps = VParser.parseVCard(source).getProperties();
        return retProps;
      } catch (IOException e2)
      {
        AppLogger.trace(e2);
        return null;
      }
    } finally
    {
      // The source is closed on every path, whether parsing succeeds or fails.
      try
      {
        source.close();
      } catch (IOException e)
      {
        AppLogger.trace(e);
      }
    }

  }

  /**
   * Returns rows for a detail screen. A group gets only its summary and description; a person gets
   * phone, email, address, website and other sections, in that order.
   */
  public ArrayList<Map<String, String>> createContactDataMap(Context context)
  {
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    if (isGroup)
    {
      addGroupFields(context, list);
      return list;
    }
    addPhoneNumbers(context, list);
    addEmails(context, list);
    addAddresses(context, list);
    addWebSites(context, list);
    addOtherProperties(context, list);
    return list;
  }

  /**
   * The first row is the member-count summary with the group icon. A description row follows only
   * when notes is non-empty.
   */
  private void addGroupFields(Context context, List<Map<String, String>> list)
  {
    AppLogger.entry();

    Map<String, String> mapItem;
    mapItem = new HashMap<String, String>();
    mapItem.put("leftImage", Integer.toString(DrawableIds2.groupIcon));
    mapItem.put("contactType", Integer.toString(ContactLookup.groupType));
    mapItem.put("value", getGroupDetailSummary(context));
    list.add(mapItem);
    if (!TextUtils.isEmpty(notes))
    {
      mapItem = new HashMap<String, String>();
      mapItem.put("leftImage", Integer.toString(DrawableIds2.descriptionIcon));
      mapItem.put("value", notes);
      list.add(mapItem);
    }
  }

  /**
   * phoneTypes runs parallel to the phone slots. Each non-empty slot becomes one row, and only the
   * first row carries the section icon, because a fresh map with the empty icon starts after each
   * add. The two fax types get no call icon.
   */
  private void addPhoneNumbers(Context context, List<Map<String, String>> list)
  {
    final String phoneTypes[] = new String[] { "WORK", "MOBILE", "HOME", "PAGER", "ASSISTANT", "OTHER", "HOMEFAX", "WORKFAX" };

    AppLogger.entry();

    Map<String, String> mapItem;
    mapItem = new HashMap<String, String>();
    mapItem.put("leftImage", Integer.toString(ContactLookup.phoneIcon));
    for (int i = 0; i < phone.length; i++)
    {
      if (!TextUtils.isEmpty(phone[i]))
      {
        mapItem.put("header", context.getString(TravelerResourceIds.contactInfoHeader));
        mapItem.put("contactType", Integer.toString(ContactLookup.phoneIcon));
        if (!phoneTypes[i].toLowerCase().contains("fax"))
        {
          mapItem.put("rightImage", Integer.toString(ContactLookup.callIcon));
        }
        mapItem.put("field", context.getString(phoneActions[i]));
        mapItem.put("parameter", phoneTypes[i]);
        mapItem.put("value", PhoneNumberUtils.formatNumber(phone[i]));
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
        mapItem.put("leftImage", Integer.toString(DrawableIds2.emptyIcon));
      }
    }
    AppLogger.exit();
  }

  private void addEmails(Context context, List<Map<String, String>> list)
  {
    final String emailTypes[] = new String[] { "WORK", "HOME", "OTHER", "CUSTOM" };

    AppLogger.entry();

    Map<String, String> mapItem;

    // Checked once per call. The send-mail icon appears on every email row, or on none.
    boolean isXMailInstalled = ContactActions.isMailAppInstalled(context);

    mapItem = new HashMap<String, String>();
    mapItem.put("leftImage", Integer.toString(ContactLookup.emailIcon));

    for (int i = 0; i < email.length; i++)
    {
      if (!TextUtils.isEmpty(email[i]))
      {
        mapItem.put("header", context.getString(TravelerResourceIds.contactInfoHeader));
        mapItem.put("contactType", Integer.toString(ContactLookup.emailIcon));
        if (isXMailInstalled)
        {
          mapItem.put("rightImage", Integer.toString(ContactLookup.sendMailIcon));
        }
        mapItem.put("field", context.getString(emailActions[i]));
        mapItem.put("parameter", emailTypes[i]);
        mapItem.put("value", email[i]);
        String xLookupInternetEmailAddress = getXLookupInternetEmailAddress();
        // For an address containing a slash, the first internet lookup address is attached to the
        // row under "xLookup".
        if (email[i].contains("/") && !TextUtils.isEmpty(xLookupInternetEmailAddress))
        {
          mapItem.put("xLookup", xLookupInternetEmailAddress);
        }
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
        mapItem.put("leftImage", Integer.toString(DrawableIds2.emptyIcon));
      }
    }
    AppLogger.exit();
  }

  /**
   * Returns without adding rows when context or list is null. Unlike the phone rows, the header
   * sits only on the first row, and rows carry no "parameter" key.
   */
  void addWebSites(Context context, List<Map<String, String>> list)
  {
    if (context == null || list == null)
    {
      return;
    }
    Map<String, String> mapItem;

    mapItem = new HashMap<String, String>();
    mapItem.put("header", context.getString(TravelerResourceIds.contactInfoHeader));
    mapItem.put("leftImage", Integer.toString(ContactLookup.websiteIcon));

    for (int i = 0; i < website.length; i++)
    {
      if (!TextUtils.isEmpty(website[i]))
      {

        mapItem.put("contactType", Integer.toString(ContactLookup.websiteIcon));
        mapItem.put("field", context.getString(websiteTypeStrings[i]));
        mapItem.put("value", website[i]);

        list.add(mapItem);
        mapItem = new HashMap<String, String>();
        mapItem.put("leftImage", Integer.toString(DrawableIds2.emptyIcon));
      }
    }
  }

  /**
   * The header and address icon sit only on the first row. Each address is formatted with the
   * localized default template, and an address whose parts are all empty still gets a row. The
   * local address variable shadows the field, hence this.address.
   */
  private void addAddresses(Context context, List<Map<String, String>> list)
  {
    final String addressTypeStrings[] = new String[] { "WORK", "HOME" };

    AppLogger.entry();

    Map<String, String> mapItem;
    mapItem = new HashMap<String, String>();
    mapItem.put("header", context.getString(TravelerResourceIds.contactInfoHeader));
    mapItem.put("leftImage", Integer.toString(ContactLookup.addressIcon));

    for (int i = 0; i < address.length; i++)
    {
      if (address[i] != null)
      {
        mapItem.put("contactType", Integer.toString(ContactLookup.addressIcon));
        mapItem.put("field", context.getString(addressActions[i]));
        mapItem.put("parameter", addressTypeStrings[i]);
        final String defaultAddressFormat = context.getString(TravelerResourceIds.defaultAddressFormat);
        String address = getFormattedAddress(context, this.address[i], defaultAddressFormat);
        mapItem.put("value", address);

        list.add(mapItem);
        mapItem = new HashMap<String, String>();
        mapItem.put("leftImage", Integer.toString(DrawableIds2.emptyIcon));
      }
    }
    AppLogger.exit();
  }

  /**
   * Sections come in this order: about, notes, related names, dates, category. In each section
   * only the first row carries the header and icon, because later rows start from fresh maps.
   */
  private void addOtherProperties(Context context, List<Map<String, String>> list)
  {
    AppLogger.entry();

    Map<String, String> mapItem;

    // nickname, pronunciation and job details
    if (!TextUtils.isEmpty(shortname) || !TextUtils.isEmpty(pronunciation) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(department) || !TextUtils.isEmpty(organization))
    {
      mapItem = new HashMap<String, String>();
      // The header resource is a format filled with the display name, passed through
      // wrapForDisplay.
      mapItem.put("header", context.getString(TravelerResourceIds.aboutHeader, LoggableApplication.Companion.getInstance().wrapForDisplay(display_name)));
      mapItem.put("leftImage", Integer.toString(ContactLookup.aboutIcon));
      if (!TextUtils.isEmpty(shortname))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.nicknameLabel));
        mapItem.put("value", shortname);
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
      }
      if (!TextUtils.isEmpty(pronunciation))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.pronunciationLabel));
        mapItem.put("value", pronunciation);
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
      }
      // Example: title T and organization O give the job line "T, O"; department goes between them
      // when present.
      String job = "";
      if (!TextUtils.isEmpty(title))
      {
        job += title;
      }
      if (!TextUtils.isEmpty(department))
      {
        if (!TextUtils.isEmpty(job))
        {
          job += ", ";
        }
        job += department;
      }
      if (!TextUtils.isEmpty(organization))
      {
        if (!TextUtils.isEmpty(job))
        {
          job += ", ";
        }
        job += organization;
      }
      if (!job.trim().isEmpty())
      {
        mapItem.put("field", context.getString(TravelerResourceIds.jobLabel));
        mapItem.put("value", job);
        list.add(mapItem);
      }
    }

    // notes section for contacts that have an id
    if (contactId > -1)
    {
      // The notes row is added whenever contactId is set, even when notes is null or empty.
      mapItem = new HashMap<String, String>();
      mapItem.put("header", context.getString(TravelerResourceIds.notesHeader));
      mapItem.put("leftImage", Integer.toString(ContactLookup.notesIcon));
      mapItem.put("value", notes);
      list.add(mapItem);
    }
    // Related name information
    if (!TextUtils.isEmpty(assistant) || !TextUtils.isEmpty(spouse) || !TextUtils.isEmpty(children))
    {
      mapItem = new HashMap<String, String>();
      mapItem.put("header", context.getString(TravelerResourceIds.relatedNamesHeader));
      mapItem.put("leftImage", Integer.toString(ContactLookup.relatedNamesIcon));
      if (!TextUtils.isEmpty(assistant))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.assistantLabel));
        mapItem.put("value", assistant);
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
      }
      if (!TextUtils.isEmpty(spouse))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.spouseLabel));
        mapItem.put("value", spouse);
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
      }
      if (!TextUtils.isEmpty(children))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.childrenLabel));
        mapItem.put("value", children);
        list.add(mapItem);
      }
    }
    if (!TextUtils.isEmpty(birthday) || !TextUtils.isEmpty(anniversary))
    {
      mapItem = new HashMap<String, String>();
      mapItem.put("header", context.getString(TravelerResourceIds.datesHeader));
      mapItem.put("leftImage", Integer.toString(ContactLookup.datesIcon));
      if (!TextUtils.isEmpty(birthday))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.birthdayLabel));
        // Dates are shown through formatDateForDisplay, or as stored when they cannot be parsed.
        mapItem.put("value", formatDateForDisplay(birthday));
        list.add(mapItem);
        mapItem = new HashMap<String, String>();
      }
      if (!TextUtils.isEmpty(anniversary))
      {
        mapItem.put("field", context.getString(TravelerResourceIds.anniversaryLabel));
        mapItem.put("value", formatDateForDisplay(anniversary));
        list.add(mapItem);
      }
    }

    if (!TextUtils.isEmpty(category))
    {
      mapItem = new HashMap<String, String>();
      mapItem.put("header", context.getString(TravelerResourceIds.categoryHeader));
      mapItem.put("leftImage", Integer.toString(ContactLookup.categoryIcon));
      mapItem.put("value", category);
      list.add(mapItem);
    }
    AppLogger.exit();

  }

  public void setNoticeCount(int numNotes)
  {
    noticeCount = numNotes;
  }

}
