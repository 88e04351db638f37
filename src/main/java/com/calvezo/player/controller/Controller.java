/*
 * Common contract for player controllers; destroy is their only required step.
 */
package com.calvezo.player.controller;

public interface Controller {
    void destroy();
}
