/*
 * One-byte JGroups header that carries the sending node's component ID as its type byte. writeTo
 * and readFrom move only that byte, which is why serializedSize returns 1. create supplies empty
 * instances that JGroups fills through readFrom.
 */
package com.dalvadex.common.transport.multicast.jgroup;

import com.dalvadex.common.messages.ComponentID;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.function.Supplier;

import org.jgroups.Header;

public class JgroupHeader extends Header {
    protected byte type;

    public JgroupHeader() {

    }

    public JgroupHeader(byte type) {
        this.type=type;
    }


    /**
     * JGroups takes custom magic ids from 1024 up; JGroupTransport registers this one with
     * ClassConfigurator so every node can read the header.
     */
    public static final short MAGIC_ID = 1099;

    public short          getMagicId()         {return MAGIC_ID;}
    public Supplier<? extends Header> create() {return JgroupHeader::new;}

    public int serializedSize() {
        return 1;
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeByte(type);
    }

    public void readFrom(DataInput in) throws IOException {
        type = in.readByte();
    }

    public byte getType() {
        return type;
    }

    /**
     * Maps the argument, not the stored type; receive passes getType().
     */
    public ComponentID typeToComponentID(byte type) {
        return ComponentID.get(type);
    }

    @Override
    public String toString() {
        return "FinrunHeader{" +
                "type=" + type +
                "} " + super.toString();
    }
}
