/*
 * Carries a score and a level, both held as public strings.
 */
package com.dornemex.neighbour.improve.mine.bean;

public class FaceUploadBean {
    public String score;
    public String level;
}
