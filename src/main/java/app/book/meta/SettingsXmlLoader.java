package app.book.meta;

import app.book.meta.settings.XmlSettings;

// The XML settings loader under the name the payment base uses.
public class SettingsXmlLoader extends XmlSettings {
}
