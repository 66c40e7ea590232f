/*
 * Keeps only the most recent elements up to a fixed limit, discarding from the head when offer
 * pushes the size past it; every public method locks the instance.
 */
package com.fenvevio.aclog.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FixedSizeQueue<E> {
    private int mLimit;
    private List<E> mData = new LinkedList<E>();

    public FixedSizeQueue(int limit) {
        mLimit = limit;
        if (mLimit <= 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Out-of-range indexes yield null instead of throwing.
     */
    private E get(int idx) {
        E e = null;
        if (mData != null && idx >= 0 && idx < mData.size()) {
            e = mData.get(idx);
        }

        return e;
    }

    public synchronized E element(int i) {
        return get(i);
    }

    /**
     * Returns the newest element first: for a, b, c it gives [c, b]. One element gives a one-item
     * list and none an empty one.
     */
    public synchronized List<E> getLastTwoElement() {
        List<E> result = new ArrayList<E>(2);
        int l = mData.size();
        if (l >= 2) {
            result.add(get(l - 1));
            result.add(get(l - 2));
        } else if (l == 1) {
            result.add(get(l - 1));
        }

        return result;
    }

    /**
     * Example with limit 2: offering c to [a, b] leaves [b, c].
     */
    public synchronized void offer(E e) {
        mData.add(e);
        while (mData.size() > mLimit) {
            mData.remove(0);
        }
    }

    public synchronized E peek() {
        E e = null;
        if (mData.size() > 0) {
            e = get(0);
        }

        return e;
    }

    synchronized void remove(int i) {
        if (mData != null && i >= 0 && i < mData.size()) {
            mData.remove(i);
        }
    }

    public synchronized int size() {
        return mData.size();
    }
}
