/*
 * Keeps a process-wide, in-memory key-value store. The allowed keys and value classes come from
 * the annotated constants of PersistKey, which are read once by reflection when the single
 * instance is built. Callers use only the static get, getOrDefault and put methods. These are
 * synchronized on the class and forward to private instance methods that touch the two maps. A put
 * with null removes the entry, and store never writes null, so a null from a lookup always means
 * the key is absent.
 */
package cn.dallevan.base.utils.persist;

import android.annotation.TargetApi;
import android.os.Build;

import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PersistStore {

    /**
     * Created eagerly during class initialization, so the PersistKey scan runs the first time
     * PersistStore is used.
     */
    private static PersistStore instance = new PersistStore();

    /**
     * Holds only values whose key passed the checks in store, so no entry here is ever null.
     */
    private Map<String, Object> values;
    /**
     * Maps each registered key string to the class declared in its PersistType annotation. It is
     * filled once in the constructor and read only by store.
     */
    private Map<String, Class> types;

    /**
     * PersistStore单例模式
     */
    private PersistStore() {
        // When useArrayMap succeeds, it assigns both maps itself. The else branch covers older
        // platforms and a failed reflective creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && useArrayMap()) {

        } else {
            values = new HashMap<String, Object>();
            types = new HashMap<String, Class>();
        }

        for (Field field : PersistKey.class.getFields()) {
            if (field.isAnnotationPresent(PersistKey.PersistType.class)) {
                PersistKey.PersistType annotation = field.getAnnotation(PersistKey.PersistType.class);

                // The constant's value becomes the key, not the field name, so a field holding
                // "user" registers the key "user".
                String key = (String) ReflectionUtils.getFieldValue(PersistKey.class, field);
                Class clazz = annotation.classType();
                types.put(key, clazz);
            }
        }
    }

    /**
     * 获取进程中某个key的值
     *
     * @param key 存储值的key
     * @param <T> 强制将其类型定义为返回值赋给的类型
     * @return 如果没有对应value，返回null
     */
    public synchronized static <T> T get(String key) {
        return instance.lookup(key);
    }

    /**
     * Same as getOrDefault.
     */
    public synchronized static <T> T get(String key, T def) {
        return getOrDefault(key, def);
    }

    /**
     * 存储进程中key-value对。如果value为null，会执行删除当前key-value对的逻辑
     *
     * @param key  存储值的key
     * @param data value。如果为null，会执行删除当前key-value对的逻辑
     */
    public synchronized static void put(String key, Object data) {
        if (data == null) {
            instance.remove(key);
        } else {
            instance.store(key, data);
        }
    }

    /**
     * Uses android.util.ArrayMap if available.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean useArrayMap() {
        boolean useArrayMap = false;
        try {
            Class<?> arrayMapClass = Class.forName("android.util.ArrayMap");
            values = (Map<String, Object>) arrayMapClass.newInstance();
            types = (Map<String, Class>) arrayMapClass.newInstance();
            useArrayMap = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return useArrayMap;
    }

    /**
     * 删除(移除)进程中指定的key-value对
     *
     * @param key 指定要删除的key
     * @param <T> 强制将其类型定义为对应删除value的类型
     * @return 已被删除的value值
     */
    private <T> T remove(String key) {
        // Does not consult types, so any key can be removed. Returns null when nothing was stored
        // under the key.
        return (T) values.remove(key);
    }

    /**
     * 如果存在key对应的值，则获得对应的值，否则返回默认值
     *
     * @param key 指定要查找的key
     * @param def 默认值
     * @param <T> 强制将其类型定义为 def的类型
     * @return 如果存在key对应的值，则获得对应的值，否则返回默认值
     */
    public synchronized static <T> T getOrDefault(String key, T def) {
        T value = instance.lookup(key);
        // Because stored values are never null, null here means absent: getOrDefault("k", 5)
        // returns 5 until a value for "k" is put.
        return value == null ? def : value;
    }

    /**
     * 清除map中所有key-value键值对
     */
    private static void clear() {
        instance.values.clear();
    }


    /**
     * 查找key对应的value
     *
     * @param key 要检索的key
     * @param <T> 强制将其类型定义为对应key的value类型
     * @return 检索key成功，返回key对应的value值。否则返回null
     */
    private <T> T lookup(String key) {
        T value = null;
        try {
            // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
            // assignment, not inside this method.
            value = (T) values.get(key);
        } catch (ArrayIndexOutOfBoundsException exception) {
            // 查找失败时按不存在处理，返回null
        }
        return value;
    }

    /**
     * 持久化存储key-value
     *
     * @param key  存储值的key
     * @param data 存储key-value对应的value
     */
    private void store(String key, Object data) {
        Check.d(key != null && key.length() > 0 && types.containsKey(key), "invalid key");

        // Repeats the key test from the line above, so an unregistered, empty or null key is never
        // written.
        if (key != null && key.length() > 0 && types.containsKey(key) && data != null) {
            // Compares exact classes with equals, so an instance of a subclass of the declared
            // type does not match.
            Check.d(data.getClass().equals(types.get(key)), "mismatch class type");
            values.put(key, data);
        }
    }
}
