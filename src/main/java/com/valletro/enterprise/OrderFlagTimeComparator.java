package com.valletro.enterprise;

import com.valletro.android.data.OrderItem;

import java.util.Comparator;

/**
 * Flagged orders first, then newest first within each group; e.g. a flagged order from yesterday
 * sorts before an unflagged one from today. Orders with the same flag and time compare as 0.
 */
public final class OrderFlagTimeComparator implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    OrderItem o1 = (OrderItem) obj1;
    OrderItem o2 = (OrderItem) obj2;
    if (o1.isFlagged() == o2.isFlagged() && o1.getTimeMillis() == o2.getTimeMillis()) return 0;
    return ((o1.isFlagged() && !o2.isFlagged()) ||
        (!(!o1.isFlagged() && o2.isFlagged()) && o1.getTimeMillis() >= o2.getTimeMillis())) ? -1 : 1;
  }

  public OrderFlagTimeComparator()
  {
    super();
  }
}
