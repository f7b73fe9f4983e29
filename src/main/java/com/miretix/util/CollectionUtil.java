/*
 * Helpers for arrays and lists: a nearest-integer lookup over array elements parsed as integers,
 * null-or-empty checks, and a two-way containment test between lists.
 */
package com.miretix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CollectionUtil {
    /**
     * Each element and ob are turned into Integers through String.valueOf. An exact match gives
     * its index at once. Otherwise the distance i grows from 1, and current+i is checked before
     * current-i. For example, {10, 20, 30} with ob 24 reaches i=4, finds 28 absent and 20 present,
     * and returns 1. An empty array, or any value that fails to parse, returns -1.
     */
    public static int similarElement(Object[] array, Object ob) {
        int index = -1;
        try {
            ArrayList<Integer> lisArr = new ArrayList<>();
            for (Object anArray : array) {
                lisArr.add(Integer.valueOf(String.valueOf(anArray)));
            }
            Integer current = Integer.valueOf(String.valueOf(ob));
            index = lisArr.indexOf(current);
            // widen the search distance until the nearest value is found, preferring the larger one
            for (int i = 1; index == -1 && !lisArr.isEmpty(); i++) {
                Integer finalValue = current + i;
                if (lisArr.contains(finalValue)){
                    for (int j = 0; j < lisArr.size(); j++) {
                        if (Objects.equals(lisArr.get(j), finalValue)) {
                            index = j;
                            break;
                        }
                    }
                }else{
                    Integer finalValue2 = current - i;
                    if (lisArr.contains(finalValue2)){
                        for (int j = 0; j < lisArr.size(); j++) {
                            if (Objects.equals(lisArr.get(j), finalValue2)) {
                                index = j;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return index;
    }

    public static boolean isEmpty(int[] ints) {
        return ints == null || ints.length == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Only the larger list is walked (l1 on equal sizes), and the result is true when each of its
     * elements appears in the other. Counts are ignored, so {1, 1, 2} against {1, 2} gives true.
     * Null lists throw.
     */
    public static boolean list(List<?> l1, List<?> l2) {
        if (l1.size() >= l2.size()) {
            for (Object s : l1) {
                if (!l2.contains(s)) {
                    return false;
                }
            }
        } else {
            for (Object s : l2) {
                if (!l1.contains(s)) {
                    return false;
                }
            }
        }
        return true;
    }
}
