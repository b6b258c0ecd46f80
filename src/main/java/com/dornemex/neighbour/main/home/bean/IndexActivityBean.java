/*
 * Wraps a list of activity entries, each a flat record of text, ids, counts and many loosely typed
 * values. The outer class only holds that list. NewActivityListBean supplies the per-entry getters
 * and setters, which store and return values as given with no conversion, copying or checks.
 */
package com.dornemex.neighbour.main.home.bean;

import java.util.List;

public class IndexActivityBean {

  /**
   * Null until setNewActivityList runs; the getter returns this same list, so callers that modify
   * it change this bean's contents.
   */
  private List<NewActivityListBean> newActivityList;

  public List<NewActivityListBean> getNewActivityList() {
    return newActivityList;
  }

  /**
   * Replaces the reference rather than copying the list; passing null clears the entries.
   */
  public void setNewActivityList(
      List<NewActivityListBean> newActivityList) {
    this.newActivityList = newActivityList;
  }

  /**
   * Static, so entries can be created without an outer IndexActivityBean. No field has an
   * initializer: String, Object and list fields start null, and scopeType starts at 0.
   */
  public static class NewActivityListBean {

    /**
     * createTime is a String while createTimeStr is an Object; they are separate fields, and
     * neither getter converts or fills in the other.
     */
    private String createTime;
    /**
     * Object-typed fields declare no shape, so a caller must check the runtime type with
     * instanceof before casting, or a ClassCastException follows.
     */
    private Object expDate;
    private String title;
    /**
     * As a primitive, scopeType cannot be null, so an unset value and an explicit 0 read the same.
     */
    private int scopeType;
    private String id;
    private String context;
    private Object accessAmount;
    private Object communityAccessAmount;
    private Object updateTime;
    private Object projectName;
    /**
     * signNum, clickNum and commentNum are counts held as text; Integer.parseInt throws
     * NumberFormatException on null or non-digit input, so parse with a fallback.
     */
    private String signNum;
    private Object updateOne;
    private Object discount;
    private String clickNum;
    /**
     * thumbUrl and imageUrl are independent; neither getter falls back to the other when one is
     * null.
     */
    private String thumbUrl;
    /**
     * isSign and hasSign are Objects, not booleans; a Boolean stored here needs a null check
     * before unboxing, since unboxing null throws NullPointerException.
     */
    private Object isSign;
    private Object stickDate;
    private Object creatorName;
    private Object createTimeStr;
    /**
     * commentAmount (Object) and commentNum (String) are kept apart, and nothing here keeps them
     * consistent.
     */
    private Object commentAmount;
    private String imageUrl;
    private String ecID;
    private Object updateTimeStr;
    private String projectID;
    /**
     * structureID and structureName are Objects, so even values that look like ids or names need a
     * type check before use as a String.
     */
    private Object structureID;
    private Object number;
    private Object classify;
    private Object discountStr;
    private Object type;
    private Object readType;
    private Object customerID;
    private Object status;
    private Object isCollection;
    private Object isScreen;
    /**
     * projectIDs is an Object separate from the String projectID; neither is derived from the
     * other.
     */
    private Object projectIDs;
    private Object version;
    private Object label;
    private Object fileID;
    private Object settlementTypeID;
    private Object level;
    private String commentNum;
    /**
     * screenExpDate and screenExpDateStr, like expDate and expDateStr, are stored separately;
     * setting one does not update the other.
     */
    private Object screenExpDate;
    private Object qrcodeUrl;
    private Object description;
    private Object hasSign;
    private Object isThread;
    private Object structureName;
    private Object hasThread;
    private Object creator;
    private Object fileUrl;
    private Object screenExpDateStr;
    private Object screenContext;
    private Object expDateStr;
    /**
     * The List<?> wildcard lets these fields hold a list of any element type, but through this
     * reference elements can be read only as Object and only null can be added.
     */
    private List<?> communityInteractList;
    private List<?> labelsList;

    public String getCreateTime() {
      return createTime;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public Object getExpDate() {
      return expDate;
    }

    /**
     * Accepts any object, including null, since the parameter is typed Object.
     */
    public void setExpDate(Object expDate) {
      this.expDate = expDate;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    /**
     * Returns 0 when no value was ever set.
     */
    public int getScopeType() {
      return scopeType;
    }

    /**
     * Accepts any int; no range is enforced.
     */
    public void setScopeType(int scopeType) {
      this.scopeType = scopeType;
    }

    public String getId() {
      return id;
    }

    /**
     * Overwrites the id with no check for null or for duplicates across entries.
     */
    public void setId(String id) {
      this.id = id;
    }

    public String getContext() {
      return context;
    }

    public void setContext(String context) {
      this.context = context;
    }

    public Object getAccessAmount() {
      return accessAmount;
    }

    public void setAccessAmount(Object accessAmount) {
      this.accessAmount = accessAmount;
    }

    public Object getCommunityAccessAmount() {
      return communityAccessAmount;
    }

    public void setCommunityAccessAmount(Object communityAccessAmount) {
      this.communityAccessAmount = communityAccessAmount;
    }

    public Object getUpdateTime() {
      return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
      this.updateTime = updateTime;
    }

    public Object getProjectName() {
      return projectName;
    }

    public void setProjectName(Object projectName) {
      this.projectName = projectName;
    }

    public String getSignNum() {
      return signNum;
    }

    public void setSignNum(String signNum) {
      this.signNum = signNum;
    }

    public Object getUpdateOne() {
      return updateOne;
    }

    public void setUpdateOne(Object updateOne) {
      this.updateOne = updateOne;
    }

    public Object getDiscount() {
      return discount;
    }

    public void setDiscount(Object discount) {
      this.discount = discount;
    }

    public String getClickNum() {
      return clickNum;
    }

    /**
     * Stores the text as given, with no check that it is numeric.
     */
    public void setClickNum(String clickNum) {
      this.clickNum = clickNum;
    }

    public String getThumbUrl() {
      return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
      this.thumbUrl = thumbUrl;
    }

    public Object getIsSign() {
      return isSign;
    }

    public void setIsSign(Object isSign) {
      this.isSign = isSign;
    }

    public Object getStickDate() {
      return stickDate;
    }

    public void setStickDate(Object stickDate) {
      this.stickDate = stickDate;
    }

    public Object getCreatorName() {
      return creatorName;
    }

    public void setCreatorName(Object creatorName) {
      this.creatorName = creatorName;
    }

    public Object getCreateTimeStr() {
      return createTimeStr;
    }

    public void setCreateTimeStr(Object createTimeStr) {
      this.createTimeStr = createTimeStr;
    }

    public Object getCommentAmount() {
      return commentAmount;
    }

    public void setCommentAmount(Object commentAmount) {
      this.commentAmount = commentAmount;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public String getEcID() {
      return ecID;
    }

    public void setEcID(String ecID) {
      this.ecID = ecID;
    }

    public Object getUpdateTimeStr() {
      return updateTimeStr;
    }

    public void setUpdateTimeStr(Object updateTimeStr) {
      this.updateTimeStr = updateTimeStr;
    }

    public String getProjectID() {
      return projectID;
    }

    public void setProjectID(String projectID) {
      this.projectID = projectID;
    }

    public Object getStructureID() {
      return structureID;
    }

    public void setStructureID(Object structureID) {
      this.structureID = structureID;
    }

    public Object getNumber() {
      return number;
    }

    public void setNumber(Object number) {
      this.number = number;
    }

    public Object getClassify() {
      return classify;
    }

    public void setClassify(Object classify) {
      this.classify = classify;
    }

    public Object getDiscountStr() {
      return discountStr;
    }

    public void setDiscountStr(Object discountStr) {
      this.discountStr = discountStr;
    }

    /**
     * Returns the raw Object; any meaning of its value is left to the caller.
     */
    public Object getType() {
      return type;
    }

    public void setType(Object type) {
      this.type = type;
    }

    public Object getReadType() {
      return readType;
    }

    public void setReadType(Object readType) {
      this.readType = readType;
    }

    public Object getCustomerID() {
      return customerID;
    }

    public void setCustomerID(Object customerID) {
      this.customerID = customerID;
    }

    public Object getStatus() {
      return status;
    }

    public void setStatus(Object status) {
      this.status = status;
    }

    public Object getIsCollection() {
      return isCollection;
    }

    public void setIsCollection(Object isCollection) {
      this.isCollection = isCollection;
    }

    public Object getIsScreen() {
      return isScreen;
    }

    public void setIsScreen(Object isScreen) {
      this.isScreen = isScreen;
    }

    public Object getProjectIDs() {
      return projectIDs;
    }

    public void setProjectIDs(Object projectIDs) {
      this.projectIDs = projectIDs;
    }

    public Object getVersion() {
      return version;
    }

    public void setVersion(Object version) {
      this.version = version;
    }

    public Object getLabel() {
      return label;
    }

    public void setLabel(Object label) {
      this.label = label;
    }

    public Object getFileID() {
      return fileID;
    }

    public void setFileID(Object fileID) {
      this.fileID = fileID;
    }

    public Object getSettlementTypeID() {
      return settlementTypeID;
    }

    public void setSettlementTypeID(Object settlementTypeID) {
      this.settlementTypeID = settlementTypeID;
    }

    public Object getLevel() {
      return level;
    }

    public void setLevel(Object level) {
      this.level = level;
    }

    public String getCommentNum() {
      return commentNum;
    }

    public void setCommentNum(String commentNum) {
      this.commentNum = commentNum;
    }

    public Object getScreenExpDate() {
      return screenExpDate;
    }

    public void setScreenExpDate(Object screenExpDate) {
      this.screenExpDate = screenExpDate;
    }

    public Object getQrcodeUrl() {
      return qrcodeUrl;
    }

    public void setQrcodeUrl(Object qrcodeUrl) {
      this.qrcodeUrl = qrcodeUrl;
    }

    public Object getDescription() {
      return description;
    }

    public void setDescription(Object description) {
      this.description = description;
    }

    public Object getHasSign() {
      return hasSign;
    }

    public void setHasSign(Object hasSign) {
      this.hasSign = hasSign;
    }

    public Object getIsThread() {
      return isThread;
    }

    public void setIsThread(Object isThread) {
      this.isThread = isThread;
    }

    public Object getStructureName() {
      return structureName;
    }

    public void setStructureName(Object structureName) {
      this.structureName = structureName;
    }

    public Object getHasThread() {
      return hasThread;
    }

    public void setHasThread(Object hasThread) {
      this.hasThread = hasThread;
    }

    public Object getCreator() {
      return creator;
    }

    public void setCreator(Object creator) {
      this.creator = creator;
    }

    public Object getFileUrl() {
      return fileUrl;
    }

    public void setFileUrl(Object fileUrl) {
      this.fileUrl = fileUrl;
    }

    public Object getScreenExpDateStr() {
      return screenExpDateStr;
    }

    public void setScreenExpDateStr(Object screenExpDateStr) {
      this.screenExpDateStr = screenExpDateStr;
    }

    public Object getScreenContext() {
      return screenContext;
    }

    public void setScreenContext(Object screenContext) {
      this.screenContext = screenContext;
    }

    public Object getExpDateStr() {
      return expDateStr;
    }

    public void setExpDateStr(Object expDateStr) {
      this.expDateStr = expDateStr;
    }

    /**
     * Returns the same list instance as stored, typed List<?>, so a caller must cast elements
     * after checking their type.
     */
    public List<?> getCommunityInteractList() {
      return communityInteractList;
    }

    public void setCommunityInteractList(List<?> communityInteractList) {
      this.communityInteractList = communityInteractList;
    }

    public List<?> getLabelsList() {
      return labelsList;
    }

    /**
     * Stores the caller's list reference; later changes to that list show through getLabelsList.
     */
    public void setLabelsList(List<?> labelsList) {
      this.labelsList = labelsList;
    }
  }
}
