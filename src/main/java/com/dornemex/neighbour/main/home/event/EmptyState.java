/*
 * Empty class with no fields or methods; its instances carry no data beyond their type.
 */
package com.dornemex.neighbour.main.home.event;

public class EmptyState {
}
