/*
 * Holds a default enterprise gateway, a proxy list, a map of regional gateways and a file-share
 * flag, all exposed through getters only.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import java.util.List;
import java.util.Map;

public class MaaS360DocsGateway
{
    private String mDefaultMaaS360EnterpriseGateway;
    private List<String> mMaaS360GatewayProxyList;
    private Map<String, String> mRegionalMaaS360EnterpriseGateways;
    private boolean mIsGatewayFileShare;
    
    public String getDefaultMaaS360EnterpriseGateway()
    {
        return mDefaultMaaS360EnterpriseGateway;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller affect this
     * object; the result is null when the field was never assigned.
     */
    public List<String> getMaaS360GatewayProxyList()
    {
        return mMaaS360GatewayProxyList;
    }

    public Map<String, String> getRegionalMaaS360EnterpriseGateways()
    {
        return mRegionalMaaS360EnterpriseGateways;
    }
    
    public boolean isGatewayFileShare()
    {
        return mIsGatewayFileShare;
    }
}
