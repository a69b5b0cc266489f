/*
 * Holds one policy's restriction settings: copy, print, save-as, screenshot and share controls,
 * secure-app switches, gateway and proxy settings, and several app and document lists.
 * readFromString rebuilds it from a stream of primitives and Strings, where each collection is a
 * count followed by its elements, reading only the groups its protocol version covers, from 500 up
 * to 740. writeToString emits the full layout in the same order. isSamePolicy decides whether two
 * decoded policies match on a chosen subset of settings.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import android.text.TextUtils;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;

import platform.common.android.log.Logger;
import platform.common.android.sdk.policy.types.GatewayAuthType;
import platform.common.android.sdk.policy.types.ScreenshotSetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MaaS360Policy implements IMaaS360Parcelable{

    private static final String loggerName = MaaS360Policy.class.getSimpleName();
    private String mName;
    private int mVersion;
    private boolean mIsCopyPasteAllowed;
    private boolean mIsPrintAllowed;
    private boolean mIsSaveAsAllowed;
    private boolean mRestrictRootedDevice;
    private ScreenshotSetting mAllowScreenshot;
    private boolean mIsSecureEmailEnabled;
    private boolean mIsSecureBrowserEnabled;
    private boolean mIsSecureViewerEnabled;
    private boolean mIsSecureEditorEnabled;
    private String mEGAccessCode;
    private GatewayAuthType mEnterpriseGatewayAuthType;
    private Set<String> whiteListedApps;
    private boolean mIsRestrictNotificationsOnLock;
    private boolean mIsRestrictImport;
    private Set<String> mBlockedApps;
    private Set<String> mWhiteListedDocTypes;
    private boolean mIsMailAttachmentSharingDisabled;
    private boolean mMaaS360GatewayForAppSdkEnabled;
    private String mDefaultMaaS360EnterpriseGateway;
    private boolean mIsRestrictFromCamera;
    private boolean mIsRestrictFromGallery;
    private boolean mIsRestrictFromSDCard;
    private boolean mIsAllowImportFromApps;
    private boolean mIsAppAnalyticsEnabled;
    private Map<String, String> mRegionalMaaS360EnterpriseGateways;
    private List<String> mProxyAllowedList;
    private List<String> mProxyBlockedList;
    private Set<String> mFileImportAllowedApps;
    private List<String> mWorkplaceApps;
    /**
     * Defaults to true and keeps that value when the data comes from a protocol below 532, which
     * carries no such flag.
     */
    private boolean mIsDiagnosticsLogAllowed=true;
    private boolean mIsShareAllowed;
    private boolean mIsRMSEnabled;
    private String mRMSClientId;
    private boolean mUseMSBroker;
    private boolean mIsCAEnabled;
    
    public boolean isRestrictFromSDCard() {
        return mIsRestrictFromSDCard;
    }
    
    public boolean isRestrictNotificationsOnLock() {
        return mIsRestrictNotificationsOnLock;
    }
    
    public boolean isSaveAsAllowed() {
        return mIsSaveAsAllowed;
    }

    public ScreenshotSetting getAllowScreenshot() {
        return mAllowScreenshot;
    }
    public boolean isSecureBrowserEnabled() {
        return mIsSecureBrowserEnabled;
    }
    public boolean isSecureEditorEnabled() {
        return mIsSecureEditorEnabled;
    }
    public boolean isSecureEmailEnabled() {
        return mIsSecureEmailEnabled;
    }
    public boolean isSecureViewerEnabled() {
        return mIsSecureViewerEnabled;
    }
    public boolean isShareAllowed() {
        return mIsShareAllowed;
    }
    
    public boolean isRestrictRootedDevice() {
        return mRestrictRootedDevice;
    }
    public boolean isUseMSBroker(){
        return mUseMSBroker;
    }
    public String getDefaultMaaS360EnterpriseGateway() {
        return mDefaultMaaS360EnterpriseGateway;
    }
    public String getEGAccessCode() {
        return mEGAccessCode;
    }
    public GatewayAuthType getEnterpriseGatewayAuthType() {
        return mEnterpriseGatewayAuthType;
    }
    public Set<String> getFileImportAllowedApps() {
        return mFileImportAllowedApps;
    }
    public String getName() {
        return mName;
    }
    public List<String> getProxyAllowedList() {
        return mProxyAllowedList;
    }
    public List<String> getProxyBlockedList() {
        return mProxyBlockedList;
    }
    public Map<String, String> getRegionalMaaS360EnterpriseGateways() {
        return mRegionalMaaS360EnterpriseGateways;
    }
    public String getRMSClientId() {
        return mRMSClientId;
    }
    public int getVersion() {
        return mVersion;
    }
    public Set<String> getWhiteListedApps() {
        return whiteListedApps;
    }
    
    public Set<String> getWhiteListedDocTypes(){
        return mWhiteListedDocTypes;
    }
    
    public List<String> getWorkplaceApps() {
        return mWorkplaceApps;
    }
    public boolean isAllowImportFromApps() {
        return mIsAllowImportFromApps;
    }

    @Deprecated
    public boolean isAppAnalyticsEnabled() {
        return mIsAppAnalyticsEnabled;
    }
    
    public boolean isCAEnabled(){
        return mIsCAEnabled;
    }    
    
    public boolean isCopyPasteAllowed() {
        return mIsCopyPasteAllowed;
    }
    
    public boolean isDiagnosticsLogAllowed() {
        return mIsDiagnosticsLogAllowed;
    }
    
    /**
     * Decodes the layout writeToString produces, group by group. Protocol 500 brings the base
     * flags, access code and allowed apps; 510 blocked apps, document types and the attachment
     * flag; 515 gateway and proxy settings; 521 import restrictions and two app lists; then single
     * flags follow at 530, 532, 565, 610 and 740. Each check assumes every earlier group was
     * present, so protocol 530 reads through the analytics flag and leaves later fields unchanged.
     * Collections from skipped groups stay unset, apart from the two created before the 521 check.
     */
    @Override
    public void readFromString(byte[] data, int protocolVersion) throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Only java.lang.String may be resolved, which is why the lists, sets and map
                // travel as counts plus single Strings rather than as collection objects. Any
                // other class aborts the read with InvalidClassException.
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in policy data");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                // Proxy descriptors are refused, since the data holds only Strings.
                throw new InvalidClassException("Unexpected proxy class in policy data");
            }
        };
        if(protocolVersion>=500){
            mName = (String)ois.readObject();
            mVersion = ois.readInt();
            mIsCopyPasteAllowed = ois.readBoolean();
            mIsPrintAllowed = ois.readBoolean();
            mIsSaveAsAllowed = ois.readBoolean();
            // The screenshot setting arrives as an enum ordinal, so reordering ScreenshotSetting
            // constants changes the meaning of stored data, and an out-of-range index throws
            // ArrayIndexOutOfBoundsException.
            mAllowScreenshot = ScreenshotSetting.values()[ois.readInt()];
            mRestrictRootedDevice = ois.readBoolean();
            mEGAccessCode = (String) ois.readObject();
            // Number of app ids that follow. Zero or a negative count leaves the set empty, and a
            // count that does not match the entries written shifts every later read.
            int count = ois.readInt();
            whiteListedApps = new HashSet<String>(); 
            for(int i = 0; i< count;++i){
                String whiteApp = (String)ois.readObject();
                whiteListedApps.add(whiteApp);
            }
        
            mIsSecureEmailEnabled = ois.readBoolean();
            mIsSecureBrowserEnabled = ois.readBoolean();
            mIsSecureViewerEnabled = ois.readBoolean();
            mIsSecureEditorEnabled = ois.readBoolean();
            // Same ordinal rule as the screenshot setting, applied to GatewayAuthType.
            mEnterpriseGatewayAuthType = GatewayAuthType.values()[ois.readInt()];
            mIsRestrictNotificationsOnLock = ois.readBoolean();
            mIsRestrictImport = ois.readBoolean();
         
        }
        
        if(protocolVersion>=510){
            int count = ois.readInt();
            mBlockedApps = new HashSet<String>();
            for(int i = 0; i< count;++i){           
                mBlockedApps.add((String)ois.readObject());
            }
            
            count = ois.readInt();
            mWhiteListedDocTypes = new HashSet<String>();
            for(int i = 0; i< count;++i){           
                mWhiteListedDocTypes.add((String)ois.readObject());
            }
          
            mIsMailAttachmentSharingDisabled = ois.readBoolean();
          
        }
        if(protocolVersion>=515){
            mMaaS360GatewayForAppSdkEnabled= ois.readBoolean();
            mDefaultMaaS360EnterpriseGateway =(String)ois.readObject();
            // Each entry is a key String followed by its value String; a repeated key keeps the
            // last value read.
            mRegionalMaaS360EnterpriseGateways = new HashMap<String, String>();
            int count = ois.readInt();
            for(int i=0;i<count;++i){
                String key=(String)ois.readObject();
                String value=(String)ois.readObject();
                mRegionalMaaS360EnterpriseGateways.put(key, value);
            }
            mProxyAllowedList=new ArrayList<String>();
            count=ois.readInt();
            
            for(int i=0;i<count;++i){
                mProxyAllowedList.add((String)ois.readObject());
            }
            mProxyBlockedList=new ArrayList<String>();
            count=ois.readInt();
            
            for(int i=0;i<count;++i){
                mProxyBlockedList.add((String)ois.readObject());
            }
        }
        // Created before the version check so both collections are non-null even when the data
        // predates 521. isSamePolicy calls equals on them without a null check.
        mFileImportAllowedApps = new HashSet<String>();
        mWorkplaceApps = new ArrayList<String>();
        
        if(protocolVersion >= 521){
            mIsRestrictFromCamera = ois.readBoolean();
            mIsRestrictFromGallery = ois.readBoolean();
            mIsRestrictFromSDCard = ois.readBoolean();
            mIsAllowImportFromApps = ois.readBoolean();
            int count = ois.readInt();
            for(int i = 0; i< count;++i){           
                mFileImportAllowedApps.add((String)ois.readObject());
            }
        
            count = ois.readInt();
            for(int i = 0; i< count;++i){
                mWorkplaceApps.add((String)ois.readObject());
            }
        }

        if(protocolVersion >= 530){
            mIsAppAnalyticsEnabled = ois.readBoolean();
        }
        if(protocolVersion >= 532){
            mIsDiagnosticsLogAllowed = ois.readBoolean();
        }
        if(protocolVersion >= 565){
          mIsShareAllowed = ois.readBoolean();
          mIsRMSEnabled=ois.readBoolean();
          mRMSClientId=(String)ois.readObject();
        }
        if(protocolVersion>=610){
            mUseMSBroker=ois.readBoolean();
        }   
        if(protocolVersion>=740){
            mIsCAEnabled=ois.readBoolean();
        }    
    }

    /**
     * This function checks if the object is the same as this instance.
     * Objects are considered same if this policy has a non-empty name and a non-zero version,
     * and the name, version and the compared restriction settings match.
     * @param policy the policy to compare with
     * @return true if the values are same, false otherwise.
     */
    public boolean isSamePolicy(MaaS360Policy policy){
        // The argument must be non-null. Print, save-as, rooted-device restriction, access code,
        // allowed apps, document types, gateways, proxies, notification and import restriction and
        // analytics are not compared, so policies differing only there count as the same. For
        // example, two policies named P at version 0 never match, because the version check fails
        // first. P version 3 and P version 3 that differ only in print permission do match.
        // Blocked apps match when both are null or the sets are equal.
        return (!TextUtils.isEmpty(getName()))
                && (0 != getVersion())
                && (getName().equals(policy.getName()))
                && (getVersion() == policy.getVersion())
                && (mIsSecureBrowserEnabled == policy.mIsSecureBrowserEnabled)
                && (mIsSecureEditorEnabled == policy.mIsSecureEditorEnabled)
                && (mIsSecureEmailEnabled == policy.mIsSecureEmailEnabled)
                && (mIsSecureViewerEnabled == policy.mIsSecureViewerEnabled)
                && (mIsCopyPasteAllowed == policy.mIsCopyPasteAllowed)
                && (mAllowScreenshot == policy.mAllowScreenshot)
                && (mBlockedApps == null ? policy.mBlockedApps == null : mBlockedApps.equals(policy.mBlockedApps))
                && (mIsRestrictFromCamera == policy.mIsRestrictFromCamera)
                && (mIsRestrictFromGallery == policy.mIsRestrictFromGallery)
                && (mIsRestrictFromSDCard == policy.mIsRestrictFromSDCard)
                && (mIsAllowImportFromApps == policy.mIsAllowImportFromApps)
                && (mFileImportAllowedApps.equals(policy.mFileImportAllowedApps))
                && (mWorkplaceApps.equals(policy.mWorkplaceApps))
                && (mIsDiagnosticsLogAllowed == policy.mIsDiagnosticsLogAllowed)
                && (mIsShareAllowed == policy.mIsShareAllowed)
                && (mIsRMSEnabled==policy.mIsRMSEnabled)
                && TextUtils.equals(mRMSClientId, policy.getRMSClientId())
                && (mUseMSBroker==policy.mUseMSBroker)
                && (mIsCAEnabled==policy.mIsCAEnabled)
                ;
    }

    public boolean isMaaS360GatewayForAppSdkEnabled() {
        return mMaaS360GatewayForAppSdkEnabled;
    }

    @Override
    public String toString() {
        // Shows the derived isPrintAllowed value, so print reads false whenever save-as is
        // disallowed, even if the stored print flag is true.
        return new StringBuffer()
            .append("\n" + "PolicyName=" + getName())
            .append("\n" + "PolicyVersion=" + getVersion())
            .append("\n" + "CopyPasteEnabled=" + isCopyPasteAllowed())
            .append("\n" + "SaveAsAllowed=" + isSaveAsAllowed())
            .append("\n" + "PrintAllowed=" + isPrintAllowed())
            .append("\n" + "ScreenshotAllowed=" + getAllowScreenshot())
            .append("\n" + "RestrictOnRoot=" + isRestrictRootedDevice())
            .append("\n" + "EGAccessCode=" + getEGAccessCode())
            .append("\n" + "EGAuthType=" + getEnterpriseGatewayAuthType().toString())
            .append("\n" + "SecureEmailEnabled=" + isSecureEmailEnabled())
            .append("\n" + "SecureBrowserEnabled=" + isSecureBrowserEnabled())
            .append("\n" + "SecureViewerEnabled=" + isSecureViewerEnabled())
            .append("\n" + "SecureEditorEnabled=" + isSecureEditorEnabled())
            .append("\n" + "SuppressNotificatoinOnLock=" + isRestrictNotificationsOnLock())
            .append("\n" + "RestrictImport=" + isRestrictImport())
            .append("\n" + "MailAttachmentSharingDisabled=" + isMailAttachmentSharingDisabled())
            .append("\n" + "MaaS360GatewayForAppSdkEnabled=" + isMaaS360GatewayForAppSdkEnabled())
            .append("\n" + "MaasS360AppAnalytics=" + isAppAnalyticsEnabled())
            .append("\n" + "DiagnosticsLogAllowed=" + isDiagnosticsLogAllowed())
            .append("\n" + "ShareAllowed=" + isShareAllowed())
            .append("\n" + "rmsenabled=" + isRMSEnabled())
            .append("\n" + "msAuthenticator=" + isUseMSBroker())
            .append("\n"+"mIsConditionalAccessEnabled="+isCAEnabled())
            .toString();
    }

    public boolean isMailAttachmentSharingDisabled() {
        return mIsMailAttachmentSharingDisabled;
    }

    /**
     * The save-as rule is applied only in this getter; writeToString stores the raw print flag, so
     * the rule is not kept in the serialized data.
     */
    public boolean isPrintAllowed() {
        // -- If Save As is disabled for the policy, then
        // Print should be disabled.
        if( !mIsSaveAsAllowed ){
            return false;
        }
        return mIsPrintAllowed;
    }

    public boolean isRMSEnabled() {
        return mIsRMSEnabled;
    }

    /**
     * Writes every field in the order readFromString reads at protocol 740 or higher, with each
     * collection as its size followed by its elements. All collections and both enums must be set,
     * as they are after a read at protocol 515 or above; when any of them is null, the write
     * fails, is logged and returns null.
     */
    @Override
    public byte[] writeToString() {
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(mName);
            oos.writeInt(mVersion);
            oos.writeBoolean(mIsCopyPasteAllowed);
            oos.writeBoolean(mIsPrintAllowed);
            oos.writeBoolean(mIsSaveAsAllowed);
            oos.writeInt(mAllowScreenshot.ordinal());
            oos.writeBoolean(mRestrictRootedDevice);
            // A null access code is written as an empty String, so after a round trip
            // getEGAccessCode returns empty text rather than null. Other Strings are written as
            // they are, and a null one reads back as null.
            String accessCode = mEGAccessCode == null?"":mEGAccessCode;
            oos.writeObject(accessCode);
            oos.writeInt(whiteListedApps.size());
            // HashSet iteration order is unspecified, so equal sets may produce different bytes;
            // reading rebuilds an equal set either way.
            for(String whiteAppId:whiteListedApps){
                oos.writeObject(whiteAppId);
            }
            oos.writeBoolean(mIsSecureEmailEnabled);
            oos.writeBoolean(mIsSecureBrowserEnabled);
            oos.writeBoolean(mIsSecureViewerEnabled);
            oos.writeBoolean(mIsSecureEditorEnabled);
            oos.writeInt(mEnterpriseGatewayAuthType.ordinal());            
            oos.writeBoolean(mIsRestrictNotificationsOnLock);            
            oos.writeBoolean(mIsRestrictImport);
            
            oos.writeInt(mBlockedApps.size());
            for(String bApp:mBlockedApps){
                oos.writeObject(bApp);
            }
            
            oos.writeInt((mWhiteListedDocTypes.size()));
            for(String docType:mWhiteListedDocTypes){
                oos.writeObject(docType);
            }
            oos.writeBoolean(mIsMailAttachmentSharingDisabled);
            oos.writeBoolean(mMaaS360GatewayForAppSdkEnabled);
            oos.writeObject(mDefaultMaaS360EnterpriseGateway);
            
            // Regions are written as key and value pairs in keySet order, matching the paired
            // reads in readFromString.
            Set<String> region = mRegionalMaaS360EnterpriseGateways.keySet();
            oos.writeInt(region.size());
            for(String gateway:region){
                oos.writeObject(gateway);
                oos.writeObject(mRegionalMaaS360EnterpriseGateways.get(gateway));
            }
            oos.writeInt(mProxyAllowedList.size());
            for(String addr:mProxyAllowedList){
                oos.writeObject(addr);
            }
            oos.writeInt(mProxyBlockedList.size());
            for(String addr:mProxyBlockedList){
                oos.writeObject(addr);
            }
            oos.writeBoolean(mIsRestrictFromCamera);
            oos.writeBoolean(mIsRestrictFromGallery);
            oos.writeBoolean(mIsRestrictFromSDCard);
            oos.writeBoolean(mIsAllowImportFromApps);
            oos.writeInt(mFileImportAllowedApps.size());
            for(String appId:mFileImportAllowedApps){
                oos.writeObject(appId);
            }
            oos.writeInt(mWorkplaceApps.size());
            
            for(String workPlaceApp:mWorkplaceApps){
                oos.writeObject(workPlaceApp);
            }
            // The analytics flag still holds its slot in the layout; dropping this write would
            // shift every later field for readers at protocol 530 or above.
            oos.writeBoolean(mIsAppAnalyticsEnabled);
            oos.writeBoolean(mIsDiagnosticsLogAllowed);

            oos.writeBoolean(mIsShareAllowed);
            oos.writeBoolean(mIsRMSEnabled);
            oos.writeObject(mRMSClientId);
            oos.writeBoolean(mUseMSBroker);
            oos.writeBoolean(mIsCAEnabled);
            oos.flush();
            return  bos.toByteArray();
        }catch (Exception e) {
            Logger.logException(loggerName, e);
            return null;
        }
    }
    
    public boolean isRestrictImport() {
        return mIsRestrictImport;
    }
    
    public boolean isRestrictFromCamera() {
        return mIsRestrictFromCamera;
    }
    
    public boolean isRestrictFromGallery() {
        return mIsRestrictFromGallery;
    }
}
