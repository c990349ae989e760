/*
 * Orders OrderItems by status code using the default-locale Collator, so codes compare by that
 * locale's text rules, not by raw character values.
 */
package com.valletro.enterprise;

import com.valletro.android.data.OrderItem;

import java.text.Collator;
import java.util.Comparator;

public final class OrderStatusComparator implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    OrderItem o1 = (OrderItem) obj1;
    OrderItem o2 = (OrderItem) obj2;
    return collator.compare(o1.getStatusCode(), o2.getStatusCode());
  }
  
  private final Collator collator = Collator.getInstance();
}
