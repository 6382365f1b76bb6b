/*
 * Identifier made of a fresh RMI UID and the VMID shared by every instance created in this JVM.
 * equals and hashCode use both parts, so ids from different JVMs stay distinct even when their
 * UIDs coincide.
 */
package com.lf.commons.support;

import java.io.Serializable;
import java.rmi.dgc.VMID;
import java.rmi.server.UID;

/**
 * Represents a unique identifier in a given process (VM).
 * Note: This class is immutable.
 */
public class UniqueId implements Serializable {

    private UID uid;
    private VMID vmid;

    /**
     * Created once when the class loads; deserialized ids keep the VMID they were written with.
     */
    private static VMID processVmid = new VMID();

    // Constructors //

    public UniqueId() {
        this.uid = new UID();
        this.vmid = UniqueId.processVmid;
    }

    // Properties //

    public static VMID getProcessVmid() {
        return processVmid;
    }

    public VMID getVmid() {
        return vmid;
    }

    public UID getUid() {
        return uid;
    }

    // java.lang.Object methods //

    @Override
    public String toString() {
        return uid + " " + vmid;
    }

    @Override
    public int hashCode() {
        return uid.hashCode() + vmid.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        return (that instanceof UniqueId && this.uid.equals(((UniqueId) that).uid) && this.vmid.equals(((UniqueId) that).vmid));
    }

}
