package com.dornemex.neighbour.main.home.bean;

/**
 * Ordinals follow declaration order; add new constants at the end to keep existing ones.
 */
public enum NoticeType {
  //物业欠费
  TYPE_PROPERTY,
  //水电欠费
  TYPE_BILL,
  //即时报修
  TYPE_REPAIR,
  //出行消息
  TYPE_ORDER,
  //调查问卷
  TYPE_QUESTION_INVEST,

  TYPE_EPIDEMIC_DAILY,
}
