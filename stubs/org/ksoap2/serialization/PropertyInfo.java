/*
 * Stand-in for ksoap2's PropertyInfo (org.ksoap2.serialization), which no registry serves for
 * Android: the name of one bean property, the only member the app reads.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
}
