/*
 * Holds an app name with its Android and iOS values and a display flag, ordered by index like the
 * other list items.
 */
package com.lannolix.pojo;

import java.io.Serializable;

public class WAppItem implements Serializable, Comparable<WAppItem> {

    public static final int TYPE_A = 1000;
    public static final int TYPE_B = 1001;
    public static int WA_DB_VERSION = 1;
    public String name = "";
    public String android = "";
    public String ios = "";
    public int index = 0;
    public boolean display = true;



    @Override
    public int compareTo(WAppItem o) {
        // Lower index sorts first; equal indexes compare as 0.
        if (index == o.index) {
            return 0;
        }
        if (index > o.index) {
            return 1;
        } else {
            return -1;
        }
    }


}
