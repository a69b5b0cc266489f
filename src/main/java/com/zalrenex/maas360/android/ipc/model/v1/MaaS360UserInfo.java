/*
 * Holds a user's DN, group list, username and a map of custom attributes keyed by string.
 * writeToString lays them out as DN, group count, each group, username, attribute count, then key
 * and attribute object pairs. readFromString reads the DN and groups for version 500 and up, and
 * the rest for version 525 and up. Its input stream accepts only String and the custom attribute
 * class, so nested attributes deserialize through Java serialization.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import framework.common.android.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaaS360UserInfo implements IMaaS360Parcelable {

	private static final String loggerName = MaaS360UserInfo.class.getSimpleName();
    /**
     * Initialised empty so writeToString can take its size even when nothing was read.
     */
    private List<String> mUserGroups = new ArrayList<String>();
	private String mUserDN;
	private String mUsername;
    private Map<String, MaaS360UserCustomAttribute> mUserCustomAttributeMap = new HashMap<String,MaaS360UserCustomAttribute>();

    /**
     * Returns the live map, so changes made by callers show up in the next write.
     */
    public Map<String,MaaS360UserCustomAttribute> getUserCustomAttributeMap(){return mUserCustomAttributeMap;}

	@Override
	public void readFromString(byte[] array, int snapshotVersion) throws Exception {
		ByteArrayInputStream byteInStream = new ByteArrayInputStream(array);
		ObjectInputStream in = newInputStream(byteInStream);

		if (snapshotVersion >= 500) {
			this.mUserDN = (String) in.readObject();
			int userGroupSize = in.readInt();
			// The count read just before sizes the list; for example, a count of 2 reads two
			// strings into a new list, replacing the previous groups.
			this.mUserGroups = new ArrayList<String>(userGroupSize);
			for (int i = 0; i < userGroupSize; i++) {
				mUserGroups.add((String) in.readObject());
			}
		}

		// A stream below version 525 stops after the groups, leaving the username unchanged (null
		// on a new instance) and the map as it was.
		if (snapshotVersion >= 525) {
			this.mUsername = (String) in.readObject();

            //Read UserAttributeMap if any
            int numUserAttribute = in.readInt();

            // Entries are added to the existing map without clearing it, so keys already present
            // are overwritten and other keys are kept.
            if(numUserAttribute > 0){
                for (int i = 0; i < numUserAttribute; i++) {

                    String key = (String)in.readObject();
                    MaaS360UserCustomAttribute userCustomAttribute = (MaaS360UserCustomAttribute) in.readObject();
                    mUserCustomAttributeMap.put(key, userCustomAttribute);
                }
            }
		}

	}

	@Override
	public byte[] writeToString() {
		try {
			ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytesOutStream);

			out.writeObject(this.mUserDN);
			out.writeInt(this.mUserGroups.size());
			for (String userGroup : this.mUserGroups) {
				out.writeObject(userGroup);
			}
			out.writeObject(this.mUsername);

            // A null map is written as a count of 0, so the reader still finds an int at this
            // position.
            if(mUserCustomAttributeMap != null){
                out.writeInt(mUserCustomAttributeMap.size());
                for(String key: mUserCustomAttributeMap.keySet()){
                    out.writeObject(key);
                    // Key first, then attribute object, matching the read loop's order.
                    out.writeObject(mUserCustomAttributeMap.get(key));
                }
            }else{
                out.writeInt(0);
            }

			out.flush();
			return bytesOutStream.toByteArray();
		} catch (Exception e) {
			Logger.logException(loggerName, e);
		}
		return null;
	}

	private static ObjectInputStream newInputStream(ByteArrayInputStream byteInStream) throws IOException {
		return new ObjectInputStream(byteInStream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// The custom attribute class is allowed because each map value is written with
				// writeObject.
				if (!String.class.getName().equals(name)
						&& !MaaS360UserCustomAttribute.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unsupported class");
				}
				return super.resolveClass(desc);
			}
		};
	}

}
