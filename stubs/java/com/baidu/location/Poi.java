// Stand-in for the Baidu location SDK's Poi (not served here): a named place near a location.
package com.baidu.location;

public class Poi {
    private String name;

    public String getName() {
        return name;
    }
}
