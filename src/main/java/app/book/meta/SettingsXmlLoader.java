package app.book.meta;

import app.book.meta.settings.StringDecoder2;

// The XML settings loader under the name the payment base uses.
public class SettingsXmlLoader extends StringDecoder2 {
}
