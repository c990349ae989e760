/*
 * Sorts OrderItems by timeMillis alone, ignoring the flag that OrderFlagTimeComparator puts first.
 */
package com.valletro.enterprise;

import com.valletro.android.data.OrderItem;

import java.util.Comparator;

/**
 * Newest first; equal times compare as 0.
 */
public final class OrderTimeComparator implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    OrderItem o1 = (OrderItem) obj1;
    OrderItem o2 = (OrderItem) obj2;
    if (o1.getTimeMillis() == o2.getTimeMillis()) return 0;
    // For times 100 and 200 this returns 1, which puts the item at 200 first.
    return o1.getTimeMillis() < o2.getTimeMillis() ? 1 : -1;
  }

  public OrderTimeComparator()
  {
    super();
  }
}
