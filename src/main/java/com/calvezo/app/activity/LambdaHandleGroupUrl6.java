package com.calvezo.app.activity;

import com.calvezo.app.api.model.channel.ChannelGroup;

/**
 * Runnable that captures the group when it is created, so the later call to
 * _lambda$handleGroupUrl$6 uses that group even if the caller's state changes.
 */
final class LambdaHandleGroupUrl6 implements Runnable {
  private final MainActivity activity;
  private final ChannelGroup group;

  private LambdaHandleGroupUrl6(MainActivity activity, ChannelGroup group) {
    this.activity = activity;
    this.group = group;
  }

  public static Runnable create(MainActivity activity, ChannelGroup group) {
    return new LambdaHandleGroupUrl6(activity, group);
  }

  @Override
  public void run() {
    activity._lambda$handleGroupUrl$6(group);
  }
}
