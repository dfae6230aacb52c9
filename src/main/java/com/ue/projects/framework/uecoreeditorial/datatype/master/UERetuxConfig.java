/*
 * Holds the in-app messaging settings as given to the constructor, each replaceable by a setter.
 * Only the channel, the percentage and the heavy-user segment list can be read back through
 * getters. Nothing is validated: strings and boxed numbers may be null, and the list is kept by
 * reference.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

import java.util.List;

/**
 * Retux (in-app messaging) settings; numbers are boxed.
 */
public class UERetuxConfig {
    /**
     * Primitive, so unlike the boxed numbers below it has no absent state.
     */
    private boolean activateRetux;
    private String channel;
    /**
     * May be null; unboxing getPercentage() into an int throws NullPointerException when it is.
     */
    private Integer percentage;
    private String channelPremium;
    private String key;
    private String tokenLambda;
    private Integer timeToken;
    private Integer timeDelay;
    private Integer timeDelayConnection;
    private Integer timeUserDefaultHeavyUser;
    /**
     * Stored and returned as the same list object, so changes made by the caller or by a reader
     * show up here.
     */
    private List<String> segmentsHeavyUsers;
    private Integer numberMessagesUserDefaultHeavyUser;

    public UERetuxConfig(boolean activateRetux, String channel, Integer percentage, String channelPremium,
                         String key, String tokenLambda, Integer timeToken, Integer timeDelay,
                         Integer timeDelayConnection, Integer timeUserDefaultHeavyUser,
                         List<String> segmentsHeavyUsers, Integer numberMessagesUserDefaultHeavyUser) {
        // Assigns every parameter straight to its field, in order and without defaults, so a null
        // Integer stays null.
        this.activateRetux = activateRetux;
        this.channel = channel;
        this.percentage = percentage;
        this.channelPremium = channelPremium;
        this.key = key;
        this.tokenLambda = tokenLambda;
        this.timeToken = timeToken;
        this.timeDelay = timeDelay;
        this.timeDelayConnection = timeDelayConnection;
        this.timeUserDefaultHeavyUser = timeUserDefaultHeavyUser;
        this.segmentsHeavyUsers = segmentsHeavyUsers;
        this.numberMessagesUserDefaultHeavyUser = numberMessagesUserDefaultHeavyUser;
    }

    public void setActivateRetux(boolean activateRetux) {
        this.activateRetux = activateRetux;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public void setChannelPremium(String channelPremium) {
        this.channelPremium = channelPremium;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTokenLambda(String tokenLambda) {
        this.tokenLambda = tokenLambda;
    }

    public void setTimeToken(Integer timeToken) {
        this.timeToken = timeToken;
    }

    public void setTimeDelay(Integer timeDelay) {
        this.timeDelay = timeDelay;
    }

    public void setTimeDelayConnection(Integer timeDelayConnection) {
        this.timeDelayConnection = timeDelayConnection;
    }

    public void setTimeUserDefaultHeavyUser(Integer timeUserDefaultHeavyUser) {
        this.timeUserDefaultHeavyUser = timeUserDefaultHeavyUser;
    }

    public List<String> getSegmentsHeavyUsers() {
        return segmentsHeavyUsers;
    }

    /**
     * Replaces only the reference and leaves the previous list untouched.
     */
    public void setSegmentsHeavyUsers(List<String> segmentsHeavyUsers) {
        this.segmentsHeavyUsers = segmentsHeavyUsers;
    }

    public void setNumberMessagesUserDefaultHeavyUser(Integer numberMessagesUserDefaultHeavyUser) {
        this.numberMessagesUserDefaultHeavyUser = numberMessagesUserDefaultHeavyUser;
    }
}
