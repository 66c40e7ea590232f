/*
 * A synchronized bounded list: offer appends at the tail and drops from the head until at most
 * mLimit elements remain, so the oldest go first. Reads by index return null instead of throwing
 * when the index is out of range.
 */
package cn.dallevan.aclog.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FixedSizeQueue<E> {
	private List<E> mData;
	private int mLimit;

	/**
	 * The limit must be positive; zero or less throws.
	 */
	public FixedSizeQueue(int limit) {
		this.mData = new LinkedList<E>();
		this.mLimit = limit;
		if (this.mLimit <= 0) {
			throw new IllegalArgumentException();
		}
	}

	private E get(int index) {
		if (mData != null && index >= 0 && index < mData.size()) {
			return mData.get(index);
		} else {
			return null;
		}
	}

	public synchronized E element(int index) {
		return get(index);
	}

	/**
	 * Newest first: the element at size-1, then the one at size-2. With fewer elements the list is
	 * shorter or empty.
	 */
	public synchronized List<E> getLastTwoElement() {
		List<E> result = new ArrayList<E>(2);
		int index = mData.size();
		if (index >= 2) {
			result.add(get(index - 1));
			result.add(get(index - 2));
		} else if (index == 1) {
			result.add(get(index - 1));
		}
		return result;
	}

	public synchronized void offer(E e) {
		mData.add(e);
		// With limit 3 and contents a, b, c, offering d removes a.
		while (mData.size() > mLimit) {
			mData.remove(0);
		}
	}

	public synchronized E peek() {
		return (mData.size() > 0) ? get(0) : null;
	}

	synchronized void remove(int index) {
		if (mData != null && index >= 0 && index < mData.size()) {
			mData.remove(index);// remove index
		}
	}

	public synchronized int size() {
		return mData.size();
	}
}
