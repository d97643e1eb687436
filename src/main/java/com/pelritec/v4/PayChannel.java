/*
 * One pay channel offered by the server: the name shown, the channel that picks the payment class
 * and the child channel that picks the variant within it.
 */
package com.pelritec.v4;

public class PayChannel {
    private String name;
    private String payChannel;
    private String childChannel;
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getChildChannel() {
        return childChannel;
    }

    public void setChildChannel(String childChannel) {
        this.childChannel = childChannel;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
