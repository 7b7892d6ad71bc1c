/*
 * A row of one or two recommend items, tagged with one of the five layout type constants; addItem
 * appends in the order the items are given.
 */
package com.melsatra.elecom.model.Recommend;

import java.util.ArrayList;
import java.util.List;

public class DailyRecommendPairItem {
    public static final int Pair_3X1 = 1;
    public static final int Pair_1X1_1X1 = 2;
    public static final int Pair_4X3_3X5 = 3;
    public static final int Pair_3X5_4X3 = 4;
    public static final int Pair_16X9 = 5;

    /**
     * Insertion order is kept, so index 0 is the item that came earlier in the source list.
     */
    private List<DailyRecommendItem> items = new ArrayList<>();
    private int type;

    public DailyRecommendPairItem(int type) {
        this.type = type;
    }

    public void addItem(DailyRecommendItem item) {
        items.add(item);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DailyRecommendItem> getItems() {
        return items;
    }

    public void setItems(List<DailyRecommendItem> items) {
        this.items = items;
    }
}
