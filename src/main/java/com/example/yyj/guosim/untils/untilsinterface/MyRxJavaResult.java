/*
 * Generic callback that hands a single result of type T to its implementer.
 */
package com.example.yyj.guosim.untils.untilsinterface;

public interface MyRxJavaResult <T>{

    void myResult(T data);
}
