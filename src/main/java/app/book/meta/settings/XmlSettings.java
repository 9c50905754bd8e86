/*
 * Loads a settings XML file and parses it with a pull parser into two stores. The file is looked
 * for first in the app's private files and then in assets. Each setting element that has at least
 * one child with text becomes a Setting record in a list. Every other tag with direct text goes
 * into a map of tag name to trimmed text. load must run before the look-ups, which only scan the
 * list it filled, and it also keeps the raw text for getContent.
 */
package app.book.meta.settings;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.common.util.text.codec.StringDecoder;
import app.common.util.text.codec.TextDecoder;

//XML解析

public class XmlSettings {
	/**
	 * Filled in document order by load; entries are appended, so a second load adds to the earlier
	 * ones rather than replacing them.
	 */
	public List<Setting> settings = new ArrayList<Setting>();
	/**
	 * Holds tags outside setting elements; a repeated tag keeps the last text read.
	 */
	public HashMap<String, String> properties = new HashMap<String,String>();
	/**
	 * Raw text of the last load that found a file; null until then.
	 */
	public String content=null;

	public String getContent(){
		return this.content;
	}
		
	/**
	 * Linear scan in load order: with duplicate ids the first one wins, and null comes back when
	 * none match.
	 */
	public Setting findById(int id) {
		for(Setting st :settings){
			if(st!=null&&st.getId()==id)return st;
		}
		return null ;
	}
	public Setting findByIdAndType(int id,int type) {
		for(Setting st :settings){
			if(st!=null&&st.getId()==id&&st.getType()==type)return st;
		}
		return null ;
	}
	
	/**
	 * Returns null, not an empty list, when no setting has the id, so callers must check for null.
	 */
	public List<Setting> findAllById(int id) {
		List<Setting> list=null;
		for(Setting st :settings){
			if(st!=null&&st.getId()==id){
				if(list==null)list=new ArrayList<Setting>();
				list.add(st);
			}
		}
		return list ;
	}
	
	
	public int count(){
		return this.settings.size();
	}
	//解析xml文件
	public void load(Context context,String settingXMLName) {

		XmlPullParser parser;
		Setting setting = null;
		try {
			parser = Xml.newPullParser();
			//得到xml内容
			String xm=this.readTextFile(context, settingXMLName);
			// When neither private storage nor assets has the file, load leaves every store as it
			// was.
			if(xm==null)return;
			
			//传送到字符串解析器
			this.content=xm;
			StringReader sr=new StringReader(xm);
			
			//解析xml文件
			parser.setInput(sr);
			int eventType = parser.getEventType();
			String name = null;
			String value = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 开始标签
				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					// Advancing here means each branch below sees the event after the start tag,
					// not the tag itself.
					eventType = parser.next();
					
					if(StringDecoder.decode(new byte[]{ }, 146).equals(name)){
						// This tag carries nothing of its own; the loop goes on with the event
						// already fetched, so its children are handled as start tags next.
						continue;
					}else if (StringDecoder.decode(new byte[]{ }, 178).equals(name)) {
						// Reset for each element so fields never carry over from the previous
						// setting.
						setting = null;
						while(eventType!= XmlPullParser.END_DOCUMENT){
							 if (eventType == XmlPullParser.START_TAG) {
								 
								 name = parser.getName();
								 if(parser.next()==XmlPullParser.TEXT){
									 value=parser.getText();
									 if(value!=null){
										 value=value.trim();
										 
										 
										 // Created on the first child with text, whatever its tag,
										 // so fields never set keep their defaults: id and type 0,
										 // name and label empty, value 0.
										 if(setting==null)setting=new Setting();
										 if(TextDecoder.decode(new byte[]{ }, 167).equals(name)){
											 // A non-numeric id, type or value throws
											 // NumberFormatException, which ends the whole parse
											 // at the catch below; settings already added stay,
											 // and the one in progress is dropped.
											 setting.setId(Integer.parseInt(value));
											 
										 }else if(TextDecoder.decode(new byte[]{ }, 178).equals(name)){
											 setting.setType(Integer.parseInt(value));
										 }else if(TextDecoder.decode(new byte[]{ }, 151).equals(name)){
											 setting.setName(value);
										 }else if(StringDecoder.decode(new byte[]{ }, 143).equals(name)){
											 setting.setLabel(value);
										 }else if(StringDecoder.decode(new byte[]{ }, 109).equals(name)){
											 setting.setValue(Float.parseFloat(value));
										 }
									
									 }
								
								 }
							 }
							 
							 else if (eventType == XmlPullParser.END_TAG) {
								 //结束标签，保存当前设置项
								 if (TextDecoder.decode(new byte[]{ }, 213).equals(parser.getName())) {
									 // break returns to the outer loop, whose continue then leads
									 // to the advance past this end tag.
									 if(setting!=null)this.settings.add( setting);
									 break;
								 }
							 }
							 eventType = parser.next();
						 }
						
						
					}else if(eventType==XmlPullParser.TEXT){//其他标签的文本作为属性值保存
						value=parser.getText();
						if(value!=null){
							value=value.trim();
							properties.put(name, value);
						}
					}
					continue;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parse and number errors are only logged; load reports no failure to its caller, so a
			// partly read file leaves partial stores.
			String err = e.toString();
			Log.e(StringDecoder.decode(
					new byte[]{ },
					81), err);
		}

	}

	/**
	 * Holds one setting element's fields; load fills them through the setters, and describe joins
	 * them with decoded separators into one line.
	 */
	public static class Setting{
		public int type;
		public int id;
		public String name="";
		public String label="";
		public float value=0f;
		
		public void setValue(float value) {
			this.value = value;
		}
		public String getLabel() {
			return label;
		}
		public int getId() {
			return id;
		}
		
		public String describe(){
			return TextDecoder.decode(
					new byte[]{ },
					248)+id+				TextDecoder.decode(
							new byte[]{ },
							244)+type+				TextDecoder.decode(
									new byte[]{ },
									165)+name+				StringDecoder.decode(
											new byte[]{ },
											121)+label+				TextDecoder.decode(
													new byte[]{ },
													107)+value+				TextDecoder.decode(
															new byte[]{ },
															35);
		}
		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public void setId(int id) {
			this.id = id;
		}		public String getName() {
			return name;
		}
	}
	
	
	//获得文件
	public final String readTextFile(Context context,String filename) {
		FileInputStream input=null;
		try {
			//首先获取内置文件
			input = context.openFileInput(filename);
			
			// The buffer is sized from available() and filled by one read, then turned into text
			// with the platform default charset.
			int lent = input.available();
			byte[] bytes = new byte[lent];
			input.read(bytes);
			input.close();
			return new String(bytes);
			
		} catch (IOException exception) {
			
			// Any IOException from private storage, a missing file included, falls back to the
			// asset of the same name; if that fails too, the method returns null.
			InputStream in = null;
			try {
				//然后获取assets中的文件
				in = context.getAssets().open(filename);
				int lent = in.available();
				byte[] bytes = new byte[lent];
				in.read(bytes);
				in.close();
				return new String(bytes);
				
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
