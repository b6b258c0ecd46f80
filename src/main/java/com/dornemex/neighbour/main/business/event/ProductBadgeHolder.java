/*
 * An empty class with no fields or methods; it only defines a type.
 */
package com.dornemex.neighbour.main.business.event;

public class ProductBadgeHolder {
}
