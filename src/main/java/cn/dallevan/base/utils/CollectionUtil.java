package cn.dallevan.base.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers for null-tolerant collection access, in-place filtering and merging, and map
 * walking.
 */
public class CollectionUtil {

    public interface MapVisitor {
        void walk(Map<?, ?> m, Object k, Object v);
    }

    /**
     * Lets a walk end early; the walk for the plain MapVisitor always visits every entry.
     */
    public interface MayStopMapVisitor {
        /**
         * @return if true then stop visit. the walk action completed.
         */
        boolean walk(Map<?, ?> m, Object k, Object v);
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * 键值对
     */
    public static String buildString(Bundle data) {
        // A null bundle gives "", but an empty bundle gives "{}", unlike the Map overload.
        if (data == null) {
            return "";
        }

        final Set<String> keys = data.keySet();
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        boolean first = true;
        for (String key : keys) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }

            // Bundle.getString returns null for values that are not Strings, so those print as
            // "key:null".
            String value = data.getString(key);
            sb.append(key);
            sb.append(":");
            sb.append(value);
        }
        sb.append("}");

        return sb.toString();
    }

    public static <K, V> String buildString(Map<K, V> data) {
        // Both null and empty maps give "", never "{}".
        if (data == null || data.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        final Set<K> keys = data.keySet();
        boolean first = true;
        sb.append("{");
        for (K key : keys) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }

            V value = data.get(key);
            sb.append(key);
            sb.append(":");
            sb.append(value);
        }
        sb.append("}");
        return sb.toString();
    }

    public static <T> boolean contains(T[] list, T find) {
        boolean ret = false;
        // The array and its elements must be non-null; the match uses item.equals(find).
        for (T item : list) {
            if (item.equals(find)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static <K, V> Map<K, V> createHash() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> createLinkedHash() {
        return new LinkedHashMap<K, V>();
    }

    /**
     * 同步HashMap
     */
    public static <K, V> Map<K, V> createSyncHash() {
        // Iterating the returned map still needs synchronized on the map itself.
        return Collections.synchronizedMap(new HashMap<K, V>());
    }

    /**
     * 同步LinkedHashMap
     */
    public static <K, V> Map<K, V> createSyncLinkedHash() {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>());
    }

    /**
     * 并发set
     */
    public static <T> Set<T> newConcurrentHashSet() {
        // ConcurrentHashMap rejects null keys, so adding null to this set throws.
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }

    public static <T> T findIf(List<T> list, Predicate<T> p) {
        for (T v : list) {
            if (p.test(v)) {
                return v;
            }
        }
        return null;
    }

    /**
     * @param def if no v, return default value
     */
    public static <K, V> V get(Map<K, V> m, K k, V def) {
        // A key mapped to null also yields def.
        V v = m.get(k);
        return v != null ? v : def;
    }

    /**
     * 取出第一个item
     *
     * @return if list is null or empty, then return null
     */
    public static <E> E head(List<E> list) {
        if (isEmpty(list)) {
            return null;
        }

        final E head;
        // LinkedList takes its first node directly instead of going through an index lookup.
        if (list instanceof LinkedList) {
            head = ((LinkedList<E>) list).getFirst();
        } else {
            head = list.get(0);
        }

        return head;
    }

    /**
     * 取集合的第一个item
     *
     * @param list collection
     * @return if none item, then return null.
     */
    public static <E> E headOf(Collection<E> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        final E head;

        // Lists go through head so LinkedList keeps its direct access; other collections take the
        // iterator's first element.
        if (list instanceof List) {
            head = head((List<E>) list);
        } else {
            head = list.iterator().next();
        }

        return head;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static <K, V> boolean isEmpty(Map<K, V> m) {
        return m == null || m.isEmpty();
    }

    /**
     * 合并两个列表 忽略掉 List<T> add 中已在 source 存在的元素。
     *
     * @param source if null, returns 0
     * @param add    append element
     * @return the size of source after joining
     */
    public static <T> int joinUnique(List<T> source, List<T> add) {
        if (source == null) {
            return 0;
        }

        if (isEmpty(add)) {
            return source.size();
        }

        // Only duplicates already in source are skipped, not duplicates inside add. For source [a]
        // and add [b, b], source becomes [a, b, b].
        List<T> unique = new ArrayList<T>(add.size());
        for (T t : add) {
            // indexOf uses equals and scans source once per added element.
            if (source.indexOf(t) < 0) {
                unique.add(t);
            }
        }

        source.addAll(unique);
        return source.size();
    }

    /**
     * @return if items is null, will return a empty list.
     */
    public static <E> List<E> list(E[] items) {
        List<E> ret = new ArrayList<E>();
        if (items != null) {
            for (E item : items) {
                ret.add(item);
            }
        }
        return ret;
    }

    public static <T> Set<T> newWeakHashSet() {
        // Entries vanish once an element is no longer strongly reachable elsewhere, so size can
        // shrink without any remove call.
        return Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
    }

    /**
     * @return 返回移除了几项
     * @see #removeRange(List, int, int)
     */
    public static <T> int removeIf(ArrayList<T> source, Predicate<T> p) {
        if (source == null || p == null || source.isEmpty()) {
            return 0;
        }

        // last trails first and is never ahead of it. So each set overwrites a slot that was
        // already read, and the list is not structurally changed during the loop.
        int done = 0; // the write pointer

        ListIterator<T> first = source.listIterator();
        ListIterator<T> last = source.listIterator();

        // kept elements are compacted to the front, then the tail is cut off
        while (first.hasNext()) {
            T losted = first.next();
            if (!p.test(losted)) {
                last.next();
                last.set(losted);
                done++;
            }
        }

        // For [1, 2, 3, 4] with an even test, the compaction leaves [1, 3, 3, 4] and done is 2.
        // Cutting [2, 4) gives [1, 3], and 2 is returned.
        int size = source.size();
        if (done != size) {
            //[done, size) 过滤不满足的部分
            removeRange(source, done, size);
        }
        return size - done;
    }

    /**
     * @return 返回移除了几项
     * @see #removeRange(List, int, int)
     */
    public static <T> int removeIf(LinkedList<T> source, Predicate<T> p) {
        if (source == null || p == null || source.isEmpty()) {
            return 0;
        }

        int removed = 0;
        Iterator<T> iter = source.iterator();
        while (iter.hasNext()) {
            if (p.test(iter.next())) {
                iter.remove();
                removed ++;
            }
        }
        return removed;
    }

    /**
     * 把toList中满足删除条件的元素踢掉
     * 返回移除了几项
     * 注意 只支持ArrayList和LinkedList
     */
    public static <T> int removeIf(List<T> toList, Predicate<T> p) {
        int removed = 0;
        // Only ArrayList and LinkedList are filtered; any other list is left unchanged and 0 is
        // returned.
        if (toList instanceof ArrayList) {
            removed = removeIf((ArrayList<T>) toList, p);
        } else if (toList instanceof LinkedList) {
            removed = removeIf((LinkedList<T>) toList, p);
        } else {
            Check.d(false);
        }
        return removed;
    }

    /**
     * Removes from this list all of the elements whose index is between
     * {@code fromIndex}, inclusive, and {@code toIndex}, exclusive.
     * Shifts any succeeding elements to the left (reduces their index).
     * This call shortens the list by {@code (toIndex - fromIndex)} elements.
     * (If {@code toIndex==fromIndex}, this operation has no effect.)
     *
     * @param fromIndex index of first element to be removed
     * @param toIndex   index after last element to be removed
     */
    public static void removeRange(List<?> list, int fromIndex, int toIndex) {
        // fromIndex must not exceed toIndex, and both must lie within 0..size, or subList throws.
        list.subList(fromIndex, toIndex).clear();
    }

    /**
     * @param dest the list which receives the removed elements.
     * @return dest
     */
    public static <T> List<T> removeRangeTo(List<T> list, int fromIndex, int toIndex, List<T> dest) {
        final List<T> sub = list.subList(fromIndex, toIndex);
        // The copy must come before clear, since sub is a live view that empties with the list.
        dest.addAll(sub);
        sub.clear();
        return dest;
    }

    /**
     * 与head相对
     *
     * @param list not be null,
     */
    public static <E> E tail(List<E> list) {
        // list must be non-null; an empty list gives null.
        if (list.isEmpty()) {
            return null;
        }

        final E head;
        if (list instanceof LinkedList) {
            head = ((LinkedList<E>) list).getLast();
        } else {
            head = list.get(list.size() - 1);
        }

        return head;
    }

    /**
     * Merges two sorted lists into source; an element of upadte replaces an equal element of source.
     *
     * @param upadte     完全覆盖source包括其中的元素替换
     * @param comparator asc order
     */
    public static <T> void update(List<T> source, List<T> upadte, Comparator<T> comparator) {
        // Both lists must already be ascending by comparator. An empty upadte leaves source
        // unchanged.
        if (upadte.isEmpty()) {
            return;
        }

        final List<T> ret;
        int indexSrc = 0;
        int srcSize = source.size();

        int indexUpd = 0;
        int updSize = upadte.size();

        // The merge result is built here and copied back, so callers holding the same source
        // reference see the update.
        ret = new ArrayList<T>(srcSize + updSize);

        T src;
        T upd;

        // For source [1, 3, 5] and upadte [3', 4], the merge gives [1, 3', 4, 5].
        while (true) {
            if (indexSrc == srcSize) {
                ret.addAll(ret.size(), upadte.subList(indexUpd, updSize));
                break;
            }

            if (indexUpd == updSize) {
                ret.addAll(ret.size(), source.subList(indexSrc, srcSize));
                break;
            }

            src = source.get(indexSrc);
            upd = upadte.get(indexUpd);

            int cmp = comparator.compare(src, upd);
            if (cmp < 0) {
                ret.add(src);
                indexSrc++;
            } else if (cmp > 0) {
                ret.add(upd);
                indexUpd++;
            } else {
                ret.add(upd);
                indexSrc++;
                indexUpd++;
            }
        }

        source.clear();
        source.addAll(ret);
    }

    public static <K, V> void visit(Map<K, V> m, MapVisitor v) {
        // The visitor gets m itself but must not add or remove entries while the walk is running.
        for (Map.Entry<K, V> entry : m.entrySet()) {
            v.walk(m, entry.getKey(), entry.getValue());
        }
    }

    /**
     * 遍历对象，visitor 返回 true 时停止遍历
     */
    public static <K, V> void visit(Map<K, V> m, MayStopMapVisitor v) {
        for (Map.Entry<K, V> entry : m.entrySet()) {
            if (v.walk(m, entry.getKey(), entry.getValue())) {
                break;
            }
        }
    }
}
