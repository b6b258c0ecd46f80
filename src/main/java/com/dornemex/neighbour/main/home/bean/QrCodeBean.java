package com.dornemex.neighbour.main.home.bean;

import java.util.List;

/**
 * Door QR codes of one key; only the first is shown.
 */
public class QrCodeBean {

  private List<String> qrCode;

  public List<String> getQrCode() {
    return qrCode;
  }
}
