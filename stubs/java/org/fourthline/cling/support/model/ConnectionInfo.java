// Stand-in for Cling 2.0 support's org.fourthline.cling.support.model.ConnectionInfo; the code
// names only the type.
package org.fourthline.cling.support.model;

/**
 * Empty here, whereas Cling's ConnectionInfo carries IDs, protocol info and status.
 */
public class ConnectionInfo {
}
