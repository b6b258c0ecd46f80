/*
 * Pairs a NoticeType with a payload of generic type T.
 */
package com.dornemex.neighbour.main.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页item的数据
 */
public class IndexBean<T> extends MultiItemEntity {
  public NoticeType type;

  public T data;
}
