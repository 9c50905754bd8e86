/*
 * Holds one configuration entry both as public fields and as a key-value map, and works out its
 * result text from the type and weight. Both constructors fill the fields and the map, then call
 * buildResult, which puts the result into the map under its own key. toString serializes that map
 * as JSON. Assigning a field later does not update the map; only the result entry is refreshed,
 * and only when buildResult runs again.
 */
package app.launch.gate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ad.mediation.base.AdInfo;
import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.TextDecoder;

public class ConfigItem {
    public String name;
    public int order;//顺序
    public String title;//标题
    public String description;//描述
    public String suffix;//后缀
    public String type;//类型
    public int level;//为0时生成默认结果
    public int limit;
    /**
     * Read only by buildResult, where a value equal to AdInfo.TYPE_DEFAULT picks the first base
     * string.
     */
    public int weight;
    public String prefix;//前缀
    /**
     * Stays null after construction when level is not 0, because buildResult assigns it only for
     * level 0. The null is still put into the map.
     */
    public String result;//结果
    public int enabled = 1;//启用禁用

    /**
     * Backs toString. The map-based constructor adopts the caller's map itself, so later puts from
     * buildResult also appear in that caller's map.
     */
    public Map<String, Object> values = new HashMap<String, Object>();

    public ConfigItem(String name,
                      int order,
                      String title,
                      String description,
                      String suffix,
                      String type,
                      int level,
                      int limit,
                      int weight,
                      String prefix,
                      boolean disabled) {

        this.name = name;
        this.order = order;
        this.title = title;
        this.description = description;
        this.suffix = suffix;
        this.type = type;
        this.level = level;
        this.limit = limit;
        this.weight = weight;
        this.prefix = prefix;
        // A true disabled flag stores 0 and false stores 1, so active items have enabled equal to
        // 1.
        this.enabled = disabled ? 0 : 1;

        // Mirrors every field into the map under decoded keys, before buildResult adds the result
        // entry.
        values.put(StringDecoder.decode(new byte[]{}, 167), this.name);
        values.put(StringDecoder.decode(new byte[]{}, 30), this.order);
        values.put(TextDecoder.decode(new byte[]{}, 10), this.title);
        values.put(StringDecoder.decode(new byte[]{}, 218), this.description);
        values.put(StringDecoder.decode(new byte[]{}, 191), this.suffix);
        values.put(TextDecoder.decode(new byte[]{}, 140), this.type);
        values.put(TextDecoder.decode(new byte[]{}, 129), this.level);
        values.put(TextDecoder.decode(new byte[]{}, 53), this.limit);
        values.put(StringDecoder.decode(new byte[]{}, 224), this.weight);
        values.put(TextDecoder.decode(new byte[]{}, 80), this.prefix);
        values.put(StringDecoder.decode(new byte[]{}, 99), this.enabled);

        // Runs last, so the map already holds the fields. For level 0 the type must be non-null,
        // or type.equals throws NullPointerException.
        buildResult();//构建配置内容
    }

    /**
     * 转为JSON字符串
     */
    @Override
    public String toString() {
        // For a level other than 0, calling setResult and then buildResult is how a custom result
        // reaches this JSON. At level 0, buildResult recomputes the result and overwrites it.
        return new JSONObject(values).toString();
    }

    /**
     * 构建配置内容
     */
    public void buildResult() {

        //生成默认的配置值
        if (level == 0) {

            //选择基础值
            if (weight == AdInfo.TYPE_DEFAULT) {
                // For example, a weight equal to AdInfo.TYPE_DEFAULT takes this base, and any
                // other weight takes the one below.
                result = StringDecoder.decode(new byte[]{}, 200);
            } else {
                result = StringDecoder.decode(new byte[]{}, 32);
            }

            //判断类型，追加对应值
            if (type.equals(TextDecoder.decode(new byte[]{}, 231))) {
                // Each matched type wraps the base between its own leading and trailing strings.
                // The chain stops at the first match, and an unmatched type leaves the bare base
                // as the result.
                result = TextDecoder.decode(new byte[]{}, 41) + result + TextDecoder.decode(new byte[]{}, 108);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 97))) {
                result = StringDecoder.decode(new byte[]{}, 239) + result + TextDecoder.decode(new byte[]{}, 189);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 252))) {
                result = TextDecoder.decode(new byte[]{}, 192) + result + TextDecoder.decode(new byte[]{}, 184);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 169))) {
                result = StringDecoder.decode(new byte[]{}, 33) + result + StringDecoder.decode(new byte[]{}, 19);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 82))) {
                result = StringDecoder.decode(new byte[]{}, 137) + result + TextDecoder.decode(new byte[]{}, 15);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 133))) {
                result = StringDecoder.decode(new byte[]{}, 148) + result + StringDecoder.decode(new byte[]{}, 107);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 38))) {
                result = StringDecoder.decode(new byte[]{}, 27) + result + StringDecoder.decode(new byte[]{}, 5);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 225))) {
                result = TextDecoder.decode(new byte[]{}, 237) + result + StringDecoder.decode(new byte[]{}, 31);
            } else if (type.equals(StringDecoder.decode(new byte[]{}, 57))) {
                result = TextDecoder.decode(new byte[]{}, 231) + result + TextDecoder.decode(new byte[]{}, 1);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 68))) {
                result = StringDecoder.decode(new byte[]{}, 14) + result + TextDecoder.decode(new byte[]{}, 41);
            } else if (type.equals(TextDecoder.decode(new byte[]{}, 166))) {
                result = StringDecoder.decode(new byte[]{}, 63) + result + StringDecoder.decode(new byte[]{}, 47);
            }
        }

        // Put on every call, even when level is not 0 and result is null or came from setResult,
        // so the map always mirrors the current field.
        values.put(TextDecoder.decode(new byte[]{}, 132), result);
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public int getLimit() {
        return limit;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getOrder() {
        return order;
    }

    public int getEnabled() {
        return enabled;
    }

    /**
     * Changes only the field. The map and toString keep the old result until buildResult runs.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the given map as-is, without copying it, and reads every field back from it. Each int
     * entry must be present and hold an Integer. A missing entry throws NullPointerException on
     * unboxing, and a wrong type throws ClassCastException.
     */
    public ConfigItem(Map<String, Object> item) {
        values = item;

        name = (String) item.get(StringDecoder.decode(new byte[]{}, 17));
        order = (int) values.get(TextDecoder.decode(new byte[]{}, 178));
        title = (String) values.get(TextDecoder.decode(new byte[]{}, 107));
        description = (String) values.get(StringDecoder.decode(new byte[]{}, 229));
        suffix = (String) values.get(StringDecoder.decode(new byte[]{}, 173));
        type = (String) values.get(TextDecoder.decode(new byte[]{}, 113));
        level = (int) values.get(TextDecoder.decode(new byte[]{}, 254));
        limit = (int) values.get(TextDecoder.decode(new byte[]{}, 255));
        weight = (int) values.get(TextDecoder.decode(new byte[]{}, 27));
        prefix = (String) values.get(TextDecoder.decode(new byte[]{}, 56));
        enabled = (int) values.get(TextDecoder.decode(new byte[]{}, 36));

        // Adds or replaces the result entry directly in the caller's map.
        buildResult();//构建配置内容
    }
}
