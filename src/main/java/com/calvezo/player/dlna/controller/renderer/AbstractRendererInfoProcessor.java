/*
 * Declares one package-private process overload per Cling renderer reply type, so a poller can
 * pass each reply to the matching handler in a subclass.
 */
package com.calvezo.player.dlna.controller.renderer;

import org.fourthline.cling.support.model.Connection;
import org.fourthline.cling.support.model.ConnectionInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.TransportInfo;

/**
 * Abstract class that provides basic mechanism for renderer response processing.
 *
 */
public abstract class AbstractRendererInfoProcessor {
    /**
     * The overload is chosen at compile time from the argument's declared type.
     */
    abstract void process(TransportInfo transportInfo);
    abstract void process(PositionInfo positionInfo);
    abstract void process(ProtocolInfo protocolInfo);
    abstract void process(Connection.StatusInfo statusInfo);
    abstract void process(ConnectionInfo connectionInfo);
}
