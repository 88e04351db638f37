// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.Res: a DIDL resource (URL
// with its protocol info and size).
package org.fourthline.cling.support.model;

public class Res {
    protected ProtocolInfo protocolInfo;
    protected Long size;
    protected String value;

    public Res() {
    }

    public Res(ProtocolInfo protocolInfo, Long size, String value) {
        this.protocolInfo = protocolInfo;
        this.size = size;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public Long getSize() {
        return size;
    }

    public String getValue() {
        return value;
    }
}
