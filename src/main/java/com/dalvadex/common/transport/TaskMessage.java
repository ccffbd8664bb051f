/*
 * Carries one message through the transport layer. The payload is either a pooled
 * WrappedByteBuffer or a raw byte array, with an optional subject, session, client and integer
 * message type alongside it. isByteBuffer records which kind of payload was set last: the buffer
 * constructors and setWrappedBuffer set it to true, and the byte-array constructors and setData
 * set it to false. The same object also serves as a reusable Disruptor ring slot, filled through
 * the setters.
 */
package com.dalvadex.common.transport;

import com.dalvadex.common.pool.WrappedByteBuffer;

import java.util.Arrays;

public class TaskMessage {
    private WrappedByteBuffer wrappedBuffer;
    private byte[] data;
    private String subject;
    private Client client;
    private Session session;
    private int messageType;
    /**
     * Stays false for the no-argument and session-only constructors, although they set no payload.
     */
    private boolean isByteBuffer;

    public TaskMessage() {
    }

    public TaskMessage(Session session) {
        this.session = session;
    }

    public TaskMessage(WrappedByteBuffer wrappedBuffer) {
        this.wrappedBuffer = wrappedBuffer;
        isByteBuffer = true;
    }

    public TaskMessage(String subject, WrappedByteBuffer wrappedBuffer) {
        this.wrappedBuffer = wrappedBuffer;
        isByteBuffer = true;
        this.subject = subject;
    }

    public TaskMessage(WrappedByteBuffer wrappedBuffer, Session session) {
        this.wrappedBuffer = wrappedBuffer;
        this.session = session;
        isByteBuffer = true;
    }

    public TaskMessage(byte[] bytes, Session session) {
        this.data = bytes;
        this.session = session;
        isByteBuffer = false;
    }

    public TaskMessage(byte[] bytes) {
        this.data = bytes;
        isByteBuffer = false;
    }

    /**
     * The data field is not cleared here, so both payload fields can be non-null at once; readers
     * should choose by isByteBuffer.
     */
    public void setWrappedBuffer(WrappedByteBuffer wrappedBuffer) {
        this.wrappedBuffer = wrappedBuffer;
        isByteBuffer = true;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public WrappedByteBuffer getWrappedBuffer() {
        return wrappedBuffer;
    }

    public String getSubject() {
        return subject;
    }

    public Session getSession() {
        return session;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The wrappedBuffer field is not cleared here either, for the same reason.
     */
    public void setData(byte[] data) {
        this.data = data;
        isByteBuffer = false;
    }

    public boolean isByteBuffer() {
        return isByteBuffer;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        // Arrays.toString writes out every byte, so the output grows with the payload length.
        return "TaskMessage{" +
                "wrappedBuffer=" + wrappedBuffer +
                ", data=" + Arrays.toString(data) +
                ", subject='" + subject + '\'' +
                ", client=" + client +
                ", session=" + session +
                ", messageType=" + messageType +
                ", isByteBuffer=" + isByteBuffer +
                '}';
    }
}
