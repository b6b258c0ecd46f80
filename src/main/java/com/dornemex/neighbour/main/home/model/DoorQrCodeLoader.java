package com.dornemex.neighbour.main.home.model;

import com.dornemex.neighbour.main.home.presenter.DoorKeyManager;

/**
 * Loads a door key's QR code: the name under which DoorOpenHelper reaches
 * DoorKeyManager.fetchQrCode(type, id, QrCodeCallback) and its QrCodeCallback.
 */
public class DoorQrCodeLoader extends DoorKeyManager {
}
