/*
 * Reads a file line by line into named sections of key/value pairs held in static state. load
 * rebuilds the section map and passes each line to parseLine. parseLine opens a new section on a
 * header line and stores key=value lines in the section opened last. getValue then looks up a pair
 * by section and key.
 */
package app.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

public class PropertiesLoader {
    public static HashMap<String, Properties> sections;
    /**
     * Section that pair lines are written into; while it is null, pair lines are skipped.
     */
    public static Properties currentSection;

    /**
     * Needs load to have run first, since sections is only created there; returns null for an
     * unknown section or key.
     */
    public static String getValue(String key, String section) {
        if (!sections.containsKey(section)) {
            return null;
        }
        if (!sections.get(section).containsKey(key)) {
            return null;
        }
        return String.valueOf(sections.get(section).get(key));
    }

    public static void load(File file) throws IOException {
        sections = new HashMap();

        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader reader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(reader);

        String line; // 用来保存每行读取的内容
        try {
            while ((line = bufferedReader.readLine()) != null) {
                parseLine(line); // 处理每一行新配置信息
            }
        } finally {
            fileInputStream.close();
        }
    }

    public static void parseLine(String line) {
        line = line.trim(); // 删除前后空格
        if (line.matches(StringDecoder2.decode(new byte[]{}, 157))) {
            String sectionName = line.replaceFirst(StringDecoder.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 19));
            currentSection = new Properties();
            sections.put(sectionName, currentSection);
        } else if (line.matches(StringDecoder2.decode(new byte[]{}, 250)) && currentSection != null) {
            // Splits at the first '='; for "a = b" the index is 2, giving key "a" and value "b"
            // after trimming.
            int index = line.indexOf('=');  // 获取等号的位置
            String key = line.substring(0, index).trim();  // 截取等号左边并去除空格
            String value = line.substring(index + 1).trim();  // 截取等号右边并去除空格
            currentSection.put(key, value); // 存档键值对
        }
    }
}
