/*
 * Stand-in for the Getui push SDK's message type (com.igexin.sdk.message), which no registry
 * serves here: a pass-through message, its payload as the sender's bytes.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
