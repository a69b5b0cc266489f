package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A property of a vCard 2.1/4.0, vCal 1.0, vNote or vBookmark object.
 */
public class VProperty extends Property {

    public VProperty(DataObject parent, String group, String name, Parameter parameters[], String value) {
        super(parent, group, name, parameters, value);
    }

    public VProperty(DataObject parent, String name, String value) {
        this(parent, null, name, null, value);
    }
}
