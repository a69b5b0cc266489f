/*
 * Concrete Property used by the parser for every line it reads; its short constructors pass null
 * for the omitted group, parameters or value.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

public class IProperty extends Property {

    public IProperty(DataObject parent, String group, String name, Parameter parameters[], String value) {
        super(parent, group, name, parameters, value);
    }

    public IProperty(DataObject parent, String name, String value) {
        this(parent, null, name, null, value);
    }

    public IProperty(DataObject o, String name) {
        this(o, null, name, null, null);
    }

}
