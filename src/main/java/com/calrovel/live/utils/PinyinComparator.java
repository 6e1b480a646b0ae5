/*
 * Orders CpncernModel items by their letters string, with "@" first, "#" last and everything else
 * in String.compareTo order. The raw compare casts both arguments, so any other type throws
 * ClassCastException.
 */
package com.calrovel.live.utils;

import com.calrovel.live.model.CpncernModel;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinComparator implements Serializable, Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        CpncernModel s1 = (CpncernModel) o1;
        CpncernModel s2 = (CpncernModel) o2;
        return compareLetters(s1, s2);
    }

    public int compareLetters(CpncernModel o1, CpncernModel o2) {
        // Equal letters give 0; then the "@" and "#" checks come before plain compareTo so they
        // win over it.
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@") || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#") || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
