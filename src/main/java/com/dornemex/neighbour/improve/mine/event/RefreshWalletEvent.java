package com.dornemex.neighbour.improve.mine.event;

/**
 * Asks the user settings screen to reload the wallet information.
 */
public class RefreshWalletEvent {
}
