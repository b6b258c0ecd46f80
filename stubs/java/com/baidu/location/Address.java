// Stand-in for the Baidu location SDK's Address (not served here): the address of a location
// result; `address` is the full address text.
package com.baidu.location;

public class Address {
    public String address;
}
