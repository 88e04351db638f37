/*
 * Keeps a duplicate-free list of channel ids as boxed Integers, queried for membership and for
 * emptiness.
 */
package com.calvezo.app.api.model;

import java.util.Vector;

public class SubscriptionChannels {
    private Vector mChannels;

    public SubscriptionChannels(){
        mChannels = new Vector();
    }

    public void reset(){
        this.mChannels.clear();
    }

    public void addChannel(int channelId){
        if(!this.mChannels.contains(channelId)){
            this.mChannels.add(channelId);
        }
    }

    public boolean isSubscribed(int channelId){
        // Ids of zero or below never count as subscribed, even if they were added.
        return (channelId > 0) && (this.mChannels.contains(channelId));
    }

    public boolean isSubscriber(){
        return !this.mChannels.isEmpty();
    }
    
    public String toString(){
        return mChannels.toString();
    }
}
