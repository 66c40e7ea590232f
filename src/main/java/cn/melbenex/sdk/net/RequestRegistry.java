/*
 * Maps request names to RemoteRequest classes and creates new instances by name. registerAnnotated
 * scans a class's public fields that carry AnnotationType, using each field's value as the name
 * and the annotation's value as the class. createRequest then instantiates the class through its
 * no-arg constructor.
 */
package cn.melbenex.sdk.net;

import cn.melbenex.sdk.utils.ReflectUtils;

import cn.dallevan.aclog.log.NGLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RequestRegistry {
    private static NGLog LOG = NGLog.createNGLog(RequestRegistry.class.getName());
    private static RequestRegistry INSTANCE = new RequestRegistry();
    private Map<String, Class<? extends RemoteRequest>> factories = new HashMap<>();

    public static RequestRegistry getInstance() {
        return INSTANCE;
    }

    private void register(String name, Class<? extends RemoteRequest> clazz) {
        factories.put(name, clazz);
    }

    public RemoteRequest createRequest(String name) {
        Class<? extends RemoteRequest> clazz = factories.get(name);
        RemoteRequest value;
        try {
            // An unknown name gives a null clazz, so this call throws; the exception is logged and
            // null is returned. A class without an accessible no-arg constructor also yields null.
            value = clazz.newInstance();
        } catch (Exception e) {
            LOG.w(e);
            value = null;
        }
        return value;
    }

    public RequestRegistry registerAnnotated(Class<?> clazz) {
        for (Field field : clazz.getFields()) {
            if (field.isAnnotationPresent(AnnotationType.class)) {
                String name = (String) ReflectUtils.getFieldValue(clazz, field);
                AnnotationType ant = field.getAnnotation(AnnotationType.class);
                // A repeated name replaces the class mapped by the earlier field.
                register(name, ant.value());
            }
        }
        return this;
    }
}
