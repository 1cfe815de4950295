/*
 * Wraps a List of WeightData records, and the field starts null until assigned.
 */
package com.zenbeza.social.sport.bean;

import java.util.List;

public class WeightJson {
    List<WeightData> list;

    public List<WeightData> getList() {
        return list;
    }

    public void setList(List<WeightData> list) {
        this.list = list;
    }
}
