package com.dornemex.neighbour.main.home.bean;

import java.util.List;

/**
 * Home messages in one response: notices, work orders, questionnaires and the unpaid bill.
 * HomePresenter merges the first three into one NoticeListBean list.
 */
public class BaseNoticeBean {

  private List<NoticeListBean> noticeList;
  private List<WorkOrderListBean> workOrderList;
  private List<QuestionInvestigation> questionInvestigationVoList;
  private UnPaidBillBean unPaidBill;

  public List<NoticeListBean> getNoticeList() {
    return noticeList;
  }

  public List<WorkOrderListBean> getWorkOrderList() {
    return workOrderList;
  }

  public List<QuestionInvestigation> getQuestionInvestigationVoList() {
    return questionInvestigationVoList;
  }

  public UnPaidBillBean getUnPaidBill() {
    return unPaidBill;
  }

  /**
   * One row of the notice flipper. type 0 notice, 1 work order, 2 questionnaire; level "2" marks
   * an important notice.
   */
  public static class NoticeListBean {
    private String id;
    private String title;
    private int type;
    private String level;
    public String url;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getLevel() {
      return level;
    }
  }

  public static class WorkOrderListBean {
    private String billId;
    private String statusDescription;

    public String getBillId() {
      return billId;
    }

    public String getStatusDescription() {
      return statusDescription;
    }
  }

  public static class QuestionInvestigation {
    private String id;
    private String theme;
    private String outerUrl;

    public String getId() {
      return id;
    }

    public String getTheme() {
      return theme;
    }

    public String getOuterUrl() {
      return outerUrl;
    }
  }

  /**
   * The user's unpaid bills. status 1 shows the bill figures, any other value the pending-audit
   * text.
   */
  public static class UnPaidBillBean {
    public int status;
    private int unpaidBillNum;
    private String unpaidBillMoney;

    public int getUnpaidBillNum() {
      return unpaidBillNum;
    }

    public String getUnpaidBillMoney() {
      return unpaidBillMoney;
    }
  }
}
