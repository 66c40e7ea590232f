/*
 * Holds two JSON configuration objects, a primary and a secondary, and turns their top-level
 * entries into typed values through Gson. Every lookup goes through findEntry, which searches the
 * primary before the secondary, so a key present in the primary hides the same key in the
 * secondary. Converted values are cached by key; each setter clears the cache before storing its
 * object and then calls every registered listener so callers can re-read. Beans are located
 * through the ConfigKey annotation on their class, while basic and collection values are read by
 * an explicit key and type.
 */
package cn.melbenex.sdk.config;

import android.util.Pair;

import cn.melbenex.sdk.utils.ClassUtils;
import cn.melbenex.sdk.utils.JsonUtils;

import cn.dallevan.aclog.log.NGLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置管理类
 */
public class ConfigManager {
    /**
     * Slot indexes into configs; findEntry searches the lower index first, which is what makes the
     * primary win over the secondary.
     */
    private static final int INDEX_PRIMARY = 0;
    private static final int INDEX_SECONDARY = 1;

    private static NGLog log = NGLog.createNGLog(ConfigManager.class.getName());

    //缓存配置项
    private Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    //Json解析器
    private Gson gson = JsonUtils.getGson();

    //配置项
    private final JsonObject[] configs = new JsonObject[2];


    /**
     * 配置变化监听器
     */
    public interface ConfigListener {
        /**
         * Runs on the thread that called setPrimaryConfig or setSecondaryConfig, after the cache
         * was cleared and the new object stored, while the listener set is locked.
         */
        void onConfigChanged();
    }
    //监听器
    private HashSet<ConfigListener> listeners = new HashSet<ConfigListener>();

    /**
     * 根据key查找Json数据和其所在的配置
     * @param key
     * @return
     */
    private Pair<JsonElement, JsonObject> findEntry(String key) {
        // Both stay null when no non-null slot contains the key, and findConfig is set only
        // together with result.
        JsonObject findConfig = null;
        JsonElement result = null;

        JsonObject _config = null;
        // Stops at the first slot that contains the key; e.g. primary {timeout:5} and secondary
        // {timeout:9} give the pair (5, primary), while a key only in the secondary gives (its
        // value, secondary).
        for (int i = 0; i < configs.length; ++i) {
            _config = configs[i];
            if (_config == null) {
                continue;
            }

            //在该配置中找到key,记录值和所在的配置
            result = _config.get(key);
            if (result != null) {
                findConfig = _config;
                break;
            }
        }
        return new Pair<JsonElement, JsonObject>(result, findConfig);
    }

    /**
     * Holder idiom: the single instance is created when SingletonHolder is first loaded, which
     * class initialization performs once even under concurrent calls.
     */
    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        private static ConfigManager instance = new ConfigManager();
    }

    /**
     * 通过Gson转换key的值
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    private <T> T parseValue(String key, Class<T> clazz) {
        Object result;

        //找到数据和所在的配置
        Pair<JsonElement, JsonObject> entry = findEntry(key);
        JsonElement jsonElement = entry.first;
        // A missing key falls back to a no-argument instance, which is null when instantiation
        // fails.
        if (jsonElement == null) {
            //没找到key,返回一个新的实例
            result = instantiate(clazz);
        } else if (jsonElement.isJsonArray()) {
            //若为数组,则解析整个所在的配置
            result = gson.fromJson(entry.second, clazz);
        } else {
            //若不是数组,则直接解析该值
            result = gson.fromJson(jsonElement, clazz);
        }
        return (T) result;
    }

    /**
     * 返回key对应的数据
     * @param key
     * @return
     */
    private JsonElement getElement(String key) {
        Pair<JsonElement, JsonObject> entry = findEntry(key);
        return entry.first;
    }

    /**
     * 创建clazz的实例
     * @param clazz
     * @return
     */
    private Object instantiate(Class<?> clazz) {
        Object result = null;
        try {
            //返回实例
            result = clazz.newInstance();
        } catch (Exception e) {
            log.w(e);
        }
        return result;
    }

    /**
     * 根据clazz上的ConfigKey注解取得配置,先从缓存中取,若无则转换并缓存
     * @param clazz   目标类型
     * @param <T>
     * @return
     */
    public synchronized <T> T getBean(Class<T> clazz) {
        Object result = null;
        //clazz不为null,且不是基本类型或集合类型
        if (clazz != null && !ClassUtils.isBasicType(clazz) && !ClassUtils.isCollectionType(clazz)) {
            //得到class的key
            ConfigKey configKey = clazz.getAnnotation(ConfigKey.class);
            if (configKey != null) {
                //得到key的值
                String key = configKey.value();
                //从缓存中取出bean
                result = cache.get(key);
                //若为null,则转换
                if (result == null) {
                    // Only a cache miss parses, so repeated calls return the same bean object
                    // until a setter or clearCache empties the cache; a null result is not cached
                    // and is retried on the next call.
                    result = parseValue(key, clazz);
                    //存在缓存中
                    if (result != null) {
                        cache.put(key, result);
                    }
                }
            }
        }
        return (T) result;
    }

    public synchronized <T> T getValueOrDefault(String key, Type type, T defaultValue) {
        Object value = null;
        // A null or empty key or a null type returns null, not defaultValue.
        if (key != null && !key.isEmpty() && type != null) {
            // A Class that is neither basic nor collection returns null at once; parameterized
            // Types, such as a generic List type, are not Class instances and skip this check.
            if (type instanceof Class) {
                Class clazz = (Class) type;
                if (!ClassUtils.isCollectionType(clazz) && !ClassUtils.isBasicType(clazz)) {
                    return (T) value;
                }
            }
            value = cache.get(key);
            if (value == null) {
                JsonElement element = getElement(key);
                // Only a missing key yields defaultValue, which is not cached; an entry that Gson
                // converts to null is returned as null and also not cached.
                if (element == null) {
                    value = defaultValue;
                } else {
                    value = gson.fromJson(element, type);
                    if (value != null) {
                        cache.put(key, value);
                    }
                }
            }
        }
        return (T) value;
    }

    /**
     * 增加监听器
     * @param listener
     */
    public void addListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }
        // The listener set has its own lock, the same one the setters hold while notifying.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 删除监听器
     * @param listener
     */
    public synchronized void removeListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Clearing the cache before storing keeps values parsed from the old object from being served;
     * passing null empties the slot so lookups fall through to the secondary.
     */
    public synchronized void setPrimaryConfig(JsonObject jsonConfig) {
        //缓存清空
        cache.clear();
        configs[INDEX_PRIMARY] = jsonConfig;
        //通知监听器
        synchronized (listeners) {
            // Listeners must not add or remove listeners from inside onConfigChanged, since this
            // loop is iterating the HashSet at that moment.
            for (ConfigListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    public synchronized void setSecondaryConfig(JsonObject jsonConfig) {
        // Same steps as setPrimaryConfig for the lower-priority slot; its keys are visible only
        // where the primary lacks them.
        cache.clear();
        configs[INDEX_SECONDARY] = jsonConfig;
        synchronized (listeners) {
            for (ConfigListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    /**
     * Drops converted values without touching the configs or notifying listeners; the next read
     * parses again from JSON.
     */
    public void clearCache() {
        cache.clear();
    }

    /**
     * Returns the stored object itself, so edits made through it reach already cached values only
     * after the cache is cleared.
     */
    public JsonObject getPrimaryConfig() {
        return configs[INDEX_PRIMARY];
    }
}
