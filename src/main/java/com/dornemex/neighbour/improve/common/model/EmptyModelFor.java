/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.dornemex.neighbour.improve.common.model;

public class EmptyModelFor {
}
