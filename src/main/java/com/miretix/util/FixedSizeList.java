/*
 * An ArrayList that puts new elements at the front and trims the tail so it holds at most maxSize
 * items, giving newest-first order. A maxSize of -1 means unbounded.
 */
package com.miretix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 固定长度的Collection
 */
public class FixedSizeList<E> extends ArrayList<E> {
    private int maxSize;
    public FixedSizeList(){
        maxSize = -1;
    }
    public FixedSizeList(int max){
        maxSize = max;
    }
    private FixedSizeList(Collection<? extends E> collection) {
        super(collection);
    }
    @Override
    public boolean add(E object) {
        add(0, object);
        return true;
    }
    @Override
    public void add(int location, E object) {
        super.add(location, object);
        addElement();
    }
    private void addElement(){
        if(maxSize == -1)return;
        int size = size();
        // One insert exceeds the limit by at most one, so removing index maxSize drops the last
        // element. An element inserted at a position at or past maxSize is therefore itself
        // removed.
        if(size > maxSize){
            remove(maxSize);
        }
    }
    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Inserts the collection at the front in its own order, then trims. With max 3, [x, y]
        // plus [a, b] gives [a, b, x].
        return addAll(0, collection);
    }
    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        boolean result = super.addAll(location, collection);
        addAllElement();
        return result;
    }
    private void addAllElement(){
        if(maxSize == -1)return;
        int size = size();
        if(size > maxSize){
            removeRange(maxSize, size());
        }
    }
    public List<E> reverse(){
        // Reverses this list in place and returns it, not a copy.
        Collections.reverse(this);
        return this;
    }
}
