/*
 * Carries one public boolean flag, isEnglishLanguage, with no accessors or logic.
 */
package com.dornemex.neighbour.improve.common.bean;

public class LanguageBean {

    public boolean isEnglishLanguage;
}
