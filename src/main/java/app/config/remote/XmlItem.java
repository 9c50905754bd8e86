/*
 * A type built from a map of string parameters, with no fields or methods of its own.
 */
package app.config.remote;

import java.util.HashMap;

public class XmlItem {
    public XmlItem(HashMap<String, String> params) {
    }
}
