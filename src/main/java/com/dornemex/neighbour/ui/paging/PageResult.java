/*
 * Holds one page of results: its items, the page count, and message and error-code texts that
 * start as empty strings.
 */
package com.dornemex.neighbour.ui.paging;

import java.util.ArrayList;

public class PageResult<T> {
    public  String           message   = "";
    public  String           errorCode = "";
    public  int              pageCount ;
    public  ArrayList<T>     items ;
}
