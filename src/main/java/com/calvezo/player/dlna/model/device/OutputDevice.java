package com.calvezo.player.dlna.model.device;

/**
 * A device that playback can be sent to, as a media route shows it.
 */
public interface OutputDevice {
    String getUID();

    String getFriendlyName();

    String getExtendedInformation();

    String getManufacturer();

    String getManufacturerURL();

    String getModelName();

    String getModelDesc();

    String getModelNumber();

    String getModelURL();

    String getPresentationURL();

    String getSerialNumber();
}
