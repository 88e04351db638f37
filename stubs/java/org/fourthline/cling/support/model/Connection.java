// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.Connection; the code names
// only its StatusInfo type.
package org.fourthline.cling.support.model;

public class Connection {

    public static class StatusInfo {
    }
}
