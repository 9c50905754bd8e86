/*
 * Mutable record with three string and four int properties, each a public field with a plain
 * getter and setter that assign without checks. Field and accessor use are therefore
 * interchangeable, and unset fields stay null or 0.
 */
package app.core.data.model.entry;

public class EntryInfo {
	public String key;
	public int size;
	public int type;
	public int code;
	public int level;
	public String text;
	public String value;
	public void setText(String text) {
		this.text = text;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getKey() {
		return key;
	}

	public int getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getLevel() {
		return level;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}
}
