/*
 * One weight record whose history id, creation time and value are all kept as Strings. It prints
 * itself as JSON through Gson and sorts by the date integer DateTimeUtil derives from ctime,
 * breaking ties by numeric history id.
 */
package com.zenbeza.social.sport.bean;

import com.google.gson.Gson;
import com.zenbeza.social.util.DateTimeUtil;

import java.io.Serializable;

public class WeightData implements Serializable, Comparable<WeightData> {
    private String history_id;
    private String ctime;
    private String value;

    public String getHistID() {
        return history_id;
    }

    public void setHistID(String histID) {
        this.history_id = histID;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Gson writes the field names as they are, so the JSON key is history_id, not histID. A
        // new Gson is built on every call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int compareTo(WeightData another) {
        int ret = 1;
        // The earlier date sorts first. On equal dates the ids decide, parsed as ints so that "5"
        // comes before "12", and a non-numeric id makes parseInt throw NumberFormatException.
        if (DateTimeUtil.getDateStringInt(getCtime()) <= DateTimeUtil
                .getDateStringInt(another.getCtime())) {
            if (DateTimeUtil.getDateStringInt(getCtime()) < DateTimeUtil
                    .getDateStringInt(another.getCtime())) {
                ret = -1;
            } else if (DateTimeUtil.getDateStringInt(getCtime()) == DateTimeUtil
                    .getDateStringInt(getCtime())) {
                // same date: order by history id
                if (Integer.parseInt(getHistID()) > Integer.parseInt(another.getHistID())) {
                    ret = 1;
                } else if (Integer.parseInt(getHistID()) < Integer.parseInt(another.getHistID())) {
                    ret = -1;
                } else {
                    ret = 0;
                }
            } else {
                ret = 0;
            }
            return ret;
        }
        return ret;
    }
}
