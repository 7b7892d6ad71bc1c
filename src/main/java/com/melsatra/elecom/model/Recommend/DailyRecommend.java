/*
 * Groups a day's recommend items into layout rows. The constructor walks the items once, in order,
 * and wraps each in a DailyRecommendPairItem. Shape 2 followed by 2, shape 3 followed by 4, and
 * shape 4 followed by 3 each make a two-item row and skip the partner. Shape 5 gets a 16X9 row.
 * Everything else, including an unpaired 2, 3 or 4, becomes a single 3X1 row, so each item lands
 * in exactly one row.
 */
package com.melsatra.elecom.model.Recommend;

import java.util.ArrayList;
import java.util.List;

public class DailyRecommend {
    private String date;
    private List<DailyRecommendPairItem> pairItems;

    public DailyRecommend(String date, List<DailyRecommendItem> items) {
        this.date = date;
        pairItems = new ArrayList<>();
        // Groups adjacent items with matching shapes into one pair; unmatched items stand alone
        for (int i = 0; i < items.size(); i++) {
            DailyRecommendItem item = items.get(i);
            DailyRecommendPairItem pairItem;
            switch (item.getShapeType()) {
                case 1:
                    pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_3X1);
                    pairItem.addItem(item);
                    break;
                case 2:
                    // The bounds check keeps the last item from looking past the end of the list.
                    if (i + 1 < items.size() && items.get(i + 1).getShapeType() == 2) {
                        pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_1X1_1X1);
                        pairItem.addItem(item);
                        pairItem.addItem(items.get(i + 1));
                        // Skips the partner so it is not grouped a second time. For example,
                        // shapes [2,2,2] give one 1X1_1X1 row and then a single 3X1 row for the
                        // third item.
                        i++;
                    } else {
                        pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_3X1);
                        pairItem.addItem(item);
                    }
                    break;
                case 3:
                    // Order matters: 3 then 4 gives Pair_4X3_3X5, while 4 then 3 gives
                    // Pair_3X5_4X3 below. For example, shapes [3,4,3] give one 4X3_3X5 row and
                    // then a 3X1 row.
                    if (i + 1 < items.size() && items.get(i + 1).getShapeType() == 4) {
                        pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_4X3_3X5);
                        pairItem.addItem(item);
                        pairItem.addItem(items.get(i + 1));
                        i++;
                    } else {
                        pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_3X1);
                        pairItem.addItem(item);
                    }
                    break;
                case 4:
                    if (i + 1 < items.size() && items.get(i + 1).getShapeType() == 3) {
                        pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_3X5_4X3);
                        pairItem.addItem(item);
                        pairItem.addItem(items.get(i + 1));
                        i++;
                    } else {
                        pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_3X1);
                        pairItem.addItem(item);
                    }
                    break;
                case 5:
                    pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_16X9);
                    pairItem.addItem(item);
                    break;
                default:
                    // Unknown shape numbers fall back to a single 3X1 row, so no item is dropped.
                    pairItem = new DailyRecommendPairItem(DailyRecommendPairItem.Pair_3X1);
                    pairItem.addItem(item);
                    break;
            }
            pairItems.add(pairItem);
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DailyRecommendPairItem> getPairItems() {
        return pairItems;
    }

    public void setPairItems(List<DailyRecommendPairItem> pairItems) {
        this.pairItems = pairItems;
    }
}
